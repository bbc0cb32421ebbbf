/*
 * Checks the upgrade of a version-2 personal database at app start. The test writes the old schema
 * and rows straight into the database file, closes it, and launches the app. It then reads back
 * the upgraded version, the lists and items, the user's own products and the history through the
 * caches. The guid constants are the ids the old short ids must map to.
 */
package com.renmenex.myshopi.dataAccess.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.DA_Parameters;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.testing.AppRun;
import java.io.File;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {

  private static final String MILK = "4d6a20b6-aeaf-5c8b-be73-f8c700c06faa";
  private static final String BREAD = "f4f8bfca-57f3-5833-b4a3-bf7428932b58";
  private static final String HOUSEHOLD = "2e65cb39-bdec-5942-8c1c-6415a895bbad";
  private static final String BRUSH = "8a3f5c2e-1b7d-4e90-a6c4-3d2e9f1b7c55";
  private static final String LIST = "6f1d7b52-3c1e-4a8e-9a57-2b8f0f3d9c11";

  /**
   * A Dutch user's version-2 database is upgraded at start: its lists, history and own products, which use the short
   * category ids of that version (Milk 10, Bread 16, Household 30 in Migration.sqlite), keep their categories.
   */
  @Test
  public void version2DatabaseIsUpgradedWithTheUsersCategories() throws Exception {
    // The launch must find this file as the personal database, since the version checked
    // afterwards is read through DatabaseFactory.Personal.
    File file = RuntimeEnvironment.getApplication().getDatabasePath("prettyWoman");
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    // Three list items use the short ids 10, 16 and 999, and only the first two have a match, so 2
    // items must remain. The favorite table repeats id 10 with ranks 3 and 2.
    String[] schema2 = {
        "CREATE TABLE shoppingList (shoppingList_guid TEXT PRIMARY KEY, name TEXT NOT NULL)",
        "CREATE TABLE listItems (listItem_guid TEXT PRIMARY KEY, shoppingList_guid TEXT NOT NULL, cat_id TEXT NOT NULL,"
            + " quantity FLOAT NOT NULL, unitPosition INTEGER NOT NULL, note TEXT NOT NULL, purchased INTEGER NOT NULL,"
            + " purchasedTime TEXT NOT NULL)",
        "CREATE TABLE personal (personal_guid TEXT PRIMARY KEY, name TEXT NOT NULL, parent TEXT NOT NULL)",
        "CREATE TABLE favorite (categoryGuid TEXT, ranking INTEGER)",
        "INSERT INTO shoppingList VALUES ('" + LIST + "', 'Boodschappen')",
        // Milk by 2 of its second unit (bottles), Bread, and a category the migration doesn't know
        "INSERT INTO listItems VALUES ('0c9e3a4e-8f7d-4b61-a0d2-6e5b1c7f2a90', '" + LIST + "', '10', 2, 1, 'halfvol', 0,"
            + " '1700000000000')",
        "INSERT INTO listItems VALUES ('1d0f4b5f-9a8e-4c72-b1e3-7f6c2d8a3b01', '" + LIST + "', '16', 1, 0, '', 0,"
            + " '1700000000000')",
        "INSERT INTO listItems VALUES ('2e1a5c60-ab9f-4d83-c2f4-8a7d3e9b4c12', '" + LIST + "', '999', 1, 0, '', 0,"
            + " '1700000000000')",
        "INSERT INTO personal VALUES ('" + BRUSH + "', 'Afwasborstel', '30')",
        "INSERT INTO favorite VALUES ('10', 3), ('10', 2), ('16', 1)"};
    for (String sql : schema2) {
      old.execSQL(sql);
    }
    // The Parameters table is created by the app's own code, so its columns are the ones the app
    // reads. The rows set Dutch, Belgium and zone 2.
    DA_Parameters.createTable(old);
    old.execSQL("INSERT INTO Parameters VALUES ('langue', 'nl'), ('country', 'BE'), ('zoneID', '2')");
    // The version is stored in the file, and the app reads it when it opens the database at
    // launch.
    old.setVersion(2);
    // Closed before launch so the app opens the file itself.
    old.close();

    assertEquals(Landing.class, AppRun.launch().getClass());

    DbCommand personal = new DbCommand(DatabaseFactory.Personal);
    // 24 is the version the upgrade must reach; release ends this command's use of the database.
    assertEquals(24, personal.database.getVersion());
    personal.release();
    ShoppingList2 list = ListCache.getList(UUID.fromString(LIST));
    assertEquals("Boodschappen", list.name);
    assertTrue(list.isOwner); // lists from before sharing belong to the user
    assertEquals(2, list.pendingItems.size()); // the item of an unknown short id is gone
    ListItem2 milk = list.pendingItems.get(0);
    assertEquals(MILK, milk.category.id.toString());
    assertEquals("2 bottles - halfvol", milk.getProductName());
    assertFalse(milk.hasJustBeSynchronized);
    assertEquals(BREAD, list.pendingItems.get(1).category.id.toString());
    // The own product kept its guid, and its old parent id 30 now resolves to the Household guid.
    assertEquals(HOUSEHOLD, CategoryCache.getCategory(UUID.fromString(BRUSH)).getParent().id.toString());
    int milkRank = 0;
    // Scans the top histories for Milk; the last match wins, and the rank stays 0 if Milk is
    // absent.
    for (Ordering o : HistoryCache.getTopHistories()) {
      milkRank = o.id.toString().equals(MILK) ? o.order : milkRank;
    }
    // Milk's two favorite rows, ranks 3 and 2, add up to the expected 5.
    assertEquals(5, milkRank);
  }
}
