package com.renmenex.myshopi.dataAccess.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.renmenex.account.DataAccess.DA_Profil;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.cache.CategoryExtensionCache;
import com.renmenex.myshopi.cache.EanCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryPrice;
import com.renmenex.myshopi.dataAccess.DA_Favorite;
import com.renmenex.myshopi.dataAccess.DA_Parameters;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.DataAccess.DA_CategoryPromo;
import com.renmenex.promo.DataAccess.DA_Promo;
import com.renmenex.recipes.dataAccess.DA_Recipes;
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
  private static final String LIST = "6f1d7b52-3c1e-4a8e-9a57-2b8f0f3d9c11";

  /** A Dutch user's version-9 database is upgraded at start: lists, history, product notes and EAN products kept. */
  @Test
  public void version9DatabaseIsUpgradedWithTheUsersData() throws Exception {
    File file = RuntimeEnvironment.getApplication().getDatabasePath("prettyWoman");
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    String[] schema9 = {
        "CREATE TABLE shoppingList (shoppingList_guid TEXT PRIMARY KEY, name TEXT NOT NULL, retailerGuid TEXT,"
            + " image TEXT, aisleOrder TEXT, position INTEGER)",
        "CREATE TABLE listItems (listItem_guid TEXT PRIMARY KEY, shoppingList_guid TEXT NOT NULL, cat_id TEXT NOT NULL,"
            + " quantity FLOAT NOT NULL, unitPosition INTEGER NOT NULL, note TEXT NOT NULL, purchased INTEGER NOT NULL,"
            + " purchasedTime TEXT NOT NULL)",
        "CREATE TABLE personal (personal_guid TEXT PRIMARY KEY, name TEXT NOT NULL, parent TEXT NOT NULL,"
            + " image TEXT NOT NULL, isParent TEXT)",
        "CREATE TABLE favorite (categoryGuid TEXT, ranking INTEGER)",
        "CREATE TABLE categoryEAN (categoryEAN_guid TEXT PRIMARY KEY, nameFR TEXT, nameNL TEXT, descriptionFR TEXT,"
            + " descriptionNL TEXT, parent_guid TEXT NOT NULL, ean TEXT NOT NULL, canChangePhoto INTEGER NOT NULL,"
            + " canChangeParent INTEGER NOT NULL, imageFR TEXT, imageNL TEXT)",
        "CREATE TABLE defaultCategoryInfo (category_guid TEXT PRIMARY KEY, note TEXT, unitID INTEGER)",
        "CREATE TABLE shelvesDisplayed_Table (category_guid TEXT PRIMARY KEY)",
        "INSERT INTO shoppingList VALUES ('" + LIST + "', 'Boodschappen', '', NULL, '', 1)",
        "INSERT INTO listItems VALUES ('0c9e3a4e-8f7d-4b61-a0d2-6e5b1c7f2a90', '" + LIST + "', '" + MILK
            + "', 2, 6, 'halfvol', 0, '1700000000000')",
        "INSERT INTO favorite VALUES ('" + MILK + "', 3)",
        "INSERT INTO favorite VALUES ('" + MILK + "', 2)",
        "INSERT INTO favorite VALUES ('" + BREAD + "', 1)",
        "INSERT INTO categoryEAN VALUES ('5b0c8f1e-2d3a-4c6b-9e7f-1a2b3c4d5e6f', 'Chocolat', 'Chocolade', NULL, NULL, '"
            + "32c38025-0ca7-5a19-ab6d-64df1f4d3366', '5410000000017', 1, 1, NULL, NULL)",
        "INSERT INTO defaultCategoryInfo VALUES ('" + MILK + "', 'halfvol', 6)",
        "INSERT INTO shelvesDisplayed_Table VALUES ('" + BREAD + "')"};
    for (String sql : schema9) {
      old.execSQL(sql);
    }
    DA_Parameters.createTable(old);
    DA_Favorite.createTable(old);
    DA_CategoryPrice.createTable(old);
    DA_Recipes.createTable(old);
    DA_Profil.createTable(old);
    DA_Promo.createTable(old);
    DA_CategoryPromo.createTable(old);
    old.execSQL("INSERT INTO Parameters VALUES ('langue', 'nl'), ('country', 'BE'), ('zoneID', '2')");
    old.setVersion(9);
    old.close();

    assertEquals(Landing.class, AppRun.launch().getClass());

    DbCommand personal = new DbCommand(DatabaseFactory.Personal);
    assertEquals(24, personal.database.getVersion());
    personal.release();
    ShoppingList2 list = ListCache.getList(UUID.fromString(LIST));
    assertEquals("Boodschappen", list.name);
    assertTrue(list.isNew); // lists from before sharing belong to the user
    ListItem2 milk = list.pendingItems.get(0);
    assertEquals("2 bottles - halfvol", milk.getProductName());
    assertFalse(milk.hasJustBeSynchronized);
    assertEquals("halfvol", CategoryExtensionCache.get(UUID.fromString(MILK)).label);
    assertFalse(CategoryExtensionCache.get(UUID.fromString(BREAD)).enabled); // hidden from the aisle before
    int milkRank = 0;
    for (Ordering o : HistoryCache.getTopHistories()) {
      milkRank = o.id.toString().equals(MILK) ? o.order : milkRank;
    }
    assertEquals(5, milkRank);
    assertEquals("Chocolade", EanCache.findByEan("5410000000017").getName());
  }
}
