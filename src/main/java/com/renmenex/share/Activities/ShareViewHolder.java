/*
 * Caches one member row's widgets and the ListShare bound to it. SharesAdapter keeps it in the row
 * and delete-button tags, and compares its share against the Shares marker rows.
 */
package com.renmenex.share.Activities;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.share.model.ListShare;

final class ShareViewHolder
{
    // Encapsulation.
    final SharesAdapter owner;
    ListShare share;

    // Fields.
    TextView nameView;
    TextView emailView;
    TextView statusView;
    LinearLayout statusLayout;
    ImageView avatarView;
    ImageButton deleteButton;

    // Constructor.
    ShareViewHolder(SharesAdapter owner) { this.owner = owner; }
}
