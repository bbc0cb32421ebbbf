/*
 * Collects the remaining profile names and the club consent for a user who is already logged in,
 * then starts the club subscription request. onCreate wires the views and either fills the form
 * from the stored account settings or, when the profile is not yet loaded, starts ClubStatusTask
 * instead. The subscribe button looks enabled only while the consent box is checked. A click
 * checks the names first and the consent second, then launches ClubSubscribeTask. The link text
 * opens the partner conditions in a web view.
 */
package com.renmenex.promo.Partners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.Views.ViewStyler;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.WebView_Activity;

/**
 * <p>
 * User already has an account. We only ask for his firstname and lastname to complete his profile information.
 * </p>
 */
public class Nestle_Subscription
    extends BaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Message d'attente durant les requetes au seveurs.
     */
    ProgressDialog  progressDialog;

    // Views d'informations de l'utilisateur

    Button          subscribeButton;

    EditText        firstNameEdit;
    EditText        lastNameEdit;

    CheckBox        cguCheckBox;
    TextView        cguLinkView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nestle_subscribe);

        // The button starts with the disabled look to match the unchecked consent box, but it
        // stays clickable, so onClick still has to check the box itself.
        subscribeButton = (Button)findViewById(R.id.bt_Positive);
        subscribeButton.setBackgroundResource(R.drawable.bt_green_disabled);
        // Padding is given in dp and converted to pixels; the int cast drops any fraction, so a
        // result of 37.5 becomes 37.
        int veticalPadding = (int)DimensionUtils.dpToPx(getResources(), 12);
        int horizontalPadding = (int)DimensionUtils.dpToPx(getResources(), 25);
        subscribeButton.setPadding(horizontalPadding, veticalPadding, horizontalPadding, veticalPadding);
        subscribeButton.setOnClickListener(this);

        firstNameEdit = (EditText)findViewById(R.id.editText_FirstName);
        lastNameEdit = (EditText)findViewById(R.id.editText_LastName);

        cguCheckBox = (CheckBox)findViewById(R.id.checkBox);
        ViewStyler.styleCheckBox(getResources(), cguCheckBox);
        cguCheckBox.setOnCheckedChangeListener(this);

        cguLinkView = (TextView)findViewById(R.id.textView_CGU_Link);
        // The label is wrapped in an anchor built from the link and label strings so it renders as
        // a link; the click itself goes to onClick, which opens the same address in the in-app web
        // view.
        cguLinkView.setText(Html.fromHtml(
                    new StringBuilder().append("<a href=\"").append(getString(R.string.Nestle_CGU_Link)).
                         append("\">").append(getString(R.string.Nestle_CGU_Link_label)).append("</a>").toString()
                )
            );
        cguLinkView.setOnClickListener(this);

        if (!AccountSession.isProfileLoaded())
        {
            // From Honeycomb on, AsyncTask.execute runs tasks one after another on a serial
            // executor, so the thread pool lets this task run alongside others; older versions
            // lack executeOnExecutor and fall back to execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ClubStatusTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else new ClubStatusTask(this).execute();
        }
        else fillUserFields();
    }


    /**
     * If possible fill edit texts with first and last names from the user's account
     */
    final void fillUserFields()
    {
        String firstName = AccountSettings.getValue(AccountField.firstName);
        String lastName = AccountSettings.getValue(AccountField.lastName);

        if (StringUtils.isNotEmpty(firstName))
        {
            firstNameEdit.setText(firstName);
            // A name already known from the account is filled in and hidden, so the user only sees
            // the names still missing; the hidden field keeps its text for the emptiness check in
            // onClick.
            firstNameEdit.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(lastName))
        {
            lastNameEdit.setText(lastName);
            lastNameEdit.setVisibility(View.GONE);
        }
        // With both names known, the title greets the user by name and the instruction asks only
        // for the checkbox, since no name field is left visible.
        if (StringUtils.isNotEmpty(firstName) && StringUtils.isNotEmpty(lastName))
        {
            TextView titleView = (TextView)findViewById(R.id.textView_Title);
            titleView.setText(getString(R.string.Hello_X_Y, firstName, lastName));
            TextView completeTheFormView = (TextView)findViewById(R.id.textView_CompleteTheForm);
            completeTheFormView.setText(getString(R.string.Check_the_box_bellow_to_get_promotions));
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Update the background of the subscribe button depending on the CheckBox state
        if (isChecked) subscribeButton.setBackgroundResource(R.drawable.bt_green_selector);
        else subscribeButton.setBackgroundResource(R.drawable.bt_green_disabled);
        //update the padding because the setBackgroundResource resets the
        //padding
        int veticalPadding = (int)DimensionUtils.dpToPx(getResources(), 12);
        int horizontalPadding = (int)DimensionUtils.dpToPx(getResources(), 25);
        subscribeButton.setPadding(horizontalPadding, veticalPadding, horizontalPadding, veticalPadding);
    }


    @Override
    public void onClick(View view)
    {
        if (view == subscribeButton)
        {
            // Names are checked before the consent box, so an empty field is reported first; each
            // field's background is recomputed, which also clears an earlier invalid mark once
            // that field is filled.
            if (StringUtils.isEmpty(lastNameEdit) || StringUtils.isEmpty(firstNameEdit))
            {
                MessageBuilder.make(this, R.string.Please_fill_all_fields, MessageBuilder.ALERT).show();
                firstNameEdit.setBackgroundResource(StringUtils.isEmpty(firstNameEdit) ? R.drawable.edittext_invalid : R.drawable.edittext);
                lastNameEdit.setBackgroundResource(StringUtils.isEmpty(lastNameEdit) ? R.drawable.edittext_invalid : R.drawable.edittext);
            }
            else if (!cguCheckBox.isChecked())
                MessageBuilder.make(this, R.string.Please_check_the_box_to_get_Club_Nestle_promotions, MessageBuilder.CONFIRM).show();
            // OK => appel serveur
            else
            {
                // Reached only with both names filled and the box checked; the same version split
                // as in onCreate applies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new ClubSubscribeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else new ClubSubscribeTask(this).execute();
            }
        }
        else if (view == cguLinkView)
        {
            startActivity(new Intent(this, WebView_Activity.class)
                              .putExtra("extraTitle", getString(R.string.Nestle_CGU_Link_label))
                              .putExtra("extraUrl", getString(R.string.Nestle_CGU_Link)));
        }
    }

}
