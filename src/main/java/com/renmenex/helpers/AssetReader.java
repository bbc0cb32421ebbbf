/*
 * Reads an asset from the APK into a String and drops a leading byte order mark; on any failure it
 * logs the error and returns null.
 */
package com.renmenex.helpers;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
    public static String readAssetText(Resources res, String path) {
        String text = null;
        InputStream is = null;
        try {
            is = res.getAssets().open(path);

            // The buffer is sized from available() and then filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Decodes the bytes with the platform default charset.
            text = new String(buffer);

            // Without this step, a leading U+FEFF would stay in the text as its first character.
            if(text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
        }
        catch (Exception e) {
            Log.e("file exception", e.getMessage());
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return text;
    }
}
