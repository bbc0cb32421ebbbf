/*
 * Checks both ways a list gets a photo: from the camera, whose picture is then cropped, and later
 * from the gallery while the list is edited. Camera and gallery are simulated in two steps: the
 * test writes to, or serves, the output URI the app put in their intents, then delivers RESULT_OK.
 * The helpers writePhoto and assertPhoto are shared with other tests. writePhoto writes a
 * single-colour JPEG, and assertPhoto reads a saved picture back and compares its centre pixel.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;
import com.droid4you.util.cropimage.CropImage;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.testing.AppRun;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoTest {

  /** A photo as a camera or the gallery gives it: a JPEG of one colour. */
  public static void writePhoto(OutputStream out, int color) throws Exception {
    // The picture is 640 by 480 pixels, saved at JPEG quality 95. JPEG rounding makes a read-back
    // colour only close to the one written, hence the tolerances in the colour checks.
    Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
    photo.eraseColor(color);
    photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
    // The stream is closed here, so a file is complete before the app reads it. Callers must not
    // write to the stream afterwards.
    out.close();
  }

  public static void assertPhoto(Uri saved, int color) throws Exception {
    // Reads through the application's content resolver, so both file URIs and URIs served by a
    // registered supplier work.
    Bitmap kept = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved));
    int pixel = kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2);
    // The tolerance is a sum of 6 over the three channels, for example gaps of 2, 2 and 2. The
    // message shows the pixel in hex.
    assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color))
        + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) <= 6);
  }

  @Test
  public void aListGetsAPhotoFromTheCameraCroppedThenOneFromTheGallery() throws Exception {
    // The device's storage, where the camera saves its photos.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Activity home = AppRun.launchIn("France");
    AppRun.clickMenu(home, "New list");
    Activity create = AppRun.follow();
    AppRun.tapText(create, "Other");
    AppRun.typeInto(create, R.id.editText, "Party");
    create.findViewById(R.id.imageView).performClick();
    AppRun.clickDialog("Take a photo");
    Intent camera = AppRun.nextStarted();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The camera writes straight to the file path of the output URI, which needs the mounted
    // storage set above.
    writePhoto(new FileOutputStream(output.getPath()), 0xFF1976D2);
    shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
    Activity crop = AppRun.follow();
    assertEquals(CropImage.class, crop.getClass());
    // The crop screen's confirm button uses the platform's OK string.
    AppRun.tapText(crop, crop.getString(android.R.string.ok));
    AppRun.returnTo(create, crop);
    assertEquals("Edit the photo", ((TextView) create.findViewById(R.id.textView_MiniCamera)).getText().toString());
    AppRun.tapText(create, "Create");
    AppRun.returnTo(home, create);
    Uri cropped = Uri.parse(ListCache.getLists().get(0).imageUri);
    // The crop result is saved 120 pixels wide from the 640-pixel source.
    assertEquals(120, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
    assertPhoto(cropped, 0xFF1976D2);

    AppRun.longPressText(home, "Party", null);
    ListEditTest.editRow(home, "Party").findViewById(R.id.imageView_Edit).performClick();
    Activity edit = AppRun.follow();
    edit.findViewById(R.id.imageView).performClick();
    AppRun.clickDialog("Photo from the gallery");
    Intent gallery = AppRun.nextStarted();
    assertEquals(Intent.ACTION_PICK, gallery.getAction());
    // The gallery writes the chosen picture, cropped, to the entry the app made for it.
    Uri entry = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    ByteArrayOutputStream photo = new ByteArrayOutputStream();
    writePhoto(photo, 0xFF388E3C);
    // From now on, reading the entry through the resolver yields this JPEG.
    shadowOf(edit.getContentResolver()).registerInputStreamSupplier(entry, () -> new ByteArrayInputStream(photo.toByteArray()));
    shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, null);
    AppRun.tapText(edit, "OK");
    // The list's image URI becomes the gallery entry itself, and the picture read from it has the
    // gallery photo's colour.
    assertEquals(entry.toString(), ListCache.getLists().get(0).imageUri);
    assertPhoto(entry, 0xFF388E3C);
  }
}
