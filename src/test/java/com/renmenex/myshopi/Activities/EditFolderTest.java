/*
 * Checks that renaming an aisle the user made keeps its picture. The test opens a list, creates a
 * category named Pets with a photo taken from a simulated gallery, then renames it and reads the
 * category back from CategoryCache. The gallery is simulated in two steps: a JPEG stream is
 * registered for the output URI the app put in the gallery intent, then RESULT_OK is delivered to
 * the create screen.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.testing.AppRun;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditFolderTest {

  @Test
  public void renamingAnAisleKeepsItsPicture() throws Exception {
    // The built-in aisles offer no edit (only removal): an aisle the user made, with a photo, is the one to rename.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.clickMenu(list, "Create");
    AppRun.clickDialog("Create a category");
    Activity create = AppRun.follow();
    AppRun.typeInto(create, R.id.editText, "Pets");
    create.findViewById(R.id.imageView).performClick();
    AppRun.clickDialog("Photo from the gallery");
    Intent gallery = AppRun.nextStarted();
    // The app chooses where the picked photo goes, and this same URI is later expected as the
    // category's picture code.
    Uri photo = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    ListPhotoTest.writePhoto(jpeg, 0xFF388E3C);
    // Any read of this URI through the content resolver now returns the JPEG bytes, so the app can
    // load the picture as if the gallery had written it.
    shadowOf(create.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
    shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, null);
    AppRun.tapText(create, "OK");
    AppRun.returnTo(list, create);
    list.onBackPressed(); // the new aisle opened: back up to the aisles
    AppRun.idle();

    AppRun.longPressText(list, "Pets", "Edit this category");
    Activity edit = AppRun.follow();
    AppRun.typeInto(edit, R.id.editText, "Pet food");
    AppRun.tapText(edit, "OK");
    AppRun.returnTo(list, edit);
    // The edit screen was opened with the category's GUID as a string extra. Looking it up in the
    // cache checks the stored state rather than only the screen.
    Category2 folder = CategoryCache.getCategory(UUID.fromString(edit.getIntent().getStringExtra("categoryGuid")));
    assertEquals("Pet food", folder.getName());
    // The picture is kept as the photo URI string, so a rename that drops or replaces it fails
    // here.
    assertEquals(photo.toString(), folder.getCode());
  }
}
