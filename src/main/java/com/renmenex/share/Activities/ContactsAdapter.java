/*
 * Feeds Contacts' filteredContacts into a ListView, reading the activity's field live for every
 * count and row. Rows reuse a ContactViewHolder stored in the view tag. Only rows whose email is
 * valid get the shared click listener, which passes the holder's contact to Contacts.confirmShare.
 */
package com.renmenex.share.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.share.model.Contact;

final class ContactsAdapter extends BaseAdapter
{
    // Encapsulation.
    final Contacts contacts;

    // Constructor.
    ContactsAdapter(Contacts contacts)
    {
        this.contacts = contacts;
    }

    /**
     * One listener serves every row. It finds the row's contact through the holder in the view
     * tag, so it always acts on whatever contact the row is bound to now.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() { @Override public final void onClick(View view)
    {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        contacts.confirmShare(holder.contact);
    }};

    // Get records.
    private Contact getContact(int i) { return contacts.filteredContacts.get(i); }

    // Adapter contract.

    @Override public final int getCount()
    { return contacts.filteredContacts.size(); }

    @Override public final Object getItem(int i)
    { return getContact(i); }

    /**
     * Every row reports id 0.
     */
    @Override public final long getItemId(int i)
    { return 0; }

    @Override public final View getView(int i, View view, ViewGroup viewGroup)
    {
        Contact contact = getContact(i);
        ContactViewHolder holder;
        // A new view gets its widgets looked up once and stored in the holder. A recycled view
        // reuses its tagged holder.
        if(view == null)
        {
            view = contacts.getLayoutInflater().inflate(R.layout.contacts_list_item, null);
            holder = new ContactViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.textView_Name);
            holder.emailView = (TextView) view.findViewById(R.id.textView_Email);
            holder.avatarView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        }
        else holder = (ContactViewHolder) view.getTag();
        // The holder's contact is replaced on each bind, so a recycled row never carries an
        // earlier contact into the click listener.
        holder.contact = contact;

        // Name
        holder.nameView.setText(contact.name);

        // Email or status
        if(contact.name.equals(contact.email))
        {
            // When name equals email, the row is the synthetic typed-email entry. Instead of
            // repeating the address, the second line says whether it can be shared.
            if(StringUtils.isValidEmail(contact.email))
                holder.emailView.setText(R.string.Tap_to_share_your_list);
            else
                holder.emailView.setText(R.string.This_email_is_not_valid);
        }
        else
        {
            holder.emailView.setText(contact.email);
        }

        // Avatar
        if(contact.photoUri != null)
            holder.avatarView.setImageURI(contact.photoUri);
        else
            holder.avatarView.setImageResource(R.drawable.contact_unknown);

        // Event
        if(StringUtils.isValidEmail(contact.email))
            view.setOnClickListener(clickListener);
        else
            view.setOnClickListener(null);

        return view;
    }
}
