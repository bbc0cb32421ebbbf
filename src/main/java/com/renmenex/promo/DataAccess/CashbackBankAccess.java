/*
 * Reads the supported cashback banks from the common database with one query ordered by bank name,
 * turning each row into a CashbackBank built from its name and BIC columns.
 */
package com.renmenex.promo.DataAccess;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.promo.model.CashbackBank;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public final  class CashbackBankAccess {
    private static final String BIC_FIELD = "BIC";
    private static final String NAME_FIELD = "BankName";
    /**
     * Sorting by name in SQL hands callers a list that is already ordered alphabetically.
     */
    private static final String GET_BANKS = "SELECT " + BIC_FIELD + ", " + NAME_FIELD + " FROM CashbackBanks ORDER BY " + NAME_FIELD;

    /**
     * Get from SqlLite a list of the supported cashBackBanks.
     * @return the list, an empty list if nothing was found.
     */
    public static  ArrayList<CashbackBank> getCashbackBanks() {
        ArrayList<CashbackBank> banks = new  ArrayList<>();
        DbCommand command = new DbCommand(GET_BANKS, DatabaseFactory.Common);
        CursorReader cursor = command.query();
        while (cursor.moveToNext()) {
            // The constructor takes the name first and the BIC second, the reverse of the column
            // order in the query.
            CashbackBank bank = new CashbackBank(cursor.getString(NAME_FIELD), cursor.getString(BIC_FIELD));
            banks.add(bank);
        }
        cursor.close();
        command.release();
        return banks;
    }
}
