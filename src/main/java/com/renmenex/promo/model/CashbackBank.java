package com.renmenex.promo.model;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.DataAccess.CashbackBankAccess;

import java.util.ArrayList;

/**
 * A bank that cashbacks can be paid to (the common database's CashbackBanks table).
 */
public class CashbackBank {
  private static ArrayList<CashbackBank> all;

  public final String name;
  public final String bic;

  public CashbackBank(String name, String bic) {
    this.name = name;
    this.bic = bic;
  }

  /**
   * Read once, so the same instances come back on each call. Position 0 is "no bank" (no bic), as the bank picker
   * of BankAccountNlHelper takes it.
   */
  public static synchronized ArrayList<CashbackBank> getAll() {
    if (all == null) {
      all = CashbackBankAccess.getCashbackBanks();
      all.add(0, new CashbackBank(BaseActivity.getAppContext().getString(R.string.promo_NoBank), null));
    }
    return all;
  }

  public static CashbackBank findByBic(String bic) {
    for (CashbackBank bank : getAll())
      if (bank.bic != null && bank.bic.equalsIgnoreCase(bic))
        return bank;
    return null;
  }

  /** Shown by the bank spinner */
  @Override
  public String toString() {
    return name;
  }
}
