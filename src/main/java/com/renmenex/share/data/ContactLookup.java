/*
 * Reads e-mail entries from the contacts provider and turns them into Contact objects. getAll and
 * find both go through query, which asks the Email data table for name, address and photo, sorted
 * by display name, and drops rows without an address. Any RuntimeException, such as a missing
 * permission, ends the read with an empty or partial list.
 */
package com.renmenex.share.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renmenex.helpers.AppLogger;
import com.renmenex.share.model.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's contacts that have an e-mail address (one entry per address). Needs READ_CONTACTS;
 * without it there are none.
 */
public final class ContactLookup {
  private static final String[] COLUMNS = {
      ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.Email.ADDRESS,
      ContactsContract.CommonDataKinds.Email.PHOTO_URI
  };

  public static ArrayList<Contact> getAll(Context context) {
    return query(context, null, null);
  }

  /** The contact with this e-mail address (any case), or null. */
  public static Contact find(Context context, String email) {
    if (email == null) {
      return null;
    }
    // Both sides are lower-cased, with Locale.ROOT so the device language cannot change the case
    // mapping; the first match in name order is returned.
    ArrayList<Contact> found = query(context, "LOWER(" + ContactsContract.CommonDataKinds.Email.ADDRESS + ") = ?", new String[] { email.toLowerCase(Locale.ROOT) });
    return found.isEmpty() ? null : found.get(0);
  }

  private static ArrayList<Contact> query(Context context, String selection, String[] args) {
    ArrayList<Contact> contacts = new ArrayList<Contact>();
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, COLUMNS, selection, args,
          ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
      while (cursor != null && cursor.moveToNext()) {
        // Indexes 0, 1 and 2 follow the COLUMNS order: name, address, photo.
        String email = cursor.getString(1);
        if (email == null) {
          continue;
        }
        String name = cursor.getString(0);
        String photo = cursor.getString(2);
        // A contact without a name shows its address instead; duplicates, as Contact.equals judges
        // them, are kept once.
        Contact contact = new Contact(name != null ? name : email, email, photo != null ? Uri.parse(photo) : null);
        if (!contacts.contains(contact)) {
          contacts.add(contact);
        }
      }
    } catch (RuntimeException e) {
      // No permission or no contacts provider: no contacts.
      AppLogger.logTaggedException("Contacts", "Cannot read the contacts", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return contacts;
  }
}
