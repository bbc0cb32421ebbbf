/*
 * Lets the user enter either a local bank account number or an IBAN and returns the chosen value
 * to the caller as an activity result. onCreate fills the form, first from intent extras and then
 * from the stored account settings. A region-specific BankAccountValidator supplies the bank
 * number view, and the IBAN field is the only option when it supplies none. The radio buttons turn
 * on one input at a time. The positive button validates the active input before finishing. The
 * IBAN must pass the mod-97 check, plus an optional regex from settings.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.promo.ActivityHelpers.BankAccountValidator;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

import java.math.BigDecimal;

public class UserBank extends PromoBase_Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    // Mod-97 check: the first four characters are moved to the end and letters become numbers (A=10 ... Z=35).
    private static boolean isValidIban(String iBAN) {
        // Strings of four characters or fewer are rejected before rearranging, since they have no
        // body to move the prefix behind.
        if ((iBAN == null) || (iBAN.length() <= 4))
            return false;
        StringBuffer sb = new StringBuffer(iBAN.substring(4));
        sb.append(iBAN.substring(0, 4));
        StringBuilder sb2 = new StringBuilder(sb.length());
        for (char c : sb.toString().toCharArray()) {
            // Radix 36 maps digits to themselves and letters of either case to 10..35. For
            // "DE00123", the rearranged "123DE00" becomes "123131400".
            int num = Character.digit(c, 36);
            // a character that is neither a digit nor a letter cannot be part of a valid IBAN
            if (num < 0)
                return false;
            sb2.append(num);
        }
        // A BigDecimal holds the digit string because a full-length IBAN produces more digits than
        // a long can hold. Only a remainder of exactly 1 is accepted.
        if (new BigDecimal(sb2.toString()).remainder(new BigDecimal(97)).intValue() == 1)
            return true;
        return false;
    }

    private RadioButton bankNumberRadio, ibanRadio;
    private Button positiveButton;
    
    BankAccountValidator bankNumberHelper;
    EditText ibanField;
    /**
     * The same keys are read from the launching intent to prefill the form and written into the
     * result intent.
     */
    public static String bankNumberExtra = "extraBankNumber";
    public static String ibanExtra = "extraIban";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_user_bank_number);
        
        bankNumberRadio = (RadioButton) findViewById(R.id.radio_BankNumber);
        bankNumberRadio.setOnCheckedChangeListener(this);
        ibanRadio = (RadioButton) findViewById(R.id.radio_IBAN);
        ibanRadio.setOnCheckedChangeListener(this);

        positiveButton = (Button) findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(this);

        ibanField = (EditText) findViewById(R.id.text_IBAN);
        // Prefills the field with the configured country code in upper case, as the start of an
        // IBAN.
        ibanField.setText(Parameters.getString(ParameterKey.country).toUpperCase());
        
        bankNumberHelper = BankAccountValidator.forZone();
        // A null view means this region has no bank number format. The form then falls back to
        // IBAN only and hides the bank number radio and the note about filling one field.
        View v = bankNumberHelper.createView(this);
        
        if (v != null) {
            ((LinearLayout) findViewById(R.id.layout_BankNumber)).addView(v);
        }
        else {
            ibanRadio.setChecked(true);
            bankNumberRadio.setVisibility(View.GONE);
            
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            l.setMargins(0,0,0,0);
            ((LinearLayout) findViewById(R.id.layout_BankNumber)).setLayoutParams(l);
            
            ((TextView) findViewById(R.id.textView_FillOnlyOneField)).setVisibility(View.GONE);
            
        }

        ibanField.addTextChangedListener(new TextWatcher() {

            public final void afterTextChanged(Editable inEditable) {
                int inEditableLength = inEditable.length();
                String str = inEditable.toString();
                // Removes one space per call. Changing the Editable here calls the watcher again,
                // so pasted text with several spaces is stripped one space at a time.
                if ((inEditableLength > 0) && (str.contains(" ")))
                    inEditable.delete(str.indexOf(" "), str.indexOf(" ") + 1);
                // Clears the invalid styling as soon as the user edits the field after a failed
                // check.
                if (ibanInvalid) {
                    ibanField.setBackgroundResource(R.drawable.edittext_selector);
                    ibanInvalid = false;
                }
            }

            public final void beforeTextChanged(CharSequence inEditable, int arg1, int arg2, int arg3) {
            }

            public final void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
            }

        });

        String ibanLength = Settings2.getValue(SettingKey.IBANLength);
        // The length limit applies only when a length setting is present. A value that is not a
        // number makes Integer.valueOf throw.
        if (StringUtils.isNotEmpty(ibanLength))
            ibanField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(ibanLength)) });
        if (getIntent().hasExtra(UserBank.ibanExtra)) {
            ibanField.setText(getIntent().getStringExtra(UserBank.ibanExtra));
            ibanRadio.setChecked(true);
        }
        else if (getIntent().hasExtra(UserBank.bankNumberExtra)) {
            bankNumberHelper.setValue(getIntent().getStringExtra(UserBank.bankNumberExtra));
            bankNumberRadio.setChecked(true);
        }
        // Runs after the intent extras, so a stored account value overrides an extra. A stored
        // bank number takes priority over a stored IBAN.
        if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.bancAccount))) {
            bankNumberHelper.setValue(AccountSettings.getValue(AccountField.bancAccount));
            bankNumberRadio.setChecked(true);            
        }
        else if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.iban))) {
            ibanField.setText(AccountSettings.getValue(AccountField.iban));
            ibanRadio.setChecked(true);            
        }
        
    }

    /**
     * Set when the IBAN check fails and cleared by the text watcher on the next edit.
     */
    boolean ibanInvalid;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == bankNumberRadio) {
            // Only the newly checked button acts. Calls with checked false do nothing.
            if (checked) {
                bankNumberHelper.setEnabled(true);
                ibanField.setEnabled(false);
            }
        }
        else if (button == ibanRadio) {
            if (checked) {
                bankNumberHelper.setEnabled(false);
                ibanField.setEnabled(true);
                ibanField.requestFocus();
                // Moves the cursor to the end so the user continues after the prefilled text.
                ibanField.setSelection(ibanField.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (bankNumberRadio.isChecked()) {
                // An empty bank number is accepted and returned as is, as is an empty IBAN below,
                // so the user can clear the stored value.
                if ((StringUtils.isEmpty(bankNumberHelper.getValue())) || (bankNumberHelper.isValid())) {
                    this.setResult(RESULT_OK, new Intent().putExtra(bankNumberExtra, bankNumberHelper.getValue()));
                    finish();
                }
                else {
                    MessageBuilder.make(this, this.getString(R.string.invalidBBAN, this.getString(R.string.BBAN)), MessageBuilder.ALERT).show();
                    bankNumberHelper.setErrorState(false);
                }
            }
            else if (ibanRadio.isChecked()) {
                if (ibanField.getText().length() == 0) {
                    this.setResult(RESULT_OK, new Intent().putExtra(ibanExtra, ibanField.getText().toString().replace(" ", "")));
                    finish();
                }
                else {
                    String regex = Settings2.getValue(SettingKey.IBANRegEx);
                    String iban = ibanField.getText().toString().replace(" ", "");
                    boolean isValidIban = false;
                    // With a regex setting, the IBAN must match it and also pass mod-97. Without
                    // one, mod-97 alone decides.
                    if (regex != null && regex.length() > 0) {
                        if((iban.matches(regex)) && (isValidIban(iban)))
                            isValidIban = true;
                    }
                    else if(isValidIban(iban))
                        isValidIban = true;
                    if (isValidIban) {
                        this.setResult(RESULT_OK, new Intent().putExtra(ibanExtra, ibanField.getText().toString().replace(" ", "")));
                        finish();
                    }
                    else {
                        MessageBuilder.make(this, this.getString(R.string.invalidIBAN), MessageBuilder.ALERT).show();
                        // The red background stays until the text watcher sees the next edit.
                        ibanField.setBackgroundResource(R.drawable.edittext_box_invalid);
                        ibanInvalid = true;
                    }
                }
            }
        }
    }
    
}
