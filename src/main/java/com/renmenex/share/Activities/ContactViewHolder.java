/*
 * Caches one contact row's views and its currently bound Contact; ContactsAdapter reuses it for
 * recycled rows and reads it back on click.
 */
package com.renmenex.share.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.share.model.Contact;

final class ContactViewHolder
{
    // Encapsulation.
    final ContactsAdapter owner;
    Contact contact;

    // Fields.
    TextView nameView;
    TextView emailView;
    ImageView avatarView;

    // Constructor.
    ContactViewHolder(ContactsAdapter owner) { this.owner = owner; }
}
