/*
 * Edits a French account as four fields (bank code, branch code, account number and key) of 5, 5,
 * 11 and 2 characters, 23 in all. createView must run before the other methods, which use the
 * fields it inflates. isValid turns the joined value into digits and requires the whole number to
 * be divisible by 97. setErrorState switches all four fields between normal and invalid
 * backgrounds and records hasError for the base watcher.
 */
package com.renmenex.promo.ActivityHelpers;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import java.math.BigDecimal;

public final class FrenchAccountValidator extends BankAccountValidator {

    private View view;
    private EditText bankCode;
    private EditText branchCode;
    private EditText accountNumber;
    private EditText key;

    @Override
    public final View createView(Activity activity) {
        view = activity.getLayoutInflater().inflate(R.layout.promo_user_bank_fr, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bankCode = (EditText) view.findViewById(R.id.editText_CodeBanque);
        branchCode = (EditText) view.findViewById(R.id.editText_CodeGuichet);
        accountNumber = (EditText) view.findViewById(R.id.editText_NumeroCompte);
        key = (EditText) view.findViewById(R.id.editText_Cle);

        bankCode.addTextChangedListener(this);
        branchCode.addTextChangedListener(this);
        accountNumber.addTextChangedListener(this);
        key.addTextChangedListener(this);

        bankCode.addTextChangedListener(this);

        return view;
    }

    @Override
    public final void setValue(String value) {
        // A value shorter than 23 characters throws at the first substring that runs past its end;
        // the logged catch leaves earlier fields set and the rest unchanged.
        try {
            bankCode.setText(value.substring(0, 5));
            branchCode.setText(value.substring(5, 10));
            accountNumber.setText(value.substring(10, 21));
            key.setText(value.substring(21, 23));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public final void setEnabled(boolean enable) {
        bankCode.setEnabled(enable);
        branchCode.setEnabled(enable);
        accountNumber.setEnabled(enable);
        key.setEnabled(enable);
    }

    @Override
    public final boolean isValid() {
        boolean valid = false;

        try
        {
            //letters are also allowed, but letters and spaces or characters are to be stripped
            String normalized = getValue().replace(" ", "").replace("-", "").toUpperCase();

            // Test agains bban regex
            String bbanPattern = Settings2.getValue(SettingKey.BBANRegEx);

            // A missing or empty pattern setting skips the format test and goes straight to the
            // mod 97 check.
            if (bbanPattern == null || bbanPattern.length() <= 0 || normalized.matches(bbanPattern)) {
                // convert letters to digits before the modulo 97 check
                StringBuilder sb = new StringBuilder(normalized.length());
                // The digit string can exceed the range of a long, so the remainder is taken with
                // BigDecimal.
                for (char c : normalized.toCharArray())
                {
                    int converted = Character.digit(c, 36);
                    if (converted >= 10)
                    {
                        // Letters map to single digits: A is 10, giving (10 + 2^0) % 10 = 1; J is
                        // 19, giving (19 + 2^1) % 10 = 1; S is 28, giving (28 + 2^2) % 10 = 2; Z
                        // is 35, giving (35 + 4) % 10 = 9. Digits pass through unchanged.
                        converted = (converted + (int)StrictMath.pow(2, (converted - 10) / 9)) % 10;
                    }
                    sb.append(converted);
                }

                //the modulus should be 0
                valid = new BigDecimal(sb.toString()).remainder(new BigDecimal(97)).intValue() == 0;
            }
        } catch (Exception e)
        {
            // Any exception, such as BigDecimal rejecting the built string, is printed and leaves
            // valid false.
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    public final String getValue(){
        return bankCode.getText().toString() + branchCode.getText().toString()+ accountNumber.getText().toString()+ key.getText().toString();
    }

    public final void setErrorState(boolean isValid){
        if (isValid) {
            bankCode.setBackgroundResource(R.drawable.edittext_selector);
            branchCode.setBackgroundResource(R.drawable.edittext_selector);
            accountNumber.setBackgroundResource(R.drawable.edittext_selector);
            key.setBackgroundResource(R.drawable.edittext_selector);

            hasError = false;
        }
        else{
            bankCode.setBackgroundResource(R.drawable.edittext_invalid);
            branchCode.setBackgroundResource(R.drawable.edittext_invalid);
            accountNumber.setBackgroundResource(R.drawable.edittext_invalid);
            key.setBackgroundResource(R.drawable.edittext_invalid);

            hasError = true;
        }
    }
}
