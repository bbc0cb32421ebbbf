package com.renmenex.share.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.share.model.Contact;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.share.data.ContactLookup;
import com.renmenex.share.data.ListShareRepository;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Members screen of one list. It opens the Contacts picker to invite more people.
 */
public class Shares extends BaseActivity implements View.OnClickListener
{
    // Encapsulation.

    ArrayList<ListShare> shares = new ArrayList<ListShare>();
    /**
     * Both are marker rows that SharesAdapter recognises by identity, not by value.
     * placeholderShare is the current user's row. ownShare gets the list's ownerEmail as its email
     * in onCreate.
     */
    public ListShare placeholderShare = new ListShare(null, null, null, null);
    public ListShare ownShare = new ListShare(null, null, null, null);
    ArrayList<Contact> contacts;

    // Forms.

    ListView listView;
    Button inviteButton;

    // Components.

    SharesAdapter adapter = new SharesAdapter(this);
    ShoppingList2 shoppingList;

    // Logic.

    @Override
    public final void refreshContent()
    {
        super.refreshContent();
        // A new list replaces the old one. The adapter reads shares on every call, so it sees the
        // new reference.
        shares = new ArrayList<ListShare>();
        shares.addAll(ListShareRepository.getShares(shoppingList));

        // Remove current user from list of shares.

        for(int i = shares.size() - 1; i >= 0; i--)
        {
            if(shares.get(i).email.equals(AccountSettings.getValue(AccountField.email)))
                shares.remove(shares.get(i));
        }

        // ownShare goes in first and placeholderShare after it, also at 0. The placeholder is
        // therefore always row 0, followed by ownShare when the list is not new.
        if(!shoppingList.isOwner)
        {
            shares.add(0, ownShare);
        }
        shares.add(0, placeholderShare);
        adapter.notifyDataSetChanged();
    }

    // Activity contract.

    @Override public final void onClick(View v)
    {
        if(v == inviteButton)
        {
            // The count includes the marker rows. A new list with the placeholder and nine members
            // has 10 rows, so a further invite is refused.
            if(shares.size() >= 10)
            {
                // Inform user.

                new AlertDialog.Builder(Shares.this)
                        .setMessage(R.string.You_cant_share_with_more_than_10_people)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            }
            else
            {
                // Display contact picker.

                Intent newActivity = new Intent(this, Contacts.class);
                // Contacts parses this extra with UUID.fromString, so it must be a UUID string.
                newActivity.putExtra("extraShoppingListID", shoppingList.uuid.toString());
                startActivity(newActivity);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Initialization.

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list_members);
        showBackNavigation(false);

        // Entities.

        shoppingList = ListCache.getList(UUID.fromString(getIntent().getStringExtra("extraShoppingListID")));
        // ownShare displays this ownerEmail as its email.
        ownShare.email = shoppingList.ownerEmail;

        // Forms.

        listView = (ListView) findViewById(R.id.listView);
        // The footer is added before setAdapter, as older Android versions require for ListView
        // footers. Connectivity is checked only once, at creation.
        if(!NetworkUtils.isConnected(getBaseContext()))
            listView.addFooterView(getLayoutInflater().inflate(R.layout.share_list_invite_members_list_item_no_internet, null));
        listView.setAdapter(adapter);
        inviteButton = (Button) findViewById(R.id.bt_InviteFriend);

        // Invites are possible only when isOwner is set. Otherwise the button is hidden.
        if(shoppingList.isOwner)
            inviteButton.setOnClickListener(this);
        else
            inviteButton.setVisibility(View.GONE);

        getSupportActionBar().setTitle(getString(R.string.Members_of_the_list_X, shoppingList.name));

        // Contacts.

        contacts = ContactLookup.getAll(getBaseContext());
    }

    @Override
    protected final void onDestroy()
    {
        // clean denied requests

        for(ListShare currentShare : shares)
        {
            // When the screen closes, shares still marked Denied are detached, passing along the
            // list's isOwner flag.
            if (currentShare.status == ShareStatus.Denied)
                currentShare.detach(shoppingList.isOwner);
        }

        // Parent behavior.

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle "Up navigation" button.

        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on every resume shows shares added in Contacts after returning.
     */
    @Override
    protected final void onResume()
    {
        // Parent behavior.

        super.onResume();

        // Logic.
        refreshContent();
    }
}
