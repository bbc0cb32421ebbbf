/*
 * Creates, writes and deletes image files, either in the app's private files directory or in a
 * folder on external storage, and returns them as file URIs. The bitmap and stream savers each
 * build a unique file name, write through a FileOutputStream, and return null after logging if
 * anything fails. closeStream flushes and closes the output in a finally block for both savers.
 * createExternalImageUri only prepares the folders and returns a path; nothing is written to the
 * file until a caller such as the camera uses it.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public final class ImageStorage {
    /**
     * Used as the subfolder name for camera images; it can be reassigned because it is not final.
     */
    public static String imageFolder = "images";

    public static Uri newImageUri(Context context) {
        // The name is the current time in milliseconds followed by a random UUID, so two calls
        // within the same millisecond still differ; no file is created here.
        return Uri.fromFile(new File(context.getFilesDir(), String.valueOf(new Date().getTime()) + UUID.randomUUID().toString()));
    }

    public static Uri saveBitmap(Bitmap bitmap, Context context) {
        return saveBitmapToFile(bitmap, context);
    }

    public static Uri saveStreamWithContext(InputStream stream, Context context) {
        // Builds the same kind of unique name as newImageUri, but as a path string parsed into a
        // URI, and passes it to copyStreamToUri.
        return copyStreamToUri(stream, Uri.parse(context.getFilesDir() + "/" + String.valueOf(new Date().getTime()) + UUID.randomUUID().toString()));
    }

    /**
     * Copies until read returns 0 or -1. Returns the file URI, or null after logging any failure.
     * Both streams are closed here.
     */
    public static Uri copyStreamToUri(InputStream src, Uri dst) {
        File file = null;
        FileOutputStream outputStream = null;
        try {
            file = new File(dst.getPath());
            outputStream = new FileOutputStream(file);

            // Copies in chunks of 1024 bytes, so a 2500-byte stream takes three reads: 1024, 1024
            // and 452.
            byte[] buf = new byte[1024];
            int len;
            while((len = src.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            // The finally block still runs before this value is returned.
            return Uri.fromFile(file);
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
        finally {
            // Runs on both success and failure, so both streams are closed, and the output flushed,
            // even when the copy throws.
            closeStream(outputStream);
            try {
                src.close();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        return null;
    }

    public static Uri createExternalImageUri(String imageFolder, String imagePath) {
        // The full path is the external storage root, then imageFolder, then imagePath; the
        // parameter imageFolder shadows the static field of the same name.
        String imageFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFolder;
        if(!new File(imageFullPath).exists()) {
            // mkdir makes a single level, which is why the parent folder is created before the
            // subfolder.
            new File(imageFullPath).mkdir();
        }
        if(!new File(imageFullPath + "/" + imagePath).exists()) {
            new File(imageFullPath + "/" + imagePath).mkdir();
        }
        try {
            // An empty .nomedia file in the folder tells the media scanner to skip it; if creating
            // it fails, the error is printed and the URI is still returned.
            if(!new File(imageFullPath + "/" + imagePath + "/" + ".nomedia").exists()) {
                new File(imageFullPath + "/" + imagePath + "/" + ".nomedia").createNewFile();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // The file name is a UUID with its dashes removed, which gives 32 hex characters, plus the
        // .jpg extension.
        return Uri.fromFile(new File(imageFullPath + "/" + imagePath + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg"));
    }

    public static void deleteFile(Uri fileUri) {
        try {
            // A null URI, a missing file or a failed delete all return quietly; exceptions are
            // only logged.
            if(fileUri != null) {
                File file = new File(fileUri.getPath());
                if(file.exists()) {
                    file.delete();
                }
            }
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private static void closeStream(FileOutputStream stream) {
        if (stream != null) {
            try {
                // Flushing before closing pushes any buffered bytes to the file; both steps share
                // one catch, so a failed flush also skips the close.
                stream.flush();
                stream.close();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void deleteImage(String imageUri) {
        // Null or empty strings are skipped before parsing.
        if(StringUtils.isNotEmpty(imageUri)) {
            deleteFile(Uri.parse(imageUri));
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static Uri saveBitmapToFile(Bitmap bitmap, Context context) {
        File file = null;
        FileOutputStream outputStream = null;
        try {
            // Uses the same timestamp-plus-UUID naming as newImageUri, with no extension.
            file = new File(context.getFilesDir(), String.valueOf(new Date().getTime()) + UUID.randomUUID().toString());
            outputStream = new FileOutputStream(file);

            // Writes the image as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            return Uri.fromFile(file);
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
        finally {
            closeStream(outputStream);
        }
        return null;
    }
}
