/*
 * Sizes and decodes images within memory limits. imageSizeForMemory turns the app's memory class
 * into a target edge length. decodeSampledBitmap decodes an image from a content Uri, shrinking it
 * by a power-of-two sample size chosen from such a length.
 */
package com.renmenex.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class BitmapUtils {
    public static int imageSizeForMemory(Context context) {
        // getMemoryClass is in megabytes: 60 or more gives 1200, 21 to 59 gives 1000, 17 to 20
        // gives 800, and 16 or less gives 600.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if(memoryClass >= 60) {
            return 1200;
        }
        if(memoryClass > 20) {
            return 1000;
        }
        if(memoryClass > 16) {
            return 800;
        }
        return 600;
    }

    public static Bitmap decodeSampledBitmap(Uri filePath,
                                             Context context, int maxSize) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options optionsToFetchDimension = new BitmapFactory.Options();
            optionsToFetchDimension.inJustDecodeBounds = true;
            // This first stream is read only for the dimensions and is consumed by it, so a second
            // stream is opened for the real decode.
            InputStream dimensionStream = context
                    .getContentResolver().openInputStream(filePath);
            BitmapFactory.decodeStream(dimensionStream, null,
                    optionsToFetchDimension);
            dimensionStream.close();
            // Calculate inSampleSize
            int scale = 1;
            if (optionsToFetchDimension.outHeight > maxSize
                    || optionsToFetchDimension.outWidth > maxSize) {
                // Computes 2 to the power of the rounded log2 of the largest side over maxSize. A
                // 3000-pixel side with maxSize 1000 gives log2 3 ≈ 1.58, rounded to 2, so scale 4
                // and a 750-pixel result. A 2800-pixel side gives log2 2.8 ≈ 1.49, rounded to 1,
                // so scale 2 and 1400 pixels, which is above maxSize.
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(maxSize
                                / (double) Math.max(optionsToFetchDimension.outHeight,
                                optionsToFetchDimension.outWidth))
                                / Math.log(0.5)));
            }
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            InputStream sampledStream = context.getContentResolver()
                    .openInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(sampledStream, null, options);
            sampledStream.close();
        } catch (Exception e) {
            // The error is printed, and null is returned unless the second decode had already
            // finished; decodeStream itself also returns null for data it cannot decode.
            e.printStackTrace();
        }
        return bitmap;
    }
}
