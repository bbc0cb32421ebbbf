/*
 * Shares a new list from a synced account and checks the contacts screen against a fake device
 * contact store. The user's own address is left out, typing filters the rows, an invalid typed
 * address cannot be tapped, and sharing with oneself brings a refusal toast.
 */
package com.renmenex.share.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import com.renmenex.myshopi.R;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

  static final String OWN = "ines@example.com";

  @Test
  public void listsTheDeviceContactsButTheUserFiltersAndRefusesBadOrOwnAddresses() throws Exception {
    // Registered under the contacts authority before launch, so the app's contact queries reach
    // DeviceContacts.
    Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    Activity home = AppRun.launchIn("Belgique (Français)");
    SyncTest.turnSyncOn(home, "Create my account", OWN);
    Activity list = SyncTest.newList(home, "Party");
    AppRun.clickMenu(list, "Share");
    Activity contacts = AppRun.follow();
    android.view.View rows = contacts.findViewById(R.id.listView);
    // Ines, with the account's own address, is among the provider's rows but is not shown.
    assertEquals("Tom Martin\ntom@example.com\nZoé Dupont\nzoe@example.com\n", AppRun.texts(rows));

    AppRun.typeInto(contacts, R.id.editText, "zoe");
    assertEquals("Zoé Dupont\nzoe@example.com\n", AppRun.texts(rows));
    // A typed address that is not valid shows so, and tapping it does nothing.
    AppRun.typeInto(contacts, R.id.editText, "tim@example");
    assertEquals("tim@example\nThis e-mail address is not valid.\n", AppRun.texts(rows));
    android.app.Dialog before = AppRun.dialog();
    AppRun.tapText(contacts, "tim@example");
    // The dialog is the same one as before the tap, whether none or one, which shows the tap
    // opened nothing.
    assertSame(before, AppRun.dialog());
    // Sharing with oneself is refused.
    AppRun.typeInto(contacts, R.id.editText, OWN);
    AppRun.tapText(contacts, "Tap to share your list");
    assertEquals("You can't share a list with yourself.", ShadowToast.getTextOfLatestToast());
  }

  /** The device's contacts with an e-mail address: the user's own, and two friends. */
  public static class DeviceContacts extends ContentProvider {
    /**
     * The first row carries the account's own address, OWN.
     */
    static final String[][] ROWS = {{"Ines", OWN}, {"Tom Martin", "tom@example.com"}, {"Zoé Dupont", "zoe@example.com"}};

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(columns);
      for (String[] row : ROWS) {
        if (args == null || row[1].equalsIgnoreCase(args[0])) {
          // Each row has three values, name, address and null, so the caller's projection must
          // have three columns or MatrixCursor rejects the row.
          cursor.addRow(new Object[] {row[0], row[1], null});
        }
      }
      return cursor;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}
