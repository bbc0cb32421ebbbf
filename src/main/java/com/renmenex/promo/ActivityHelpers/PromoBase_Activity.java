package com.renmenex.promo.ActivityHelpers;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.model.Promo;

/**
 * Static fields carry the chosen promo and bank between screens for the life of the process.
 */
public class PromoBase_Activity extends BaseActivity {
    public static Promo selectedPromo;
    public static BankAccount selectedBank;
    protected static boolean pendingUpdate;

    /**
     * Closes the screen when the selection is gone (the process was restarted); false then.
     */
    protected boolean checkPromo(Promo promo) {
        if (promo == null)
            this.finish();
        return promo != null;
    }

    /**
     * Closes the screen when the selected participation is gone; false then.
     */
    protected boolean checkParticipation(BankAccount bank) {
        if (bank == null)
            this.finish();
        return bank != null;
    }
}
