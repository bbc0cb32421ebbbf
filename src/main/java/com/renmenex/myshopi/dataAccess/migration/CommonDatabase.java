/*
 * Copies the encrypted products database shipped in the assets into the app's database file
 * uglyWoman, and hands out the one CommonOpenHelper that reads it. needsCopy compares the schema
 * number, generation date and zone id stored in Parameters with those of the current Country. When
 * any of them differs, copyCommonDatabase decrypts the asset under copyLock and then stores the
 * new values. The static commonHelper is shared with DatabaseFactory, which opens it read-only,
 * and each copy closes and recreates it so later opens see the new file.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.util.Log;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.AesCipher;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.DatabaseInfo;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.crypto.CipherInputStream;

public final class CommonDatabase {
    private static final Object copyLock = new Object();
    /**
     * Shared helper for the common database; null until ensureHelper, getHelper or a copy creates
     * it, and replaced by each copy.
     */
    public static CommonOpenHelper commonHelper;

    public static boolean commonDatabaseExists() {
        File dbFile = DatabaseFactory.appContext.getDatabasePath("uglyWoman");
        return dbFile.exists();
    }

    public static CommonOpenHelper getHelper() {
        ensureHelper();
        return commonHelper;
    }

    /**
     * Creates the helper on first use; later calls keep the existing instance.
     */
    public static void ensureHelper() {
        if(commonHelper == null) commonHelper = new CommonOpenHelper();
    }

    //region ------------------ Copy Common Database ------------------

    public static int copyCommonDatabase() {
        // Serializes copies so two threads never write the file at once; returns the current
        // country's products schema number whether or not a copy ran.
        synchronized(copyLock) {
            if(CommonDatabase.needsCopy()) {
                InputStream inputCryptedStream = null;
                CipherInputStream cipherInputStream = null;
                OutputStream output = null;
                String languageInput;
                String fileName = null;
                DatabaseInfo databaseInfo = Country.getCurrentCountry().databases.get("Products");
                AesCipher cipher;
                if(databaseInfo != null) fileName = databaseInfo.fileName;

                Log.e("myShopi DataBase", "Copy Common Database START");
                try {
                    inputCryptedStream = DatabaseFactory.appContext.getAssets().open("databases/" + fileName);
                    Country currentCountry = Country.getCurrentCountry();
                    DatabaseInfo dbInfo = currentCountry.databases.get("Products");
                    // generationDate is a JSON date string; parseJsonDate turns it into the
                    // Calendar whose fields go into the key below.
                    Calendar calendar = JsonDateUtils.parseJsonDate(dbInfo.generationDate);

                    // Decryption key built from language, country code, generation date and schema number
                    languageInput = currentCountry.getLanguage() +
                            (
                                    (currentCountry.getCountryCode() != null) && !currentCountry.getCountryCode().equals("") ?
                                            currentCountry.getCountryCode() :
                                            "NO"
                            )+
                            new DecimalFormat("0000").format(calendar.get(Calendar.YEAR))+
                            new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
                            new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
                            new DecimalFormat("0000").format(dbInfo.schemaNumber);

                    // With language "en", an empty country code and schema number 7, the key is
                    // "enNO", then the four-digit year and the two-digit month and day (Calendar
                    // months start at 0, hence the +1), then "0007"; dataType is passed as the
                    // cipher's second argument.
                    cipher = new AesCipher(languageInput, dbInfo.dataType);

                    cipherInputStream = cipher.decryptStream(inputCryptedStream);
                    // Closes any open connection before the file is overwritten, so the old
                    // database is not held open while its bytes are replaced.
                    if(commonHelper != null) commonHelper.close();
                    commonHelper = new CommonOpenHelper();

                    output = new FileOutputStream(DatabaseFactory.appContext.getDatabasePath("uglyWoman"));
                    byte[] buffer = new byte[1024];
                    int length;

                    // Copies in 1 KB chunks until read returns 0 or -1 at the end of the decrypted
                    // stream.
                    while((length = cipherInputStream.read(buffer)) >0) {
                        output.write(buffer, 0, length);
                    }

                    output.flush();
                    output.close();
                    inputCryptedStream.close();
                    cipherInputStream.close();

                    // Recreates the helper after the write so the next getReadableDatabase opens
                    // the freshly copied file.
                    commonHelper.close();
                    commonHelper = new CommonOpenHelper();

                    // Stored only after a full copy, so a failed copy leaves needsCopy true and
                    // the copy is tried again on the next call.
                    Parameters.setString(ParameterKey.productsDBVersion, String.valueOf(Country.getCurrentCountry().getProductsSchemaNumber()));
                    Parameters.setString(ParameterKey.DbGenerationDate, Country.getCurrentCountry().getProductsGenerationDate());
                    Parameters.setString(ParameterKey.productsDBZoneID, Country.getCurrentCountry().getZoneId());

                } catch(IOException ex) {
                    Analytics.trackException(ex);
                    // Any read or write failure is reported and turned into an Error, which
                    // callers that catch Exception will not stop.
                    throw new Error("Error copying database", ex);
                } finally {
                    // Covers the failure path, where the explicit closes above were never reached.
                    closeQuietly(output);
                    closeQuietly(cipherInputStream);
                    closeQuietly(inputCryptedStream);
                }
                Log.e("myShopi DataBase", "Copy Common Database END");
            }

            return Country.getCurrentCountry().getProductsSchemaNumber();
        }
    }

    /**
     * Closes a possibly null stream and drops any IOException from the close.
     */
    private static void closeQuietly(Closeable closeable) {
        if(closeable == null) return;
        try {
            closeable.close();
        } catch(IOException ignored) {
        }
    }

    /**
     * True when the stored schema number is lower than the country's, or when the stored
     * generation date or zone id differs; a higher stored schema number alone does not trigger a
     * copy.
     */
    public static boolean needsCopy() {
        return Parameters.getInt(ParameterKey.productsDBVersion) < Country.getCurrentCountry().getProductsSchemaNumber() ||
                !Parameters.getString(ParameterKey.DbGenerationDate).equals(Country.getCurrentCountry().getProductsGenerationDate()) ||
                !Country.getCurrentCountry().getZoneId().equals(Parameters.getString(ParameterKey.productsDBZoneID));

    }

    //endregion
}
