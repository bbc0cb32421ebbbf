/*
 * Manages the user's personal database file prettyWoman: it creates the file empty, backs it up to
 * an encrypted file and restores it from one. Backup and restore use the same AesCipher key pair,
 * so a file made by backupToFile is what restoreFromFile expects. The static personalHelper is the
 * one DatabaseFactory uses to open the personal database, and restore replaces it so later opens
 * read the restored file.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.os.Environment;
import android.util.Log;

import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AesCipher;
import com.renmenex.myshopi.locale.Parameters;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.crypto.CipherInputStream;

public final class PersonalDatabaseManager {
    /**
     * Shared with DatabaseFactory.openDatabase; created on first use there or here.
     */
    public static PersonalOpenHelper personalHelper;

    public static boolean personalDatabaseExists() {
        File f = DatabaseFactory.appContext.getDatabasePath("prettyWoman");
        return f.exists();
    }

    /**
     * Opening writable makes SQLiteOpenHelper run onCreate when the file is absent, so an empty
     * schema is in place before parameters are loaded and account settings are reset.
     */
    public static void resetDatabase() {
        if(PersonalDatabaseManager.personalHelper == null)
            PersonalDatabaseManager.personalHelper = new PersonalOpenHelper();

        PersonalDatabaseManager.personalHelper.getWritableDatabase().close();
        Parameters.ensureLoaded();
        AccountSettings.reset();
    }

    /**
     * With a null tmpFile, the backup goes to a timestamped file in a folder on external storage;
     * returns the written file, or null when anything throws.
     */
    public static File backupToFile(File tmpFile) {
        File myFile;
        FileOutputStream outputStream;

        try {
            File dbFile = DatabaseFactory.appContext.getDatabasePath("prettyWoman");
            FileInputStream inputStream = new FileInputStream(dbFile);

            if(tmpFile == null) {
                String backupFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myShopi";

                String backupDateFile = "Backup_";
                Calendar c = Calendar.getInstance();
                backupDateFile += c.get(Calendar.DAY_OF_MONTH) + "-";
                String month = "";
                // Calendar months run from 0, so this maps them to 1 through 12.
                switch(c.get(Calendar.MONTH)) {
                    case 0:
                        month = "1";
                        break;
                    case 1:
                        month = "2";
                        break;
                    case 2:
                        month = "3";
                        break;
                    case 3:
                        month = "4";
                        break;
                    case 4:
                        month = "5";
                        break;
                    case 5:
                        month = "6";
                        break;
                    case 6:
                        month = "7";
                        break;
                    case 7:
                        month = "8";
                        break;
                    case 8:
                        month = "9";
                        break;
                    case 9:
                        month = "10";
                        break;
                    case 10:
                        month = "11";
                        break;
                    case 11:
                        month = "12";
                        break;
                    default:
                        month = "0";
                        break;
                }

                backupDateFile += month + "-";
                backupDateFile += c.get(Calendar.YEAR) + "_";
                backupDateFile += c.get(Calendar.HOUR_OF_DAY) + ".";
                backupDateFile += c.get(Calendar.MINUTE) + ".";
                backupDateFile += c.get(Calendar.SECOND);
                // Fields are not padded, so the name reads
                // Backup_<day>-<month>-<year>_<hour>.<minute>.<second> with a lower-cased
                // extension; for example, minute 7 gives ".7." rather than ".07.".
                String backupFile = backupDateFile + (".myShopi").toLowerCase();
                myFile = new File(backupFolder, backupFile);
            } else {
                myFile = tmpFile;
            }


            // mkdir creates only the last folder, so that folder's own parent must already exist.
            if(!myFile.getParentFile().exists()) {
                myFile.getParentFile().mkdir();
            }

            outputStream = new FileOutputStream(myFile);
            AesCipher cipher = new AesCipher(
                    "BACKUP_KEY_HERE_",
                    "BACKUP_IV_HERE__"
            );

            // Encrypts the raw database bytes straight from the file, not through a SQLite
            // connection.
            cipher.encryptStream(inputStream, outputStream);
        }
        catch(Exception e) {
            Log.e("backupPersonalDbFile", "backupPersonalDbFile", e);
            myFile = null;
        }

        return myFile;
    }

    /**
     * Returns false for a null file, and true after the decrypted bytes overwrite the personal
     * database; an IOException closes the streams and becomes an Error.
     */
    public static boolean restoreFromFile(File file) {
        boolean restored = false;
        if(file != null) {
            InputStream input = null;
            OutputStream output = null;
            try {

                input = new FileInputStream(file);

                AesCipher cipher = new AesCipher(
                        "BACKUP_KEY_HERE_",
                        "BACKUP_IV_HERE__"
                );

                CipherInputStream inputStream = cipher.decryptStream(input);
                // A fresh helper is set before the overwrite and replaced again after it, so the
                // next open goes through a helper that has not opened the old file.
                PersonalDatabaseManager.personalHelper = new PersonalOpenHelper();

                output = new FileOutputStream(DatabaseFactory.appContext.getDatabasePath("prettyWoman"));
                byte[] buffer = new byte[1024];
                int length;

                // Copies in 1 KB chunks until the decrypted stream returns 0 or -1.
                while((length = inputStream.read(buffer)) >0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
                output.close();
                input.close();
                inputStream.close();

                PersonalDatabaseManager.personalHelper.close();
                PersonalDatabaseManager.personalHelper = new PersonalOpenHelper();
                restored = true;

            } catch(IOException ex) {
                closeQuietly(output);
                closeQuietly(input);
                throw new Error("Error copying database", ex);
            }
        }

        return restored;
    }

    private static void closeQuietly(Closeable c) {
        if(c == null) return;
        try {
            c.close();
        } catch(IOException ignored) {
        }
    }
}
