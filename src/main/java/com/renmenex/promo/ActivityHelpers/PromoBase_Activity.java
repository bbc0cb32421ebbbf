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
}
