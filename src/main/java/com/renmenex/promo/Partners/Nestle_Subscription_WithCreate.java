/*
 * Lets a user who is not logged in create an account and join the club offer in one form, or
 * switch to the login screen. The subscribe button validates names, email, password length and the
 * promo consent, in that order. It starts ClubCreateAccountTask with the email and password only
 * when both consent boxes are checked, and its enabled look follows the same two boxes. The
 * existing-account link opens Master for a result; a successful return flags the account as
 * created and forwards to the subscription form. Holding the eye icon reveals the password while
 * the finger stays on it.
 */
package com.renmenex.promo.Partners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.account.Activities.Master;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.Views.ViewStyler;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.WebView_Activity;

/**
 * <p>
 * Account creation with contextual details about the partner's promotions.
 * </p>
 */
public class Nestle_Subscription_WithCreate
    extends BaseActivity
    implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Message d'attente durant les requetes au seveurs.
     */
    ProgressDialog  progressDialog;

    // Views du formulaire de saisie utilisateur
    Button          subscribeButton;
    EditText        firstNameEdit;
    EditText        lastNameEdit;
    EditText        emailEdit;
    EditText        passwordEdit;

    CheckBox        acceptPromosCheckBox;
    CheckBox        cguMyShopiCheckBox;

    TextView        alreadyAccountView;
    ImageView       showPasswordView;
    TextView        cguLinkView;

    /**
     * Rectangle utilisé lors du toucher du bouton permettant de voir le mot
     * de passe.
     */
    Rect            touchRect;

    //
    // Appels prévus pour la création d'un compte
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Login/inscription via Master
        if (requestCode == 4562 && resultCode == Activity.RESULT_OK)
        {
            // Reached only for request code 4562, the code onClick passes to
            // startActivityForResult, together with RESULT_OK. accountCreated is a static flag on
            // BaseActivity, so other activities see it.
            BaseActivity.accountCreated = true;
            // GotoSubscribe
            startActivity(new Intent(this, Nestle_Subscription.class));
            // Finishing here means Back from the subscription form does not return to account
            // creation.
            finish();
        }
    }


    //
    // Callbacks divers sur UI Elements
    //

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Both checkboxes share this listener, so it reads both boxes instead of isChecked. The
        // button looks enabled only when both are checked; for example, promos checked but terms
        // unchecked keeps the disabled background.
        if (cguMyShopiCheckBox.isChecked() && acceptPromosCheckBox.isChecked())
            subscribeButton.setBackgroundResource(R.drawable.bt_green_selector);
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
            // All four fields are marked before any message, so every invalid field is highlighted
            // at once even though only the first failure is reported.
            firstNameEdit.setBackgroundResource(StringUtils.isEmpty(firstNameEdit) ? R.drawable.edittext_invalid : R.drawable.edittext);
            lastNameEdit.setBackgroundResource(StringUtils.isEmpty(lastNameEdit) ? R.drawable.edittext_invalid : R.drawable.edittext);
            emailEdit.setBackgroundResource(!StringUtils.isValidEmail(emailEdit.getText().toString()) ? R.drawable.edittext_invalid : R.drawable.edittext);
            // length() counts characters, so a five-character password such as abc12 is marked
            // invalid; six is the minimum.
            passwordEdit.setBackgroundResource(passwordEdit.length() < 6 ? R.drawable.edittext_invalid : R.drawable.edittext);

            if (StringUtils.isEmpty(lastNameEdit) || StringUtils.isEmpty(firstNameEdit))
            {
                MessageBuilder.make(this, R.string.Please_fill_all_fields, MessageBuilder.ALERT).show();
            }
            else if (!StringUtils.isValidEmail(emailEdit.getText().toString()))
            {
                MessageBuilder.make(this, R.string.Incorrect_email, MessageBuilder.ALERT).show();
            }
            else if (passwordEdit.length() < 6)
            {
                MessageBuilder.make(this, R.string.The_password_must_have_at_least_6_letters, MessageBuilder.ALERT).show();
            }
            else if (!acceptPromosCheckBox.isChecked())
            {
                MessageBuilder.make(this, R.string.Please_check_the_box_to_get_Club_Nestle_promotions, MessageBuilder.CONFIRM).show();
            }
            else if (cguMyShopiCheckBox.isChecked())
            {
                // Account creation starts only when the terms box is also checked, and the email
                // and password go to the task as its parameters. With the terms box unchecked this
                // branch is skipped and no message is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    new ClubCreateAccountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        emailEdit.getText().toString(),
                        passwordEdit.getText().toString());
                }
                else new ClubCreateAccountTask(this).execute(emailEdit.getText().toString(), passwordEdit.getText().toString());
            }
        }
        else if (view == alreadyAccountView)
        {
            // Master is opened for a result with both extras set to true; its answer arrives in
            // onActivityResult under code 4562.
            Intent masterIntent = new Intent(this, Master.class);
            masterIntent.putExtra(Master.EXTRA_SHOW_CREATE, true);
            masterIntent.putExtra(Master.EXTRA_RETURN_RESULT, true);
            startActivityForResult(masterIntent, 4562);
        }
        else if (view == cguLinkView)
        {
            startActivity(new Intent(this, WebView_Activity.class)
                              .putExtra("extraTitle", getString(R.string.Nestle_CGU_Link_label))
                              .putExtra("extraUrl", getString(R.string.Nestle_CGU_Link)));
        }
    }


    /**
     * Swap between visible or masked password
     *
     * @param view Toucher element
     * @param event Evennement accompagnant le touché.
     * @return A boolean indicating if the event was handled.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (view == showPasswordView)
        {
            // The rectangle is taken once, on the first touch, from the icon's bounds in its
            // parent's coordinates.
            if (touchRect == null) touchRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // event.getX and getY are relative to the icon, so adding its left and top puts the
            // point in the parent's coordinates that touchRect uses. A down event, or a move still
            // inside the icon, shows the text; up, cancel or a move outside masks it again.
            if (event.getAction() == MotionEvent.ACTION_DOWN || (event.getAction() == MotionEvent.ACTION_MOVE
                              && touchRect.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY())))
            {
                // A null transformation method shows plain text; the selection is then moved to
                // the end so the cursor stays after the last character.
                passwordEdit.setTransformationMethod(null);
                passwordEdit.setSelection(passwordEdit.getText().length());
                // Returning true on ACTION_DOWN is what makes Android deliver the later move and
                // up events of the gesture to this listener.
                return true;
            }
            else
            {
                passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                passwordEdit.setSelection(passwordEdit.getText().length());
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nestle_subscribe_with_create_account);

        subscribeButton = (Button)findViewById(R.id.bt_Positive);
        subscribeButton.setBackgroundResource(R.drawable.bt_green_disabled);
        int veticalPadding = (int)DimensionUtils.dpToPx(getResources(), 12);
        int horizontalPadding = (int)DimensionUtils.dpToPx(getResources(), 25);
        subscribeButton.setPadding(horizontalPadding, veticalPadding, horizontalPadding, veticalPadding);
        subscribeButton.setOnClickListener(this);

        firstNameEdit = (EditText)findViewById(R.id.editText_FirstName);
        lastNameEdit = (EditText)findViewById(R.id.editText_LastName);

        passwordEdit = (EditText)findViewById(R.id.editText_Password);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        passwordEdit.setTypeface(Typeface.DEFAULT);

        emailEdit = (EditText)findViewById(R.id.editText_Email);
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // The Next action moves focus to the password; both paths return false, so the
                // keyboard's own handling still runs as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    passwordEdit.requestFocus();
                    return false;
                }
                return false;
            }
        });

        acceptPromosCheckBox = (CheckBox)findViewById(R.id.checkBox);
        acceptPromosCheckBox.setOnCheckedChangeListener(this);
        ViewStyler.styleCheckBox(getResources(), acceptPromosCheckBox);

        showPasswordView = (ImageView)findViewById(R.id.bt_ShowPassword);
        showPasswordView.setOnTouchListener(this);

        alreadyAccountView = (TextView)findViewById(R.id.textView_AlreadyAnAccount);
        // The underline flag is added to the existing paint flags, so the label looks like a link
        // while keeping its other flags.
        alreadyAccountView.setPaintFlags(alreadyAccountView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        alreadyAccountView.setOnClickListener(this);

        // Any first name, last name or email already stored in the account settings is prefilled;
        // unlike the logged-in form, these fields stay visible and editable.
        if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.firstName)))
            firstNameEdit.setText(AccountSettings.getValue(AccountField.firstName));

        if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.lastName)))
            lastNameEdit.setText(AccountSettings.getValue(AccountField.lastName));

        if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.email)))
            emailEdit.setText(AccountSettings.getValue(AccountField.email));

        cguLinkView = (TextView)findViewById(R.id.textView_CGU_Link);
        cguLinkView.setText(Html.fromHtml(
                    new StringBuilder().append("<a href=\"").append(getString(R.string.Nestle_CGU_Link)).
                         append("\">").append(getString(R.string.Nestle_CGU_Link_label)).append("</a>").toString()
                )
            );
        cguLinkView.setOnClickListener(this);

        // CGU checkBox & privacy links text
        cguMyShopiCheckBox = (CheckBox)findViewById(R.id.checkBox_CGU_myShopi);
        cguMyShopiCheckBox.setOnCheckedChangeListener(this);
        TextView cguMyShopiView = (TextView)findViewById(R.id.textView_CGU_myShopi);
        // LinkMovementMethod makes the anchors in the HTML string clickable in place, while the
        // partner link above goes through onClick and opens in the in-app web view.
        cguMyShopiView.setMovementMethod(LinkMovementMethod.getInstance());
        cguMyShopiView.setText(Html.fromHtml(getString(R.string.By_subscribing_you_accept_CGU_and_privacy)));
    }

}
