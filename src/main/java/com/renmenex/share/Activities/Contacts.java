/*
 * Lets the user pick a device contact or a typed email address to share a shopping list with.
 * onCreate loads the list named by the "extraShoppingListID" intent extra and every contact except
 * the signed-in account, then shows them through ContactsAdapter, which reads filteredContacts
 * directly. Each edit of the search box rebuilds filteredContacts from allContacts. Tapping a
 * valid row, or pressing the editor action when exactly one valid entry remains, calls
 * confirmShare. After the user confirms, confirmShare saves a Pending ListShare and reveals the
 * request-sent panel.
 */
package com.renmenex.share.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.share.model.Contact;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.share.data.ContactLookup;

import java.util.ArrayList;
import java.util.UUID;

public class Contacts extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener
{
    // Encapsulation.

    ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * The adapter indexes this list directly for its count and rows, so
     * adapter.notifyDataSetChanged must follow every change to it. It holds the matching subset of
     * allContacts, possibly preceded by one entry built from the typed text.
     */
    ArrayList<Contact> filteredContacts = new ArrayList<Contact>();

    // Forms.

    ListView listView;
    EditText searchBox;

    // Components.

    ContactsAdapter adapter;
    ShoppingList2 shoppingList;

    // Logic.

    void confirmShare(final Contact contact)
    {
        // The keyboard is hidden before either the toast or the dialog appears.
        KeyboardHelper.hideKeyboard(getBaseContext(), searchBox);

        // If sharing with myself, display toast message and do nothing.

        if(contact.email.equalsIgnoreCase(AccountSettings.getValue(AccountField.email)))
        {
            Toast.makeText(this, R.string.You_cant_share_a_list_with_yourself, Toast.LENGTH_SHORT).show();
            return;
        }

        // Confirm the share with the user.

        new AlertDialog.Builder(Contacts.this)
                .setMessage(getString(R.string.Share_the_list_X_with_Y, shoppingList.name, contact.name))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Create and save ListShare.

                        ListShare listShare = new ListShare(UUID.randomUUID(), shoppingList.uuid, contact.email, ShareStatus.Pending);
                        // The share is created and saved only on the positive button. It gets a
                        // fresh random id, is tied to the list by shoppingList.uuid and starts as
                        // Pending.
                        listShare.save(true);

                        // Track.

                        Analytics2.track(AnalyticsCategory2.Synchro, AnalyticsAction2.ShareRequest, "Sent");

                        // Display confirmation screen.

                        findViewById(R.id.linearLayout_ShareRequestSent).setVisibility(View.VISIBLE);
                        // The sent panel was hidden in onCreate. Once it is shown, its button is
                        // wired to finish(), so confirming closes the picker.
                        TextView textView = (TextView) findViewById(R.id.textView);
                        textView.setText(getString(R.string.Your_request_has_been_sent_to_X, contact.name));

                        // Attach listener to the confirmation button.

                        findViewById(R.id.bt_ShareRequestSent).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // UI events.

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Apply search filter.

        filteredContacts.clear();

        // An empty key lets every contact through. Name and email are joined before matching, so a
        // key can span both: name "Al" and email "ex@y" join to "Alex@y", which matches "lex".
        // Both sides are normalized and lowercased, so case never affects the result.
        String key = editable.toString();

        for(Contact contact : allContacts)
        {
            if((key.length() == 0) || StringUtils.normalize(contact.name + contact.email).toLowerCase().contains(StringUtils.normalize(key).toLowerCase()))
                filteredContacts.add(contact);
        }

        // Add the typed email to the top of the list.

        if(editable.length() > 0 && editable.toString().contains("@") && !filteredContacts.contains(new Contact(null, key, null)))
        {
            // A synthetic entry is added only when the text contains "@" and filteredContacts
            // holds nothing equal to a Contact built from the key. Its name and email are both the
            // typed text, and it goes first. ContactsAdapter spots it because its name equals its
            // email, and shows a tap hint or an invalid-email notice instead.
            Contact contact = new Contact(key, key, null);
            filteredContacts.add(0, contact);
        }

        // Rebind adapter.

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Initialization.

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list_invite_members);
        showBackNavigation(false);

        // Entities.

        shoppingList = ListCache.getList(UUID.fromString(getIntent().getStringExtra("extraShoppingListID")));

        // Forms.

        getSupportActionBar().setTitle(getString(R.string.Share_the_list_X, shoppingList.name));
        listView = (ListView) findViewById(R.id.listView);
        searchBox = (EditText) findViewById(R.id.editText);
        // Registering this activity as the text watcher means afterTextChanged refilters on every
        // edit.
        searchBox.addTextChangedListener(this);
        searchBox.setOnEditorActionListener(this);

        // The panel stays hidden until a share is confirmed.
        findViewById(R.id.linearLayout_ShareRequestSent).setVisibility(View.GONE);

        // Load contacts.

        allContacts.addAll(ContactLookup.getAll(getBaseContext()));

        // Remove myself from list of contacts.

        for(int i = allContacts.size() - 1; i >= 0; i--)
        {
            // The loop runs backwards, so removing index i never shifts an entry that has not been
            // checked yet. Here the match is exact, unlike the case-insensitive check in
            // confirmShare.
            if(allContacts.get(i).email.equals(AccountSettings.getValue(AccountField.email)))
                allContacts.remove(i);
        }

        // Populate filtered list to match search query.

        filteredContacts.addAll(allContacts);

        // Create adapter.

        adapter = new ContactsAdapter(this);
        // filteredContacts is filled before setAdapter, so the first layout already shows every
        // remaining contact.
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent event)
    {
        if(filteredContacts.size() == 1 && StringUtils.isValidEmail(filteredContacts.get(0).email))
            confirmShare(filteredContacts.get(0));

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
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

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
