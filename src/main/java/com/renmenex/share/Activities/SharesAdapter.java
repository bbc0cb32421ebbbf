/*
 * Renders the members of a shared list for the Shares activity, reading its shares list live. Rows
 * are told apart by identity: placeholderShare is the signed-in user, shown as "Me", and ownShare
 * is the owner on a list the user does not own. getView chooses name, email, avatar, status badge
 * and delete-button visibility from the share and shoppingList.isOwner. The delete listener either
 * detaches another member's share and refreshes, or, on the placeholder row, deletes the list
 * locally and closes the screen.
 */
package com.renmenex.share.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.myshopi.R;
import com.renmenex.share.model.Contact;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.share.data.ContactLookup;

final class SharesAdapter extends BaseAdapter {
	// Encapsulation.
	final Shares shares;

	// Constructor.
	SharesAdapter(Shares shares) {
		this.shares = shares;
	}

	/**
	 * The listener gets the row's share through the holder on the delete button's tag. It is
	 * attached only to rows that getView allows to be deleted.
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			// Get share.

			final ShareViewHolder holder = (ShareViewHolder) view.getTag();
			final ListShare share = holder.share;

			// A reference comparison, so only the marker instance counts as "me". Given getView's
			// visibility rule, this branch is reached only on a list the user owns, where the row
			// is another member.
			if (share != shares.placeholderShare) {
				// I want to delete the share of another user

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(shares);
				alertDialog.setMessage(shares.getString(R.string.X_wont_access_this_list_anymore, share.email));
				alertDialog.setPositiveButton(shares.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The share is detached, then refreshContent reloads the members from the
						// repository so the row disappears.
						share.detach(true);
						shares.refreshContent();
					}
				});

				alertDialog.setNegativeButton(shares.getResources().getString(R.string.cancel), null);
				alertDialog.create().show();
			} else {
				// I want to delete myself

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(shares);
				alertDialog.setMessage(R.string.Are_you_sure_to_leave_this_list_);
				alertDialog.setPositiveButton(shares.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reached only on a list the user does not own, so leaving means deleting
						// the list on this side and closing the screen.
						shares.shoppingList.delete(true);
						shares.finish();
					}
				});

				alertDialog.setNegativeButton(shares.getResources().getString(R.string.cancel), null);
				alertDialog.create().show();
			}
		}
	};

	// Get records.
	private ListShare getShare(int i) {
		return shares.shares.get(i);
	}

	// Adapter contract.

	@Override
	public final int getCount() {
		return shares.shares.size();
	}

	@Override
	public final Object getItem(int i) {
		return getShare(i);
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		ListShare share = getShare(i);

		ShareViewHolder holder;
		// A new view gets its widgets looked up once into a holder kept in the tag. A recycled
		// view reuses it, so every widget state set below must be set on every branch.
		if (view == null) {
			view = shares.getLayoutInflater().inflate(R.layout.share_list_invite_members_list_item, null);
			holder = new ShareViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.textView_Name);
			holder.emailView = (TextView) view.findViewById(R.id.textView_Email);
			holder.statusView = (TextView) view.findViewById(R.id.textView_Status);
			holder.statusLayout = (LinearLayout) view.findViewById(R.id.layout_Status);
			holder.avatarView = (ImageView) view.findViewById(R.id.imageView);
			holder.deleteButton = (ImageButton) view.findViewById(R.id.bt_Delete);
			view.setTag(holder);
		} else holder = (ShareViewHolder) view.getTag();
		holder.share = share;

		// First line

		Contact contact = null;
		// The placeholder row always ends with a contact named "Me". The address-book entry for
		// the account email is used when one exists; otherwise a bare Contact with no photo is
		// built.
		if (share == shares.placeholderShare) {
			contact = ContactLookup.find(shares.getBaseContext(), AccountSettings.getValue(AccountField.email));
			if (contact == null) {
				contact = new Contact(shares.getString(R.string.Me), AccountSettings.getValue(AccountField.email), null);
			} else {
				// The name is overwritten on the object returned by ContactLookup.find.
				contact.name = shares.getString(R.string.Me);
			}
		} else {
			contact = ContactLookup.find(shares.getBaseContext(), share.email);
		}
		if (contact != null)
			holder.nameView.setText(contact.name);
		else
			holder.nameView.setText(share.email);

		// Second line

		if (contact != null && contact.email != null && (contact.name == null || !contact.name.equals(contact.email))) {
			// The email line appears only when a contact is known and its name differs from its
			// email. So "Me" rows show the address, while members not in the address book show the
			// email once, as the name.
			holder.emailView.setVisibility(View.VISIBLE);
			holder.emailView.setText(contact.email);
		} else {
			holder.emailView.setVisibility(View.GONE);
		}

		// Photo

		if (contact != null && contact.photoUri != null)
			holder.avatarView.setImageURI(contact.photoUri);
		else
			holder.avatarView.setImageResource(R.drawable.contact_unknown);

		// Status
		if (share.status == ShareStatus.Pending) {
			// Badge precedence is Pending, then Denied, then Owner, then none. A Pending owner row
			// therefore shows Pending.
			holder.statusView.setText(R.string.Pending);
			holder.statusView.setTextColor(Color.parseColor("#F98700"));
			holder.statusLayout.setBackgroundColor(Color.parseColor("#F98700"));
			holder.statusLayout.setVisibility(View.VISIBLE);
		} else if (share.status == ShareStatus.Denied) {
			holder.statusView.setText(R.string.Denied);
			holder.statusView.setTextColor(shares.getResources().getColor(R.color.red));
			holder.statusLayout.setBackgroundColor(shares.getResources().getColor(R.color.red));
			holder.statusLayout.setVisibility(View.VISIBLE);
		} else if ((share == shares.ownShare) || (share == shares.placeholderShare && shares.shoppingList.isOwner)) {
			// The Owner label is used for ownShare, or for the placeholder on an owned list. A
			// Pending or Denied status takes precedence.
			holder.statusView.setText(R.string.Owner);
			holder.statusView.setTextColor(shares.getResources().getColor(R.color.grey_dark));
			holder.statusLayout.setBackgroundColor(shares.getResources().getColor(R.color.grey_dark));
			holder.statusLayout.setVisibility(View.VISIBLE);
		} else {
			// The badge is hidden explicitly so a recycled row does not keep an earlier status.
			holder.statusLayout.setVisibility(View.GONE);
		}

		// Set delete button visibility and delete action.

		if ((shares.shoppingList.isOwner && share != shares.placeholderShare) || (!shares.shoppingList.isOwner && share == shares.placeholderShare)) {
			// On an owned list, every row except the placeholder can be removed. On any other list,
			// only the placeholder row can be deleted, which means leaving the list.
			holder.deleteButton.setVisibility(View.VISIBLE);
			// The holder is put on the button so deleteListener can read the current share.
			holder.deleteButton.setTag(holder);
			holder.deleteButton.setOnClickListener(deleteListener);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return view;
	}
}
