/*
 * Validator for zones with no national account format: it supplies no view and no value, never
 * reports valid, and ignores every setter, so callers must handle a null view.
 */
package com.renmenex.promo.ActivityHelpers;

import android.app.Activity;
import android.view.View;

public final class NoAccountValidator extends BankAccountValidator {
    @Override
    public final View createView(Activity activity) {
        return null;
    }

    @Override
    public final void setValue(String value) {
    }

    @Override
    public final void setEnabled(boolean enable) {
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final String getValue() {
        return null;
    }

    @Override
    public final void setErrorState(boolean isValid) {

    }
}
