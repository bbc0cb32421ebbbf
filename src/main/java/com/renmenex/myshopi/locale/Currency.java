/*
 * Lazily parses the currency list from the Currencies setting, one entry per "|", and maps the
 * current-currency parameter back to an entry or an index.
 */
package com.renmenex.myshopi.locale;

import java.util.ArrayList;

public final class Currency {

	private static ArrayList<Currency> all;

	public static Currency getByIndex(int index) {
		if (all == null)
			loadCurrencies();
		return all.get(index);
	}

	public static ArrayList<Currency> getAll() {
		if (all == null)
			loadCurrencies();
		return all;
	}

	private Currency(String s) {
		// An entry must contain "-"; the part before it becomes the code and the part after it the
		// symbol, so "EUR-€" yields code EUR.
		String[] parts = s.split("-");
		code = parts[0];
		symbol = parts[1];
		text = s;
	}

	public String code;
	public String symbol;
	public String text;


	public static Currency getCurrent() {
		String current = Parameters.getString(ParameterKey.currency);
		// Without a saved parameter, the first configured currency is used.
		return current != null ? new Currency(current) : getByIndex(0);
	}

	public static int getCurrentIndex() {
		Currency currentCurrency = getCurrent();
		int res = 0;

		// Entries are matched on their full text; with no match, index 0 is returned.
		for (int i=0;i<getAll().size();i++) {
			if (currentCurrency.text.equals(Currency.getAll().get(i).text)) {
				res = i;
				break;
			}
		}

		return res;
	}

	private static void loadCurrencies() {
		all = new ArrayList<Currency>();
		String currenciesStr = Settings2.getValue(SettingKey.Currencies);
		for (String currencyInfo : currenciesStr.split("\\|"))
			all.add(new Currency(currencyInfo));
	}

	@Override
	public final String toString() {
		return this.code;
	}



}
