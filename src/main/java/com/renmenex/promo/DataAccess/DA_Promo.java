/*
 * Keeps promotions in a Promo table of the personal database and fetches fresh ones from a JSON
 * web service. getAzurePromos posts device, zone and account data, then getPromosFromJSONObject
 * turns the reply into Promo objects, setting PromoCache.discountRate and PromoSession.code as
 * side effects. save updates a promo's row by GUID and falls back to the private insert when no
 * row matched. getSQLitePromos reads every row back, splitting the comma-joined EAN column, and
 * passes promos that ended over four weeks ago to delete, which also removes their image files.
 * The table from createTable must exist before any of these queries run.
 */
package com.renmenex.promo.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.promo.Partners.PromoSession;
import com.renmenex.promo.mCoupon.model.MCouponPromos;
import com.renmenex.promo.model.Promo;
import com.renmenex.promo.model.PromoUserStatus;
import com.renmenex.promo.cache.PromoCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DA_Promo {
    // Constants
    public static final String ACCEPTED = "accepted";
    /**
     * These strings are the column names of the Promo table; the public ones are visible outside
     * this class, and ADDITIONAL_INFORMATION_TITLE also serves as the JSON key when the service
     * reply is parsed.
     */
    public static final String ADDITIONAL_INFORMATION_DESCRIPTION = "additionalInformationDescription";
    public static final String ADDITIONAL_INFORMATION_TITLE = "AdditionalInformationTitle";
    public static final String ALLOW_MULTIPLE_TICKETS = "allowMultipleTickets";
    private static final String CASHBACK = "cashback";
    private static final String DESCRIPTION = "description";
    private static final String EANS = "eans";
    private static final String END_DATE = "endOfLife";
    private static final String GUID = "guid";
    private static final String IMAGE_BIG = "imageBig";
    private static final String IMAGE_BIG_URI = "imageBigUri";
    public static final String IMAGE_PARTICIPATING_PRODUCTS = "imageParticipatingProducts";
    public static final String IMAGE_PARTICIPATING_PRODUCTS_URI = "imageParticipatingProductsUri";
    private static final String IMAGE_PRODUCT = "imageProduct";
    private static final String IMAGE_PRODUCT_URI = "imageProductUri";
    private static final String IMAGE_SMALL = "imageSmall";
    private static final String IMAGE_SMALL_URI = "imageSmallUri";
    public static final String IN_PROGRESS = "inProgress";
    public static final String IS_ADD_TO_CATALOG = "isAddToCatalog";
    public static final String IS_EAN_MANDATORY = "isEanMandatory";
    public static final String IS_PROMO_OF_THE_WEEK = "promoOfTheWeek";
    public static final String IS_TV = "isTV";
    public static final String MULTIPLE_TICKETS_DESCRIPTION = "multipleTicketsDescription";
    private static final String PARENT_GUID = "parentGuid";
    public static final String PARENT_IMAGE = "parentImage";
    public static final String PARENT_NAME = "parentName";
    public static final String PARTNER_GUID = "partnerGuid";
    private static final String POSITION = "position";
    private static final String PRODUCT_TO_SCAN = "productToScan";
    public static final String QUANTITY_TO_BUY = "quantityToBuy";
    public static final String REFUSED = "refused";
    private static final String SLOGAN = "slogan";
    public static final String START_DATE = "startDate";
    public static final String TABLE_PROMO = "Promo";
    private static final String TITLE = "title";
    public static final String UNIT_LABEL = "unitLabel";
    /**
     * The value column is named PromoValue in SQLite, the same text as the JSON key read for that
     * field.
     */
    private static final String VALUE = "PromoValue";

    /**
     * Create main table for promo.
     * @param db the database to create the promo table in.
     */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless on a database that already has the table.
        // GUID is the primary key that save and delete match on. Start and end dates are BIGINT
        // epoch milliseconds as written by insert and save, and the boolean flags and user-status
        // counts are stored as numbers.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROMO +
                " (" + GUID + " TEXT PRIMARY KEY," +
                IMAGE_SMALL + " TEXT," +
                IMAGE_BIG + " TEXT," +
                IMAGE_PRODUCT + " TEXT," +  
                IMAGE_SMALL_URI + " TEXT," +
                IMAGE_BIG_URI + " TEXT," +
                IMAGE_PRODUCT_URI + " TEXT," +  
                SLOGAN + " TEXT," +
                TITLE + " TEXT," +
                DESCRIPTION + " TEXT," +
                VALUE + " TEXT," +
                POSITION + " INTEGER," +
                PARENT_GUID + " TEXT," +
                END_DATE + " BIGINT," +
                START_DATE + " BIGINT," +
                CASHBACK + " FLOAT," +
                PRODUCT_TO_SCAN + " TEXT," +
                EANS + " TEXT," +
                PARTNER_GUID + " TEXT," +
                IS_TV + " BOOLEAN," +
                IS_ADD_TO_CATALOG + " BOOLEAN," +
                IS_PROMO_OF_THE_WEEK + " BOOLEAN," +
                IN_PROGRESS + " INT," +
                REFUSED + " INT," +
                ACCEPTED + " INT," +
                ALLOW_MULTIPLE_TICKETS + " BOOLEAN," +
                QUANTITY_TO_BUY + " INT," +
                UNIT_LABEL + " TEXT," +
                IMAGE_PARTICIPATING_PRODUCTS + " TEXT," +
                MULTIPLE_TICKETS_DESCRIPTION + " TEXT," +
                IMAGE_PARTICIPATING_PRODUCTS_URI + " TEXT," +
                IS_EAN_MANDATORY + " BOOLEAN," +
                PARENT_NAME + " TEXT," +
                PARENT_IMAGE + " TEXT, " +
                ADDITIONAL_INFORMATION_TITLE + " TEXT, " +
                ADDITIONAL_INFORMATION_DESCRIPTION + " TEXT)");
    }

    /**
     * Removes the promo's four locally stored images through their URI fields, then deletes its
     * row matched by GUID; getSQLitePromos calls this for promos past their grace period.
     */
    public static void delete(Promo mprom) {
        ImageStorage.deleteImage(mprom.imageBigUri);
        ImageStorage.deleteImage(mprom.imageProductUri);
        ImageStorage.deleteImage(mprom.imageSmallUri);
        ImageStorage.deleteImage(mprom.imageParticipatingProductsUri);
        DbCommand deleteCmd = new DbCommand("DELETE FROM " + TABLE_PROMO
                + " WHERE " + GUID + " = '" + mprom.guid.toString() + "'", DatabaseFactory.Personal);
        // The delete runs on the personal database, the same one that insert, save and
        // getSQLitePromos use.
        deleteCmd.execSql();
        deleteCmd.release();
    }

    /**
     * Check Azure for any promotions, fetch them and return it in a list.
     * @return the Promo List, null in case something went wrong.
     */
    public static ArrayList<Promo> getAzurePromos() {
        JSONObject promoJson;
        // Stays null unless a reply arrives; any exception while building or sending the request
        // is printed and also ends in null, so callers must tell null (failure) apart from an
        // empty list (no promotions).
        ArrayList<Promo> promoList = null;
        try {
            // The body mixes fixed feature flags with the device UDID, app version, zone and the
            // staging parameter, which is sent as the string "true" or "false" rather than a JSON
            // boolean.
            final JSONObject requestObject = new JSONObject();
            requestObject.put("apiKey", "API_KEY_PLACEHOLDER");
            requestObject.put("udid", DeviceInfo.getUdid(DatabaseFactory.appContext));
            requestObject.put("zoneID", Parameters.getString(ParameterKey.zoneID));
            requestObject.put("allowPromoStaging", String.valueOf(Parameters.getBoolean(ParameterKey.promoStaging)));
            requestObject.put("allowCocaCola", "true");
            requestObject.put("applicationVersion", DeviceInfo.getAppVersion(DatabaseFactory.appContext));
            // Card number and private promo code are added only when non-empty, so the request
            // never carries blank values for them.
            if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber)))
                requestObject.put("cardNumber", AccountSettings.getValue(AccountField.ticketRestoCardNumber));
            if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER)))
                requestObject.put("promoPrivateCode", Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER));
            requestObject.put("allowPromoExpired", true);
            requestObject.put("allowSavingsActions", true);
            requestObject.put("allowEANNotMandatory", true);
            requestObject.put("allowClubNestle", true);

            // The endpoint path is appended to the configured services URL; a null reply skips
            // parsing and leaves promoList null.
            promoJson = JsonHttp.post(requestObject, Settings2.getValue(SettingKey.ServicesUrl) + "example-app-ria-Web-PromotionDomainService.svc/json/GetCurrentPromotions3", null, true);
            if ( promoJson!=null) {
                promoList = getPromosFromJSONObject(promoJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return promoList;
    }

    /**
     * Parses a GetCurrentPromotions3Result object. It stores the refunded-promotion total in
     * PromoCache.discountRate, sets PromoSession.code from the smartphone URL field when present
     * (null if it is not a web URL, untouched if the field is null), then builds one Promo per
     * array entry. Any JSONException discards the whole list and returns null, even if earlier
     * entries parsed fine.
     */
    private static  ArrayList<Promo> getPromosFromJSONObject(JSONObject promoJson) {
        ArrayList<Promo> newPromoList = new ArrayList<>();
        try {
            // A reply without this result object, or without its Promotions array, throws here and
            // ends in the catch below.
            JSONObject PromoRes = promoJson.getJSONObject("GetCurrentPromotions3Result");
            // The total is read as a double and narrowed to float.
            PromoCache.discountRate =(float)  PromoRes.getDouble("TotalCountRefundedPromotions");
            if (!PromoRes.isNull("HelloBankSmartphoneUrl")) {
                PromoSession.code = StringUtils.isWebUrl(PromoRes.getString("HelloBankSmartphoneUrl")) ? PromoRes.getString("HelloBankSmartphoneUrl") : null;
            }
            JSONArray jsonPromos = PromoRes.getJSONArray("Promotions");
            // This starting value is replaced inside the loop before any non-mCoupon promo uses
            // it.
            PromoUserStatus promoUserStatus = new PromoUserStatus(0, 0, 0);
            // Entries keep the server's order; Position is stored on each Promo but is not used
            // for sorting here.
            for (int i = 0; i < jsonPromos.length(); i++) {
                JsonObjectWrapper promo = new JsonObjectWrapper(jsonPromos.getJSONObject(i));
                // Entries recognised as mCoupon promos are built by MCouponPromos and skip all the
                // field handling below.
                if (MCouponPromos.isMCoupon(promo)) {
                    newPromoList.add(MCouponPromos.fromJson(promo));
                    continue;
                }
                
                // Optional flags default to false when the key is absent; only EANMandatory
                // defaults to true.
                boolean isTV = false;
                if(promo.has("TV"))
                    isTV = promo.getBoolean("TV");
                
                boolean isPromoTheWeek = false;
                if(promo.has("PromoOfWeek"))
                    isPromoTheWeek = promo.getBoolean("PromoOfWeek");
                
                boolean addToCatalog = false;
                if(promo.has("AddToCatalog"))
                    addToCatalog = promo.getBoolean("AddToCatalog");
                //since EANMandatory is true by default lets keep this true
                boolean isEanMandatory = true;
                if(promo.has("EANMandatory"))
                    isEanMandatory = promo.getBoolean("EANMandatory");
                String categoryName = null;
                if(promo.has("CategoryName"))
                    categoryName = promo.getString("CategoryName");
                String categoryImage = null;
                if(promo.has("CategoryImage"))
                    categoryImage = promo.getString("CategoryImage");
                // User status is rebuilt for every promo, so one without UserStatus gets zero
                // counts rather than the previous promo's values; the constructor order is
                // in-progress, accepted, refused.
                if (!promo.isNull("UserStatus")) {
                    JsonObjectWrapper status = new JsonObjectWrapper(promo.getJSONObject("UserStatus"));
                    promoUserStatus = new PromoUserStatus(status.getInt("InProgress"),
                            status.getInt("Accepted"),
                            status.getInt("Refused"));
                } else {
                    promoUserStatus = new PromoUserStatus(0, 0, 0);
                }
                // Without QuantityToBuy a promo asks for one unit, and without
                // AllowMultipleTickets it allows a single ticket.
                int quantityToBuy = 1;
                if (promo.has("QuantityToBuy")) {
                    quantityToBuy = promo.getInt("QuantityToBuy");
                }
                boolean aloowMultipleTickets = false;
                if (promo.has("AllowMultipleTickets")) {
                    aloowMultipleTickets = promo.getBoolean("AllowMultipleTickets");
                }
                // Only StartDate and the two additional-information fields are null-checked;
                // EndDate is parsed unconditionally from its JSON date string, and the other
                // fields go straight through the wrapper getters.
                newPromoList.add(new Promo(
                        promo.getUuid("PromotionID"),
                        promo.getString("Title"),
                        promo.getString("Jingle"),
                        promo.getString("Description"),
                        promo.getString("ImageSmall"),
                        promo.getString("ImageFull"),
                        promo.getString("ImageProduct"),
                        promo.getInt("Position"),
                        promo.getUuid("CategoryID"),
                        promo.getString("PromoValue"),
                        promo.getStringList("EANS"),
                        promo.isNull("StartDate") ? null : JsonDateUtils.parseJsonDate(promo.getString("StartDate")),
                        JsonDateUtils.parseJsonDate(promo.getString("EndDate")),
                        promo.getFloat("Cashback"),
                        promo.getString("ProductToScan"),
                        isPromoTheWeek,
                        promo.getUuid("PartnerID"),
                        isTV,
                        addToCatalog,
                        isEanMandatory,
                        promoUserStatus,
                        aloowMultipleTickets, quantityToBuy,
                        promo.getString("UnitLabel"),
                        promo.getString("ImageParticipatingProductsSmartphone"),
                        promo.getString("MultipleTicketsDescription"),
                        categoryName, categoryImage,
                        (promo.isNull(ADDITIONAL_INFORMATION_TITLE)  ? null : promo.getString(ADDITIONAL_INFORMATION_TITLE)),
                        (promo.isNull("AdditionalInformationDescription")  ? null : promo.getString("AdditionalInformationDescription"))
                ));
            }
        } catch (JSONException e) {
            AppLogger.logTaggedException("DA_Promo", "getPromosFromJSONObject.JSONException", e);
            newPromoList = null;
        }
        return newPromoList;
    }


    /**
     * Loads every stored promo, reading columns by name so their order in the SELECT does not
     * matter. Rows past the four-week grace period are deleted during the loop instead of being
     * returned. The result is never null, and it is empty when the table holds no live rows.
     */
    public static ArrayList<Promo> getSQLitePromos() {
        ArrayList<Promo> promoList = new ArrayList<>();
        DbCommand cmd = new DbCommand("SELECT " + GUID +
                ", " + IMAGE_SMALL +
                ", " + IMAGE_BIG +
                ", " + GUID +
                ", " + IMAGE_PRODUCT +
                ", " + SLOGAN +
                ", " + TITLE +
                ", " + DESCRIPTION +
                ", " + VALUE +
                 ", " + IMAGE_BIG_URI +
                 ", " + IMAGE_PRODUCT_URI +
                 ", " + IMAGE_SMALL_URI +
                ", " + POSITION +
                ", " + PARENT_GUID +
                ", " + EANS +
                ", " + END_DATE +
                ", " + PRODUCT_TO_SCAN +
                ", " + CASHBACK +
                ", " + IS_PROMO_OF_THE_WEEK +
                ", " + START_DATE +
                ", " + PARTNER_GUID +
                ", " + IS_TV +
                ", " + IS_ADD_TO_CATALOG +
                ", " + IS_EAN_MANDATORY +
                ", " + IN_PROGRESS +
                ", " + REFUSED +
                ", " + ACCEPTED +
                ", " + ALLOW_MULTIPLE_TICKETS +
                ", " + QUANTITY_TO_BUY +
                ", " + UNIT_LABEL +
                ", " + IMAGE_PARTICIPATING_PRODUCTS +
                ", " + MULTIPLE_TICKETS_DESCRIPTION +
                ", " + IMAGE_PARTICIPATING_PRODUCTS_URI +
                ", " + PARENT_NAME +
                ", " + PARENT_IMAGE +
                ", " + ADDITIONAL_INFORMATION_TITLE +
                ", " + ADDITIONAL_INFORMATION_DESCRIPTION +
                " FROM " + TABLE_PROMO, DatabaseFactory.Personal);
        CursorReader c = cmd.query();
        while (c.moveToNext()) {
            // EANs are stored as one comma-separated string written by insert and save:
            // "5400000000001,5400000000002" splits into two entries, while an empty stored string
            // yields a single empty entry.
            String currentEans = c.getString(EANS);
            String[] eansToken = currentEans.split(",");
            ArrayList<String> eansList = new ArrayList<String>();
            for (String item : eansToken) {
                eansList.add(item);
            }
            // The end date is kept in a local variable because the expiry test after construction
            // needs it.
            Calendar endDate = c.getCalendar(END_DATE);
            Promo promoItem = new Promo(
                    c.getUuid(GUID),
                    c.getString(TITLE),
                    c.getString(SLOGAN),
                    c.getString(DESCRIPTION),
                    c.getString(IMAGE_SMALL),
                    c.getString(IMAGE_SMALL_URI),
                    c.getString(IMAGE_BIG),
                    c.getString(IMAGE_BIG_URI),
                    c.getString(IMAGE_PRODUCT),
                    c.getString(IMAGE_PRODUCT_URI),
                    c.getInt(POSITION),
                    c.getUuid(PARENT_GUID),
                    c.getString(VALUE),
                    eansList,
                    c.getCalendar(START_DATE),
                    endDate,
                    c.getFloat(CASHBACK),
                    c.getString(PRODUCT_TO_SCAN),
                    c.getBoolean(IS_PROMO_OF_THE_WEEK),
                    c.getUuid(PARTNER_GUID),
                    c.getBoolean(IS_TV),
                    c.getBoolean(IS_ADD_TO_CATALOG),
                    c.getBoolean(IS_EAN_MANDATORY),
                    new PromoUserStatus(c.getInt(IN_PROGRESS),
                            c.getInt(ACCEPTED),
                            c.getInt(REFUSED)),
                    c.getBoolean(ALLOW_MULTIPLE_TICKETS),
                    c.getInt(QUANTITY_TO_BUY),
                    c.getString(UNIT_LABEL),
                    c.getString(IMAGE_PARTICIPATING_PRODUCTS),
                    c.getString(IMAGE_PARTICIPATING_PRODUCTS_URI),
                    c.getString(MULTIPLE_TICKETS_DESCRIPTION),
                    c.getString(PARENT_NAME),
                    c.getString(PARENT_IMAGE),
                    c.getString(ADDITIONAL_INFORMATION_TITLE),
                    c.getString(ADDITIONAL_INFORMATION_DESCRIPTION));
            // 2419200000 ms is 28 × 24 × 3600 × 1000, i.e. 28 days, so a promo ending on the 1st
            // at noon is still returned until noon on the 29th and removed on the first read after
            // that.
            if ((new Date()).getTime() > (endDate.getTimeInMillis() + 2419200000L)) {
                //Delete SQLite Rows that are end of life since 4 weeks
                delete(promoItem);
            } else {
                promoList.add(promoItem);
            }
        }
        c.close();
        cmd.release();
        // The cursor is closed and the command released only after the loop, including any deletes
        // it triggered.
        return promoList;
    }

    /**
     * Writes a full new row, GUID key included; it is private because save decides between update
     * and insert.
     */
    private static void insert(Promo mprom) {
        DbCommand cmd = new DbCommand(DatabaseFactory.Personal);
        ContentValues data = new ContentValues();
        data.put(GUID, mprom.guid.toString());
        data.put(IMAGE_SMALL, mprom.imageSmall);
        data.put(IMAGE_BIG, mprom.imageBig);
        data.put(IMAGE_PRODUCT, mprom.imageProduct);
        data.put(IMAGE_SMALL_URI, mprom.imageSmallUri);
        data.put(IMAGE_BIG_URI, mprom.imageBigUri);
        data.put(IMAGE_PRODUCT_URI, mprom.imageProductUri);
        data.put(SLOGAN, mprom.slogan);
        data.put(TITLE, mprom.title);
        data.put(DESCRIPTION, mprom.description);
        data.put(VALUE, mprom.promoValue);
        data.put(POSITION, mprom.position);
        data.put(PARENT_GUID, mprom.parentGuid.toString());
        // A missing start date is stored as NULL, while endDate, parentGuid, eans and userStatus
        // are dereferenced directly and so must be set.
        data.put(START_DATE, (mprom.startDate != null) ? mprom.startDate.getTimeInMillis() : null);
        data.put(END_DATE, mprom.endDate.getTimeInMillis());
        data.put(CASHBACK, mprom.cashback);
        data.put(PRODUCT_TO_SCAN, mprom.productToScan);
        data.put(IS_PROMO_OF_THE_WEEK, mprom.isPromoOfTheWeek);
        data.put(PARTNER_GUID, (mprom.partnerGuid != null) ? mprom.partnerGuid.toString() : null);
        data.put(IS_TV, mprom.isTV);
        data.put(IS_ADD_TO_CATALOG, mprom.isAddToCatalog);
        // Each EAN gets a trailing comma and the final one is cut when the string is longer than
        // two characters: ["a1","b2"] gives "a1,b2," (6 characters), then "a1,b2"; an empty list
        // stays "".
        String concatEans = "";
        for (String rowEan : mprom.eans) {
            concatEans = concatEans + rowEan + ",";
        }
        if (concatEans.length() > 2) {
             concatEans = concatEans.substring(0, concatEans.length() - 1);
        }
        data.put(EANS, concatEans);
        data.put(IS_EAN_MANDATORY, mprom.isEanMandatory);
        data.put(IN_PROGRESS, mprom.userStatus.inProgress);
        data.put(ACCEPTED, mprom.userStatus.accepted);
        data.put(REFUSED, mprom.userStatus.refused);
        data.put(ALLOW_MULTIPLE_TICKETS, mprom.allowMultipleTickets);
        data.put(QUANTITY_TO_BUY, mprom.quantityToBuy);
        data.put(UNIT_LABEL, mprom.unitLabel);
        data.put(IMAGE_PARTICIPATING_PRODUCTS, mprom.imageParticipatingProducts);
        data.put(IMAGE_PARTICIPATING_PRODUCTS_URI, mprom.imageParticipatingProductsUri);
        data.put(MULTIPLE_TICKETS_DESCRIPTION, mprom.multipleTicketsDescription);
        data.put(PARENT_NAME, mprom.parentName);
        data.put(PARENT_IMAGE, mprom.parentImage);
        data.put(ADDITIONAL_INFORMATION_TITLE, mprom.additionalInformationTitle);
        data.put(ADDITIONAL_INFORMATION_DESCRIPTION, mprom.additionalInformationDescription);
        cmd.insert(TABLE_PROMO, data);
        cmd.release();
    }

    /**
     * Updates the row whose GUID matches and inserts only when that update touched zero rows, so
     * saving the same promo twice still leaves one row. GUID is left out of the values because it
     * is the lookup key in the WHERE clause.
     */
    public static void save(Promo mprom) {
        DbCommand dbCmd = new DbCommand(DatabaseFactory.Personal);
        ContentValues data = new ContentValues();
        data.put(IMAGE_SMALL, mprom.imageSmall);
        data.put(IMAGE_BIG, mprom.imageBig);
        data.put(IMAGE_PRODUCT, mprom.imageProduct);
        data.put(IMAGE_SMALL_URI, mprom.imageSmallUri);
        data.put(IMAGE_BIG_URI, mprom.imageBigUri);
        data.put(IMAGE_PRODUCT_URI, mprom.imageProductUri);
        data.put(SLOGAN, mprom.slogan);
        data.put(TITLE, mprom.title);
        data.put(DESCRIPTION, mprom.description);
        data.put(VALUE, mprom.promoValue);
        data.put(POSITION, mprom.position);
        data.put(START_DATE, (mprom.startDate != null) ? mprom.startDate.getTimeInMillis() : null);
        data.put(END_DATE, mprom.endDate.getTimeInMillis());
        data.put(CASHBACK, mprom.cashback);
        data.put(PARENT_GUID, mprom.parentGuid.toString());
        data.put(PRODUCT_TO_SCAN, mprom.productToScan);
        data.put(IS_PROMO_OF_THE_WEEK, mprom.isPromoOfTheWeek);
        // A null partnerGuid is stored as NULL, whereas parentGuid above is always converted to a
        // string.
        data.put(PARTNER_GUID, (mprom.partnerGuid != null) ? mprom.partnerGuid.toString() : null);
        data.put(IS_TV, mprom.isTV);
        data.put(IS_ADD_TO_CATALOG, mprom.isAddToCatalog);
        String concatEans = "";
        for (String rowEan : mprom.eans) {
            concatEans = concatEans + rowEan + ",";
        }
        if (concatEans.length() > 2) {
            concatEans = concatEans.substring(0, concatEans.length() - 1);
        }
        data.put(EANS, concatEans);
        data.put(IS_EAN_MANDATORY, mprom.isEanMandatory);
        data.put(IN_PROGRESS, mprom.userStatus.inProgress);
        data.put(ACCEPTED, mprom.userStatus.accepted);
        data.put(REFUSED, mprom.userStatus.refused);
        data.put(ALLOW_MULTIPLE_TICKETS, mprom.allowMultipleTickets);
        data.put(QUANTITY_TO_BUY, mprom.quantityToBuy);
        data.put(UNIT_LABEL, mprom.unitLabel);
        data.put(IMAGE_PARTICIPATING_PRODUCTS, mprom.imageParticipatingProducts);
        data.put(IMAGE_PARTICIPATING_PRODUCTS_URI, mprom.imageParticipatingProductsUri);
        data.put(MULTIPLE_TICKETS_DESCRIPTION, mprom.multipleTicketsDescription);
        data.put(PARENT_NAME, mprom.parentName);
        data.put(PARENT_IMAGE, mprom.parentImage);
        data.put(ADDITIONAL_INFORMATION_TITLE, mprom.additionalInformationTitle);
        data.put(ADDITIONAL_INFORMATION_DESCRIPTION, mprom.additionalInformationDescription);


        // The update command is released before insert opens its own command on the same database.
        long result = dbCmd.update(TABLE_PROMO, data, GUID + "=?", new String[]{mprom.guid.toString()});
        dbCmd.release();
        if (result == 0L) {
            insert(mprom);
        }
    }
}
