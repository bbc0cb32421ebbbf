/*
 * Drives the Dutch bank-account form: createView inflates the layout, fills a bank spinner from
 * CashbackBank.getAll() and preselects the bank matching the stored BIC. Picking a spinner entry
 * stores that bank's BIC in AccountSettings and turns the account entry on, or off for position 0.
 * isValid checks the typed number against the selected bank. buildIban and getIban read the stored
 * BIC to turn an account number into an IBAN, so the spinner selection must be saved before either
 * is called.
 */
package com.renmenex.promo.ActivityHelpers;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.model.CashbackBank;

import java.util.ArrayList;

public final class BankAccountNlHelper extends BankAccountValidator implements AdapterView.OnItemSelectedListener {

    // Views
    View rootView;
    // The account number entry
    private EditText accountNumberEntry;
    private Spinner bankSpinner;
    /**
     * Indexed by spinner position in onItemSelected, so it must list the banks in the same order
     * as the adapter.
     */
    ArrayList<CashbackBank> banks;

    /**
     * Stays null while spinner position 0 is selected; isValid returns false in that state.
     */
    CashbackBank selectedBank;

    Activity activity;

    /**
     * BIC whose banks also accept account numbers of one to seven digits.
     */
    private String ingBic = "INGBNL2A";

    @Override
    public final View createView(Activity act) {
        activity = act;
        // Inflated without a parent, so the layout params are set on the next line.
        rootView = activity.getLayoutInflater().inflate(R.layout.promo_user_bank_nl, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        accountNumberEntry = (EditText) rootView.findViewById(R.id.text_BancAccount);
        bankSpinner = (Spinner) rootView.findViewById(R.id.spinner);

        banks = CashbackBank.getAll();
        // The adapter gets its own getAll() list; spinner positions match banks only while both
        // calls return the same order.
        ArrayAdapter<CashbackBank> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, CashbackBank.getAll());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(arrayAdapter);
        bankSpinner.setOnItemSelectedListener(this);

        String bic = AccountSettings.getValue(AccountField.bic);
        // A stored BIC that matches no bank gives an indexOf of -1.
        int bankIndex = CashbackBank.getAll().indexOf(CashbackBank.findByBic(bic));
        if (bankIndex < 0) // Select first item if not found
            bankIndex = 0;

        // The false argument selects the entry without animating the spinner.
        bankSpinner.setSelection(bankIndex, false);
        // The spinner starts disabled; it is enabled only through setEnabled.
        bankSpinner.setEnabled(false);

        // The helper is registered as the text watcher, a role taken from BankAccountValidator.
        accountNumberEntry.addTextChangedListener(this);

        return rootView;
    }

    @Override
    public final void setValue(String value) {
        // A failure while setting the text is logged and the previous text stays.
        try {
            accountNumberEntry.setText(value);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Position 0 means no bank is chosen, so the account entry stays disabled whatever enabled
        // is.
        if (bankSpinner.getSelectedItemPosition() != 0) {
            accountNumberEntry.setEnabled(enabled);
        } else {
            accountNumberEntry.setEnabled(false);
        }
        bankSpinner.setEnabled(enabled);
    }

    @Override
    public final boolean isValid() {
        boolean valid = false;
        try {
            if (selectedBank != null) {
                String accountNumber = accountNumberEntry.getText().toString();
                // Example: with the bank whose BIC is ingBic selected, "1234567" (7 digits) is
                // valid without the checksum.
                if (selectedBank.bic.equals(ingBic) && (accountNumber.length() > 0 && accountNumber.length() < 8)) {
                    // Short ING account numbers are accepted without the checksum
                    valid = true;
                } else if (accountNumber.length() == 9 || accountNumber.length() == 10) {
                    // 11-test: the weighted digit sum must be divisible by 11
                    int value = 0;
                    // Each digit is weighted by its distance from the end. For "123456789":
                    // 1·9+2·8+3·7+4·6+5·5+6·4+7·3+8·2+9·1 = 165, and 165 % 11 = 0, so it is valid.
                    for (int pos = 0; pos < accountNumber.length(); pos++)
                        value += (accountNumber.length() - pos) * Integer.parseInt(String.valueOf(accountNumber.charAt(pos)));

                    if (value % 11 == 0) {
                        valid = true;
                    }
                }
            }
        } catch (Exception ex) {
            // A non-digit character makes parseInt throw, so valid stays false.
            ex.printStackTrace();
        }

        return valid;
    }

    @Override
    public final String getValue() {
        return accountNumberEntry.getText().toString();
    }

    @Override
    public final String buildIban(String accountNumber) {
        String ret = accountNumber;
        String bic = AccountSettings.getValue(AccountField.bic);
        // An empty account number gives null. A non-empty number with no stored BIC is returned
        // unchanged.
        if (StringUtils.isNotEmpty(accountNumber) && StringUtils.isNotEmpty(bic)) {
            // Dutch BBAN: first 4 letters of the bic followed by the account number padded to 10 digits
            String prefix = new String() + bic.substring(0, 4);
            // Left-pads to 10 digits: "1234567" gets three zeros after the four BIC letters.
            // Numbers of 10 or more digits get no padding.
            for (int n = 0; n < 10 - accountNumber.length(); n++)
                prefix += "0";
            ret = super.buildIban(prefix + accountNumber);
        } else if (!StringUtils.isNotEmpty(accountNumber)) {
            ret = null;
        }

        return ret;
    }

    @Override
    public final void setErrorState(boolean valid) {
        if (valid) {
            accountNumberEntry.setBackgroundResource(R.drawable.canvas_cell);
            bankSpinner.setBackgroundResource(R.drawable.picker_plain);
            // hasError is inherited state that records the last result passed in here.
            hasError = false;
        } else {
            accountNumberEntry.setBackgroundResource(R.drawable.edittext_box_invalid);
            bankSpinner.setBackgroundResource(R.drawable.picker_plain_invalid);
            hasError = true;
        }
    }

    @Override
    public final String getIban() {
        // If we have an IBAN field then use that otherwise compute it with the bic
        String iban = AccountSettings.getValue(AccountField.iban);
        String accountNumber = AccountSettings.getValue(AccountField.bancAccount);
        // A stored IBAN is returned as is; otherwise one is built from the stored account number
        // and the stored BIC.
        return !StringUtils.isNotEmpty(iban) ? buildIban(accountNumber) : iban;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            selectedBank = null;
            // Clearing the stored BIC also makes buildIban return the account number unchanged.
            AccountSettings.setValue(AccountField.bic, "");
            accountNumberEntry.setEnabled(false);
        } else {
            selectedBank = banks.get(position);
            AccountSettings.setValue(AccountField.bic, selectedBank.bic);
            accountNumberEntry.setEnabled(true);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

}
