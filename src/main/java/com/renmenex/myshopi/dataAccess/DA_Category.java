/*
 * Builds the full category list. Rows from the Categories table in the Common database become
 * Category2 objects. Then the lists from DA_Personal, DA_CategoryEAN, CategoryPromoCache (only
 * when the PromoAvailable setting is on) and DA_CategoryLeaflet are appended, in that order. Only
 * the Common rows are sorted by Position then Name; each appended group follows as its loader
 * returned it.
 */
package com.renmenex.myshopi.dataAccess;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.UUID;

public class DA_Category {

    public static ArrayList<Category2> getCategories() {

        String query = "SELECT CategoryID, Name, Image, CategoryParentID, Units, Keywords, LongName, ShelvesDisplayed, Seasons, Position, IsParentCategory FROM Categories ORDER BY Position, Name";

        DbCommand command = new DbCommand(query, DatabaseFactory.Common);
        ArrayList<Category2> result = new ArrayList<Category2>();
        CursorReader reader = command.query();

        while (reader.moveToNext()) {
            // A null parent marks a top-level category, so it is mapped to Category2.ROOT_ID
            // instead of being passed on as null.
            UUID categoryParentID = reader.getUuid("CategoryParentID");
            if (categoryParentID == null)
                categoryParentID = Category2.ROOT_ID;

            ArrayList<Unit> units = new ArrayList<Unit>();
            String unitsString = reader.getString("Units");
            if (unitsString != null) {
                // Units holds unit codes separated by '|'. For example "3||7|" yields 3 and 7:
                // empty pieces are skipped and codes Unit.findUnit does not know are dropped. A
                // non-numeric piece makes Integer.valueOf throw NumberFormatException, which ends
                // the whole load.
                for (String unit : unitsString.split("\\|")) {
                    if (unit.length() > 0) {
                        Unit parsedUnit = Unit.findUnit(Integer.valueOf(unit));
                        if (parsedUnit != null)
                            units.add(parsedUnit);
                    }
                }
            }

            String keywordString = reader.getString("Keywords").toLowerCase().trim();
            keywordString = StringUtils.normalize(keywordString);
            // When Keywords is blank after lowercasing, trimming and StringUtils.normalize,
            // LongName goes through the same steps and supplies the keywords. The result is then
            // split on single spaces, one keyword per word.
            if (keywordString.length() == 0) {
                keywordString = reader.getString("LongName").toLowerCase().trim();
                keywordString = StringUtils.normalize(keywordString);
            }

            String[] keywords = keywordString.split(" ");

            result.add(new Category2(reader.getUuid("CategoryID"), reader.getString("Name"),
                    reader.getString("LongName"), reader.getString("Image"), categoryParentID,
                    units, keywords, reader.getInt("Position"),
                    reader.getBoolean("ShelvesDisplayed"), reader.getString("Seasons"), false,
                    reader.getBoolean("IsParentCategory"), null));
        }

        // The Common reader and command are closed before any of the appended lists are loaded.
        reader.close();
        command.release();

        result.addAll(DA_Personal.getCategories());
        result.addAll(DA_CategoryEAN.getCategoryEANs());

        if (Settings2.getFlag(SettingKey.PromoAvailable)) {
            result.addAll(CategoryPromoCache.getCategoryPromos());
        }

        result.addAll(DA_CategoryLeaflet.getCategoryLeaflets());
        return result;
    }

}
