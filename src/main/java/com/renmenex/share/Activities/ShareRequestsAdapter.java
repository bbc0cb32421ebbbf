/*
 * Binds ShareRequests' requests into rows with accept and deny buttons. getView stores one
 * ShareRequestViewHolder in both the row tag and each button tag, so a single pair of listeners
 * serves all rows. A click changes the bound request's status, saves it, and calls
 * ShareRequests.bindRow to redraw just that row without notifying the whole list.
 */
package com.renmenex.share.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.share.model.Contact;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.share.data.ContactLookup;

public final class ShareRequestsAdapter extends BaseAdapter
{
    // Encapsulation.
    final ShareRequests requests;

    // Constructor.
    public ShareRequestsAdapter(ShareRequests requests) { this.requests = requests; }

    /**
     * The holder comes from the button's tag, which getView sets on every bind. The status is
     * changed in memory and saved with save(true), then only this row is redrawn.
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() { @Override public final void onClick(View view)
    {
        // Update status.

        ShareRequestViewHolder holder = (ShareRequestViewHolder) view.getTag();
        holder.request.status = ShareStatus.Accepted;
        holder.request.save(true);

        // Rebind row.

        requests.bindRow(holder);
    }};

    /**
     * Same flow as the accept listener, but it records Denied.
     */
    private View.OnClickListener denyListener = new View.OnClickListener() { @Override public final void onClick(View view)
    {
        // Update status.

        ShareRequestViewHolder holder = (ShareRequestViewHolder) view.getTag();
        holder.request.status = ShareStatus.Denied;
        holder.request.save(true);

        // Rebind row.

        requests.bindRow(holder);
    }};

    // Get records.
    private ShareRequest getRequest(int i) { return requests.requests.get(i); }

    // Adapter contract.

    @Override public final int getCount()
    { return requests.requests.size(); }

    @Override public final Object getItem(int i)
    { return getRequest(i); }

    /**
     * Every row reports id 0.
     */
    @Override public final long getItemId(int i)
    { return 0; }

    @Override public final View getView(int i, View view, ViewGroup viewGroup)
    {
        ShareRequest request = getRequest(i);
        ShareRequestViewHolder holder;

        // Row layout.

        if(view == null)
        {
            view = requests.getLayoutInflater().inflate(R.layout.share_invitation_item, null);
            holder = new ShareRequestViewHolder(this);
            // bt_Positive serves as accept and bt_Neutral as deny.
            holder.acceptButton = (Button) view.findViewById(R.id.bt_Positive);
            holder.denyButton = (Button) view.findViewById(R.id.bt_Neutral);
            holder.messageView = (TextView) view.findViewById(R.id.textView);
            holder.contactNameView = (TextView) view.findViewById(R.id.textView_ContactName);
            holder.statusView = (TextView) view.findViewById(R.id.textView_Status);
            holder.avatarView = (ImageView) view.findViewById(R.id.imageView);
        }
        else holder = (ShareRequestViewHolder) view.getTag();

        // The tag is set on both new and recycled views.
        view.setTag(holder);

        // Bind data.

        holder.request = request;
        holder.contactNameView.setText(request.senderName);
        holder.messageView.setText(requests.getString(R.string.Has_shared_his_list_X_with_you, request.listName));
        // bindRow decides button and status visibility, so it must run after holder.request is
        // assigned.
        requests.bindRow(holder);

        // Listeners.

        holder.acceptButton.setTag(holder);
        // The buttons carry the holder rather than the request, so a recycled row's buttons act on
        // whichever request is bound to it now.
        holder.acceptButton.setOnClickListener(acceptListener);
        holder.denyButton.setTag(holder);
        holder.denyButton.setOnClickListener(denyListener);

        // Avatar.

        Contact contact = ContactLookup.find(requests.getBaseContext(), request.senderEmail);
        if(contact != null && contact.photoUri != null)
            holder.avatarView.setImageURI(contact.photoUri);
        else
            holder.avatarView.setImageResource(R.drawable.contact_unknown);

        return view;
    }
}
