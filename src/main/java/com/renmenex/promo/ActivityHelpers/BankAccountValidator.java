/*
 * Base for the per-zone bank account editors: forZone picks a subclass from the zone parameter,
 * and each subclass builds its own input view, reads and writes the value and checks it. The base
 * also serves as the text watcher for those inputs, calling setErrorState(true) on any edit while
 * hasError is set. It builds an IBAN from a stored account number when no IBAN is stored.
 */
package com.renmenex.promo.ActivityHelpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.text.DecimalFormat;

public abstract class BankAccountValidator implements TextWatcher{
    protected String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"
    };

    boolean hasError;

    /**
     * Computes s modulo i one digit at a time, so long digit strings never overflow an int: for
     * "123" and 97, "1" gives 1, "12" gives 12, and "123" gives (120 + 3) % 97 = 26. An empty
     * string gives 0, and a non-digit character makes Integer.valueOf throw NumberFormatException.
     */
    private int checksum(String s, int i)
    {
        int k = 0;
        int j = s.length();
        if (j != 0)
        {
            String s1 = s.substring(0, j - 1);
            int l = Integer.valueOf(s.substring(j - 1));
            k = (10 * checksum(s1, i) + l) % i;
        }
        return k;
    }

    /**
     * Zones 1-2 Belgian, 3 French, 4 Dutch; any other zone takes the IBAN only.
     */
    public static BankAccountValidator forZone(){
        String zone = Parameters.getString(ParameterKey.zoneID);

        if (zone.equals("1") || zone.equals("2")){
            return new BelgianAccountValidator();
        }
        else if (zone.equals("3")){
            return new FrenchAccountValidator();
        }
        else if (zone.equals("4")){
            return new BankAccountNlHelper();
        }
        else{
            // Zone 21 and zones without a national format take the IBAN only.
            return new NoAccountValidator();
        }
    }

    private String toDigits(String s) {
        s = s.toUpperCase();
        for (String letter : letters)
            s = s.replace(letter, String.valueOf(letter.charAt(0) - 55));
        return s;
    }

    public abstract View createView(Activity activity);
    public abstract void setValue(String value);
    public abstract void setEnabled(boolean enable);
    public abstract boolean isValid();
    public abstract String getValue();
    public abstract void setErrorState(boolean isValid);

    public String buildIban(String bancAccount){
        bancAccount = bancAccount.replace(" ", "").replace("-", "");
        String country = Parameters.getString(ParameterKey.country).toUpperCase();

        // The remainder is taken over the account followed by the country code and the placeholder
        // digits 00, all as digits. The control value is 98 minus that remainder, padded to two
        // digits, so a remainder of 95 gives 03.
        String verification = toDigits(bancAccount + country + "00");
        int remainder = checksum(verification, 97);

        int controlDigit = 98 - remainder;

        DecimalFormat df = new DecimalFormat("00");

        return country + df.format(controlDigit) + bancAccount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // hasError is set only while the invalid look is showing, so any edit then restores the
        // normal look until the next check.
        if (hasError){
            setErrorState(true);
        }
    }

    public String getIban(){
        // A stored IBAN wins; otherwise one is built from the stored account number, and with
        // neither the result is null.
        String iban = AccountSettings.getValue(AccountField.iban);
        String bancAccount = AccountSettings.getValue(AccountField.bancAccount);
        if (iban != null && iban.length() > 0) {
            return iban;
        }
        else if (bancAccount != null && bancAccount.length() > 0){
            return buildIban(bancAccount);
        }
        else
            return null;
    }
}
