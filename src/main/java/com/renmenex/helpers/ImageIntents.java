/*
 * Starts the camera, gallery picker, crop screen and keyword search as activities that return a
 * result, each under its own request code. Camera capture and gallery picking both store their
 * target URI in the shared static imageUri, and cropImage then reads that URI. This means one of
 * those two calls must come first, or cropImage does nothing. Cropping replaces imageUri with the
 * crop's save target, so after each step getImageUri returns the file the most recent launched
 * activity writes to. clearImageUri resets that shared state.
 */
package com.renmenex.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;

public final class ImageIntents {
    /**
     * Shared by all methods in this class; it holds the target of the most recent capture, pick or
     * crop, or null when none is pending.
     */
    private static Uri imageUri;

    /**
     * Returns an empty string rather than null, so callers can test it with an emptiness check.
     */
    public static String getImageUri() {
        return imageUri != null ? imageUri.toString() : "";
    }

    /**
     * The photo target is a new .jpg inside an app-named folder on external storage, under the
     * ImageStorage.imageFolder subfolder.
     */
    public static void captureImage(Activity activity) {
        imageUri = com.renmenex.helpers.ImageStorage.createExternalImageUri(BaseActivity.getAppName(BaseActivity.getAppContext()), com.renmenex.helpers.ImageStorage.imageFolder);
        if(imageUri != null) {
            try {
                // Request code 1519 comes back in the activity's onActivityResult. If no camera
                // app exists, the user is told and imageUri is cleared.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri).putExtra("return-data", true), 1519);
            }
            catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                imageUri = null;
                Toast.makeText(activity, "No camera app found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void cropImage(Activity activity, Class<?> cropActivity) {
        // Without a prior capture or pick, imageUri is null and no crop is started.
        if(imageUri != null) {
            String imageUriExtra = imageUri.toString();
            // The source is kept as a string first, because imageUri is overwritten here with a
            // new file in the app's files directory that the crop screen saves into.
            imageUri = com.renmenex.helpers.ImageStorage.newImageUri(activity);

            // The crop screen gets the source and save URIs as strings, and a square 1:1 crop
            // scaled to 120 by 120; the result comes back under request code 4856.
            activity.startActivityForResult(new Intent(activity, cropActivity)
                    .putExtra("image-uri", imageUriExtra)
                    .putExtra("save-uri", imageUri.toString())
                    .putExtra("scale", true)
                    .putExtra("crop", "true")
                    .putExtra("aspectX",1)
                    .putExtra("aspectY",1)
                    .putExtra("outputX",120)
                    .putExtra("outputY",120)
                    .putExtra("return-data", false),4856);
        }
    }

    public static void searchKeyword(Activity triggerActivity, String keyword, String noNetworkMessage, Class<?> searchActivity) {
        // The search is opened only while a network connection exists; otherwise a toast shows the
        // caller's message and nothing is launched.
        if(NetworkUtils.isConnected(triggerActivity.getBaseContext())) {
            Intent intent = new Intent(triggerActivity.getBaseContext(), searchActivity);
            intent.putExtra("keyword", keyword);
            // The keyword travels in the "keyword" extra, and the result returns under request
            // code 1443.
            triggerActivity.startActivityForResult(intent, 1443);
        }
        else {
            Toast.makeText(triggerActivity.getBaseContext(), noNetworkMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets callers discard a pending target, after which cropImage does nothing.
     */
    public static void clearImageUri() {
        imageUri = null;
    }

    public static void pickImage(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured for myShopi");
        // The insert creates a MediaStore image entry whose URI becomes the output target that is
        // stored in imageUri.
        imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The picker also asks for a 120 by 120 JPEG crop with a 1:1 aspect ratio; the result
        // returns under request code 1463.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
                .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                .setType("image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 120)
                .putExtra("outputY", 120)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra("circleCrop", true), 1463);
    }
}
