package com.renmenex.myshopi.Activities;

import com.renmenex.myshopi.locale.Country;

import java.util.Comparator;

/**
 * Class privée pour la comparaison et le tri des pays, se basant sur leurs name
 * à noter que l'on place en bas le 1000
 *
 */
final class LanguageComparator implements Comparator {
    final Language language;

    LanguageComparator(Language lang) {
        language = lang;
    }

    /**
     * Countries with zone id 1000 sort after all others, and the rest sort by country name. Zone
     * ids must be numeric strings, or parseInt throws NumberFormatException.
     */
    @Override
    public final int compare(Object obj, Object obj1) {
        Country country = (Country) obj;
        Country country1 = (Country) obj1;

        if (Integer.parseInt(country1.getZoneId()) == 1000) {
            // A negative result puts obj first, which sends the zone 1000 country to the end.
            return (Integer.parseInt(country.getZoneId()) == 1000) ? 0 : 0x80000001;
        }

        return ((Integer.parseInt(country.getZoneId()) == 1000) ? (0x7fffffff) : country
                .getCountryName().compareTo(country1.getCountryName()));
    }
}
