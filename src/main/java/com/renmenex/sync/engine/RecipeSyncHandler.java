/*
 * Keeps recipes in RecipeCache in step with server records. applyRecipe creates, updates or
 * deletes a cached recipe unless a local change for its id is pending. buildRecipe serialises the
 * current recipe, or a tombstone when the recipe is gone. Name maps to title and Position maps to
 * sortOrder in both directions.
 */
package com.renmenex.sync.engine;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.sync.change.ChangeObject;

public final class RecipeSyncHandler extends SyncHandler {

	public static void applyRecipe(JsonObjectWrapper propertiesWrapper) throws JSONException {

/*{
"Name":"",
"Position":0,
"RecipeID":"",
"Properties":[],
"Url":"",
"ImageUrl":"",
"IsTombstoned":false
}*/

		UUID uuid = propertiesWrapper.getUuid("RecipeID");
		// A pending local change for this recipe takes priority over the incoming record.
		if (findPendingChange(uuid) != null) {
			return;
		}

		Recipe recipe = RecipeCache.getRecipe(uuid);
		// A tombstone for a recipe that is not cached is ignored.
		if (recipe == null && !propertiesWrapper.getBoolean("IsTombstoned")) {
			recipe = new Recipe(uuid,
								propertiesWrapper.getString("Name"),
								propertiesWrapper.getString("Url"),
								propertiesWrapper.getString("ImageUrl"),
								propertiesWrapper.getInt("Position"));

			recipe.save(false);
		} else if (recipe != null) {
			if (!propertiesWrapper.getBoolean("IsTombstoned")) {
				recipe.title = propertiesWrapper.getString("Name");
				// Url is held in url and ImageUrl in imageUrl; buildRecipe reads them back from
				// the same fields.
				recipe.url = propertiesWrapper.getString("Url");
				recipe.imageUrl = propertiesWrapper.getString("ImageUrl");
				recipe.sortOrder = propertiesWrapper.getInt("Position");

				recipe.save(false);
			} else {
				recipe.delete(false);
			}
		}
	}

	public static JSONObject buildRecipe(ChangeObject changeObject) throws JSONException {
		Recipe recipe = RecipeCache.getRecipe(changeObject.uuid);
		JSONArray properties = new JSONArray();
		properties.put("RecipeID");
		JSONObject result = new JSONObject().put("RecipeID", changeObject.uuid.toString()).put("Properties", properties);
		if (recipe == null) {
			result.put("IsTombstoned", true);
			properties.put("IsTombstoned");
		} else {
			// ImageUrl is sent only when it is a web URL. Otherwise the null value makes org.json
			// drop the key, although ImageUrl is still listed in Properties.
			result.put("Name", recipe.title)
					.put("Position", recipe.sortOrder)
					.put("Url", recipe.url)
					.put("ImageUrl", StringUtils.isWebUrl(recipe.imageUrl) ? recipe.imageUrl : null)
					.put("IsTombstoned", false);

			properties.put("Name").put("Position").put("Url").put("ImageUrl").put("IsTombstoned");
		}

		return result;
	}

}
