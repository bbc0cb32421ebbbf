/*
 * Stores per-promo records, modelled as BankAccount objects, in the CategoryPromo table of the
 * personal database. createTable defines the columns, and insert and update write a BankAccount's
 * fields into them keyed by its guid. getCategoryPromos reads every row and links it to its Promo
 * through PromoCache. It removes any row whose promo is not cached, along with that row's stored
 * images. Dates are written as epoch milliseconds, and IsFinalized is written as 1 or 0.
 */
package com.renmenex.promo.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.model.Promo;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class DA_CategoryPromo {
    public static final String TABLE_CATEGORY_PROMO = "CategoryPromo";
    /**
     * Primary key, taken from the BankAccount guid.
     */
    public static final String CATEGORY_PROMO_GUID = "Guid"; // Category Promo unique identifier
    /**
     * Links the row to a Promo; getCategoryPromos resolves it through PromoCache.
     */
    public static final String PROMO_GUID = "PromoGuid"; // Promo unique identifier
    public static final String CATEGORY_PROMO_SCANNED_EAN = "ScannedEAN";
    public static final String CATEGORY_PROMO_PHOTO_URI = "PhotoUri";
    public static final String CATEGORY_PROMO_IS_GENERAL_COND_ACCEPTED = "IsGeneralCondAccepted"; // general conditions accepted by client
    /**
     * Read back as true only when the stored value is exactly 1.
     */
    public static final String CATEGORY_PROMO_IS_FINALIZED = "IsFinalized"; // 1 if the category promo is finalized
    public static final String CATEGORY_PROMO_PHOTO_DATE_TIME = "PhotoDateTime"; // date time of the photo
    public static final String CATEGORY_PROMO_SCANNED_DATE_TIME = "ScannedDateTime"; // date time of barcode scan
    public static final String CATEGORY_PROMO_IMAGE = "Image";
    public static final String IS_ADDED_TO_CATALOG = "IsAddedToCatalog";
    public static final String CLIENT_PRODUCT_QUANTITY = "ClientProductQuantity";
    public static final String CLIENT_TICKET_DATE_TIME = "ClientTicketDateTime";

    /**
     * IF NOT EXISTS lets this run again on an existing database without error.
     */
    public static void createTable(SQLiteDatabase db) {
        // Create CategoryPromo table
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoryPromo ("
                + CATEGORY_PROMO_GUID + " TEXT PRIMARY KEY, "
                + PROMO_GUID + " TEXT NOT NULL,"
                + CATEGORY_PROMO_SCANNED_EAN + " TEXT, "
                + CATEGORY_PROMO_SCANNED_DATE_TIME + " TEXT, "
                + CATEGORY_PROMO_PHOTO_URI + " TEXT, "
                + CATEGORY_PROMO_PHOTO_DATE_TIME + " TEXT, "
                + CATEGORY_PROMO_IMAGE + " TEXT, "
                + CATEGORY_PROMO_IS_GENERAL_COND_ACCEPTED + " INTEGER, "
                + IS_ADDED_TO_CATALOG + " BOOLEAN, "
                + CATEGORY_PROMO_IS_FINALIZED + " INTEGER, "
                + CLIENT_PRODUCT_QUANTITY + " INTEGER, "
                + CLIENT_TICKET_DATE_TIME + " TEXT" + ")");
    }

    public static void delete(BankAccount bankAccount) {
        delete(bankAccount.guid);
    }

    private static void delete(UUID categoryPromoGuid) {
        // Prepare query string
        String token = DA_CategoryPromo.CATEGORY_PROMO_GUID;
        // The guid is quoted in the SQL text so it compares as a TEXT value.
        String query = "DELETE FROM " + TABLE_CATEGORY_PROMO + " WHERE " + token + " = " + "\'" + categoryPromoGuid.toString() + "\'";

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        command.execSql();

        // The command is released once the delete has run.
        command.release();
    }

    public static ArrayList<BankAccount> getCategoryPromos() {
        ArrayList<BankAccount> cpList = new ArrayList<>();

        String query = "SELECT " + CATEGORY_PROMO_IMAGE + ", " + CATEGORY_PROMO_GUID + ", " + CATEGORY_PROMO_PHOTO_URI + ", " + CATEGORY_PROMO_SCANNED_EAN + ", " + PROMO_GUID + ", " + CATEGORY_PROMO_IS_GENERAL_COND_ACCEPTED + ", " + CATEGORY_PROMO_IS_FINALIZED + ", " + CATEGORY_PROMO_SCANNED_DATE_TIME + ", " + CATEGORY_PROMO_PHOTO_DATE_TIME + ", " + IS_ADDED_TO_CATALOG + ", " + CLIENT_PRODUCT_QUANTITY + ", " + CLIENT_TICKET_DATE_TIME + " FROM " + TABLE_CATEGORY_PROMO;
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        CursorReader cursor = command.query();
        // Each row becomes a BankAccount only when its promo is present in PromoCache.
        while (cursor.moveToNext()) {
            UUID guid = cursor.getUuid(CATEGORY_PROMO_GUID);
            UUID promoGuid = cursor.getUuid(PROMO_GUID);

            String scannedEan = cursor.getString(CATEGORY_PROMO_SCANNED_EAN);
            int isGCAccepted = cursor.getInt(CATEGORY_PROMO_IS_GENERAL_COND_ACCEPTED);
            boolean isFinalized = cursor.getInt(CATEGORY_PROMO_IS_FINALIZED) == 1;
            Calendar photoDateTime = cursor.getCalendar(CATEGORY_PROMO_PHOTO_DATE_TIME);
            Calendar scannedDateTime = cursor.getCalendar(CATEGORY_PROMO_SCANNED_DATE_TIME);
            String image = cursor.getString(CATEGORY_PROMO_IMAGE);
            boolean isAddedToCatalog = cursor.getBoolean(IS_ADDED_TO_CATALOG);
            // Date columns hold the milliseconds written by insert and update and are read back
            // through getCalendar.
            Calendar clientTicketDateTime = cursor.getCalendar(CLIENT_TICKET_DATE_TIME);
            int clientProductQuantity = cursor.getInt(CLIENT_PRODUCT_QUANTITY);

            String photoUriString = cursor.getString(CATEGORY_PROMO_PHOTO_URI);
            Uri photoUri = null;
            // An empty or missing URI string leaves photoUri null.
            if (StringUtils.isNotEmpty(photoUriString))
                photoUri = Uri.parse(photoUriString);

            Promo promo = PromoCache.getPromo(promoGuid);
            if (promo != null)
                cpList.add(new BankAccount(guid, promo, scannedEan, photoUri, isFinalized, photoDateTime, scannedDateTime, image, isAddedToCatalog, clientTicketDateTime, clientProductQuantity));
            else {
                // the promo is not found: the category promo cannot be displayed,
                // so delete its images and its row
                ImageStorage.deleteImage(image);
                // Both the image path and the photo URI string are handed to deleteImage, so each
                // row leaves no stored images behind.
                ImageStorage.deleteImage(photoUriString);
                // Deletes the row while the cursor is still open, so a promo that is no longer
                // cached is purged on the first read.
                DA_CategoryPromo.delete(guid);
            }

        }
        // Closed only after the loop has finished, and before the command is released.
        cursor.close();
        command.release();

        // Holds only the rows whose promo was found; the rest were deleted above.
        return cpList;
    }

    public static void insert(BankAccount bankAccount) {
        // Prepares insert statement
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(CATEGORY_PROMO_GUID, bankAccount.guid.toString());
        values.put(PROMO_GUID, bankAccount.getPromo().guid.toString());
        values.put(CATEGORY_PROMO_SCANNED_EAN, bankAccount.getEan());
        // Absent dates are stored as NULL rather than 0, so getCalendar can tell them apart.
        values.put(CATEGORY_PROMO_SCANNED_DATE_TIME, bankAccount.getScannedDate() != null ? bankAccount.getScannedDate().getTimeInMillis() : null);
        values.put(CATEGORY_PROMO_PHOTO_URI, bankAccount.getPhotoUri() != null ? bankAccount.getPhotoUri().toString() : null);
        values.put(CATEGORY_PROMO_PHOTO_DATE_TIME, bankAccount.getPhotoDate() != null ? bankAccount.getPhotoDate().getTimeInMillis() : null);
        // Written as 1 or 0 to match the == 1 test used when reading.
        values.put(CATEGORY_PROMO_IS_FINALIZED, bankAccount.finalized ? 1 : 0);
        values.put(CATEGORY_PROMO_IMAGE, bankAccount.getImagePath());
        values.put(IS_ADDED_TO_CATALOG, bankAccount.addedToCatalog);
        values.put(CLIENT_PRODUCT_QUANTITY, bankAccount.clientProductQuantity);
        values.put(CLIENT_TICKET_DATE_TIME, bankAccount.clientTicketDateTime != null ? bankAccount.clientTicketDateTime.getTimeInMillis() : null);

        // insert fails at the database level if a row with the same guid already exists, because
        // Guid is the primary key.
        command.insert(TABLE_CATEGORY_PROMO, values);

        // insertion end: command is ready for next request
        command.release();
    }

    /**
     * Rewrites every content column of the row whose Guid matches. The guid and promo guid are
     * never changed.
     */
    public static void update(BankAccount bankAccount) {
        // Prepares update statement
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        // The guid is bound through the ? placeholder from args rather than written into the SQL
        // text.
        String where = CATEGORY_PROMO_GUID + "=?";

        ContentValues values = new ContentValues();
        values.put(CATEGORY_PROMO_SCANNED_EAN, bankAccount.getEan());
        values.put(CATEGORY_PROMO_SCANNED_DATE_TIME, bankAccount.getScannedDate() != null ? bankAccount.getScannedDate().getTimeInMillis() : null);
        values.put(CATEGORY_PROMO_PHOTO_URI, bankAccount.getPhotoUri() != null ? bankAccount.getPhotoUri().toString() : null);
        values.put(CATEGORY_PROMO_PHOTO_DATE_TIME, bankAccount.getPhotoDate() != null ? bankAccount.getPhotoDate().getTimeInMillis() : null);
        values.put(CATEGORY_PROMO_IS_FINALIZED, bankAccount.finalized ? 1 : 0);
        values.put(CATEGORY_PROMO_IMAGE, bankAccount.getImagePath());
        values.put(IS_ADDED_TO_CATALOG, bankAccount.addedToCatalog);
        values.put(CLIENT_PRODUCT_QUANTITY, bankAccount.clientProductQuantity);
        values.put(CLIENT_TICKET_DATE_TIME, bankAccount.clientTicketDateTime != null ? bankAccount.clientTicketDateTime.getTimeInMillis() : null);

        String[] args = {bankAccount.guid.toString()};
        // If no row has this guid, nothing is written and no row is created.
        command.update(TABLE_CATEGORY_PROMO, values, where, args);

        // update end: command is ready for next request
        command.release();
    }
}
