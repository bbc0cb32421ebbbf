/*
 * Defines the personal database prettyWoman at schema version 24. A new file gets every table from
 * the data-access classes inside one transaction. An existing file at a lower version is brought
 * up by DatabaseMigration, also inside a transaction. Raising the version number here is what
 * makes existing installs run onUpgrade.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renmenex.account.DataAccess.DA_Profil;
import com.renmenex.analytics.DataAccess.DA_AzureAnalytics;
import com.renmenex.loyaltyCards.DataAccess.DA_Card;
import com.renmenex.myshopi.dataAccess.DA_CategoryEAN;
import com.renmenex.myshopi.dataAccess.DA_CategoryExtension;
import com.renmenex.myshopi.dataAccess.DA_CategoryLeaflet;
import com.renmenex.myshopi.dataAccess.DA_CategoryPrice;
import com.renmenex.myshopi.dataAccess.DA_DynamicImages;
import com.renmenex.myshopi.dataAccess.DA_Favorite;
import com.renmenex.myshopi.dataAccess.DA_History;
import com.renmenex.myshopi.dataAccess.DA_List;
import com.renmenex.myshopi.dataAccess.DA_ListItems;
import com.renmenex.myshopi.dataAccess.DA_Parameters;
import com.renmenex.myshopi.dataAccess.DA_Personal;
import com.renmenex.promo.DataAccess.DA_CategoryPromo;
import com.renmenex.promo.DataAccess.DA_Promo;
import com.renmenex.recipes.dataAccess.DA_Recipes;
import com.renmenex.share.DataAccess.DA_Share;
import com.renmenex.share.DataAccess.DA_ShareRequest;
import com.renmenex.sync.DataAccess.DA_SyncOperation;

public final class PersonalOpenHelper extends SQLiteOpenHelper {
    PersonalOpenHelper() {
        // SQLiteOpenHelper compares 24 with the version stored in the file: a missing file runs
        // onCreate, and a file at version 20, for example, runs onUpgrade(db, 20, 24).
        super(DatabaseFactory.appContext, "prettyWoman", null, 24);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Groups all table creations in one transaction, which is marked successful only once
        // every createTable call has returned.
        sqLiteDatabase.beginTransaction();

        Log.e("DatabasePersonal", "Create Personal Database");

        // Each data-access class creates its own table; a table added to this list reaches
        // existing files only through onUpgrade.
        DA_List.createTable(sqLiteDatabase);
        DA_ListItems.createTable(sqLiteDatabase);
        DA_Personal.createTable(sqLiteDatabase);
        DA_History.createTable(sqLiteDatabase);
        DA_Parameters.createTable(sqLiteDatabase);
        DA_CategoryEAN.createTable(sqLiteDatabase);
        DA_Favorite.createTable(sqLiteDatabase);
        DA_CategoryPrice.createTable(sqLiteDatabase);
        DA_Recipes.createTable(sqLiteDatabase);
        DA_Profil.createTable(sqLiteDatabase);
        DA_Promo.createTable(sqLiteDatabase);
        DA_CategoryPromo.createTable(sqLiteDatabase);
        DA_AzureAnalytics.createTable(sqLiteDatabase);
        DA_CategoryExtension.createTable(sqLiteDatabase);
        DA_Card.createTable(sqLiteDatabase);
        DA_DynamicImages.createTable(sqLiteDatabase);
        DA_CategoryLeaflet.createTable(sqLiteDatabase);
        DA_SyncOperation.createTable(sqLiteDatabase);
        DA_Share.createTable(sqLiteDatabase);
        DA_ShareRequest.createTable(sqLiteDatabase);

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int iOldVersion, int iNewVersion) {
        Log.e("DatabasePersonal", "onUpgrade");

        sqLiteDatabase.beginTransaction();

        // Only iOldVersion is passed on; iNewVersion is not used.
        DatabaseMigration.migrateData(iOldVersion, sqLiteDatabase);

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }
}
