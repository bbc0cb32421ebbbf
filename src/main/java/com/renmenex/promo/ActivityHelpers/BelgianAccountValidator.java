/*
 * Edits a Belgian account number split over three fields of 3, 7 and 2 digits. createView must run
 * first, since every other method uses the fields it inflates. It also moves focus forward when a
 * field fills and back on delete in an empty field. isValid checks the joined digits against the
 * optional BBAN pattern setting and then the mod 97 check digits, and setErrorState switches all
 * three fields between normal and invalid backgrounds.
 */
package com.renmenex.promo.ActivityHelpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

public final class BelgianAccountValidator extends  BankAccountValidator {
    View view;
    EditText part1;
    EditText part2;
    EditText part3;

    @Override
    public final View createView(Activity activity){
        view = activity.getLayoutInflater().inflate(R.layout.promo_user_bank_be, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        part1 = (EditText)view.findViewById(R.id.text_BancAccount1);
        part2 = (EditText)view.findViewById(R.id.text_BancAccount2);
        part3 = (EditText)view.findViewById(R.id.text_BancAccount3);

        // This validator watches all three fields, so any edit made after an error restores the
        // normal look.
        part1.addTextChangedListener(this);
        part2.addTextChangedListener(this);
        part3.addTextChangedListener(this);

        part1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // Three digits fill the first field and move focus to the second; the second
                // watcher does the same at seven digits for the third field.
                if (s.length() == 3)
                    part2.requestFocus();
            }
        });

        part2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                if (s.length() == 7)
                    part3.requestFocus();
            }
        });

        part2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete in an empty field moves focus to the end of the previous field; returning
                // false still lets the key reach the field.
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    if (part2.getText().length() == 0) {
                        part1.requestFocus();
                        part1.setSelection(part1.getText().length());
                    }
                }
                return false;
            }
        });

        part3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same step back, from the third field to the second.
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    if (part3.getText().length() == 0) {
                        part2.requestFocus();
                        part2.setSelection(part2.getText().length());
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public final void setValue(String value){
        // Expects 12 digits without separators. A shorter value throws at the first substring that
        // runs past its end; the catch logs it, so fields already set stay filled and the rest are
        // unchanged.
        try {
            part1.setText(value.substring(0, 3));
            part2.setText(value.substring(3, 10));
            part3.setText(value.substring(10, 12));
        }
        catch(Exception e){
            AppLogger.logException(e);
        }
    }

    @Override
    public final void setEnabled(boolean enable){
        if (enable){
            part1.setEnabled(true);
            part2.setEnabled(true);
            part3.setEnabled(true);
        }
        else{
            part1.setEnabled(false);
            part2.setEnabled(false);
            part3.setEnabled(false);
        }
    }

    @Override
    public final boolean isValid(){
        boolean valid = false;

        String regexString = part1.getText().toString() + part2.getText().toString() + part3.getText().toString();
        String bbanPattern = Settings2.getValue(SettingKey.BBANRegEx);

        // With no pattern setting, only the check-digit test applies. A remainder of 0 is matched
        // by check digits 97 as well as 0, so 000000009797 passes because 0000000097 mod 97 is 0.
        if (bbanPattern == null || regexString.matches(bbanPattern)) {
            // The first 10 digits mod 97 must equal the last 2. For example, 0001234567 mod 97 is
            // 48, so 000123456748 passes. A part that does not parse as a number makes the
            // account invalid.
            try {
                valid = Long.valueOf(part1.getText().toString()+ part2.getText().toString()) % 97 == Long.valueOf(part3.getText().toString());

                // Case 0 <> 97...
                if ((Long.valueOf(part1.getText().toString()+ part2.getText().toString()) % 97 == 0) && (Long.valueOf(part3.getText().toString()) == 97))
                    valid = true;
            }
            catch (NumberFormatException e) {
                valid = false;
            }
        }

        return valid;
    }

    @Override
    public final String getValue(){
        // Joined without separators, the same 12-character form that setValue splits.
        return part1.getText().toString() + part2.getText().toString() + part3.getText().toString();
    }

    public final void setErrorState(boolean isValid){
        // true means valid: normal backgrounds, and hasError is cleared; false shows the invalid
        // background on all three fields.
        if (isValid) {
            part1.setBackgroundResource(R.drawable.canvas_cell);
            part2.setBackgroundResource(R.drawable.canvas_cell);
            part3.setBackgroundResource(R.drawable.canvas_cell);

            hasError = false;
        }
        else {
            part1.setBackgroundResource(R.drawable.edittext_box_invalid);
            part2.setBackgroundResource(R.drawable.edittext_box_invalid);
            part3.setBackgroundResource(R.drawable.edittext_box_invalid);

            hasError = true;
        }
    }
}
