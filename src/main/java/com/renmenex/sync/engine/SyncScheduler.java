package com.renmenex.sync.engine;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Upload queue of images taken on this device: a list's or a user category's local image that has
 * no web URL yet is sent to the sync server (POST api/v1/images {Name, Data: base64} -> {Success,
 * Url}); the URL becomes the list's imageUrl or the category's sortKey and is then synced.
 */
public final class SyncScheduler {
	private static final ImageQueue queue = new ImageQueue("SyncScheduler") {
		void handle(Object object) {
			upload(object);
		}
	};

	/** Queues the object when its image still has to be sent, and starts sending when sync is on. */
	public static void schedule(Object object) {
		if (!needsUpload(object)) {
			return;
		}
		queue.add(object);
		schedule();
	}

	/** Sends the queued images on one background thread, when sync is on. */
	public static void schedule() {
		if (!FeatureFlags.isZoneOneOrTwo() || !AccountSession.isLoggedIn() || !Parameters.getBoolean(ParameterKey.SYNC_AUTO)) {
			return;
		}
		queue.start();
	}

	private static boolean needsUpload(Object object) {
		if (object instanceof ShoppingList2) {
			ShoppingList2 list = (ShoppingList2) object;
			return StringUtils.isEmpty(list.imageUrl) && SyncService.isLocalImage(list.imageUri);
		}
		if (object instanceof Category2) {
			Category2 category = (Category2) object;
			return category.promoEligible && StringUtils.isEmpty(category.sortKey) && SyncService.isLocalImage(category.getCode());
		}
		return false;
	}

	private static void upload(Object object) {
		Context context = BaseActivity.getAppContext();
		if (context == null || !needsUpload(object)) {
			return;
		}
		String image = object instanceof ShoppingList2 ? ((ShoppingList2) object).imageUri : ((Category2) object).getCode();
		try {
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(image));
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				data.write(buffer, 0, read);
			}
			in.close();

			JSONObject answer = AccountSession.send("api/v1/images", new JSONObject()
					.put("Name", Uri.parse(image).getLastPathSegment())
					.put("Data", Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)));
			if (answer == null || !answer.optBoolean("Success") || !StringUtils.isWebUrl(answer.optString("Url"))) {
				return;
			}

			if (object instanceof ShoppingList2) {
				ShoppingList2 list = (ShoppingList2) object;
				list.imageUrl = answer.getString("Url");
				// Not sent yet: an incoming image must not replace it before the next run.
				list.imageUploadPending = true;
				if (ListCache.getList(list.uuid) == list) {
					list.save(true, false);
				}
			} else {
				Category2 category = (Category2) object;
				category.sortKey = answer.getString("Url");
				category.save(false);
				// The image travels with the items that use the category.
				for (ShoppingList2 list : new ArrayList<ShoppingList2>(ListCache.getLists())) {
					for (ListItem2 item : list.getAllItems()) {
						if (item.category == category) {
							SyncHandler.handle(item);
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.logTaggedException("Synchronization", "Image not sent: " + image, e);
		}
	}
}
