/*
 * Caches one share-request row's widgets and the ShareRequest bound to it. ShareRequestsAdapter
 * stores it in the row and button tags, and ShareRequests.bindRow reads it.
 */
package com.renmenex.share.Activities;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.share.model.ShareRequest;

public final class ShareRequestViewHolder
{
    // Encapsulation.
    final ShareRequestsAdapter owner;
    ShareRequest request;

    // Fields.
    TextView messageView;
    TextView contactNameView;
    TextView statusView;
    ImageView avatarView;
    Button acceptButton;
    Button denyButton;

    // Constructor.
    public ShareRequestViewHolder(ShareRequestsAdapter owner) { this.owner = owner; }
}
