/*
 * Describes a measurement unit and keeps a static catalog of all units, loaded once from the
 * database on first demand and then reused. findUnit loads the catalog when needed, while
 * findLoadedUnit expects loadUnits to have run already. Units sort by sortOrder and print as their
 * name, which Quantity uses for amounts up to 1.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.myshopi.dataAccess.DA_Unit;

import java.util.ArrayList;

public final class Unit implements Comparable {
    private int unitCode;
    private String name;
    private String symbol;
    private int sortOrder;

    public Unit(int anUnitCode, String aName, String aSymbol, int aSortOrder) {
        unitCode = anUnitCode;
        name = aName;
        symbol = aSymbol;
        sortOrder = aSortOrder;
    }

    private static ArrayList<Unit> units = null;

    public static Unit findLoadedUnit(int code) {
        for (Unit u : units) {
            if (u.unitCode == code)
                return u;
        }
        return null;
    }

    public static Unit findUnit(int code) {
        for (Unit u : getUnits()) {
            if (u.unitCode == code)
                return u;
        }
        return null;
    }

    public static void loadUnits() {
        // Loads only while the cache is null, so the cached list is not reloaded afterward.
        if (units == null)
            units = DA_Unit.loadUnitsFromDataBase();
    }

    public static ArrayList<Unit> getUnits() {
        if (units == null)
            loadUnits();
        return units;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final int getUnitCode() {
        return unitCode;
    }

    @Override
    public final int compareTo(Object o) {
        Unit otherUnit = (Unit) o;
        return Integer.valueOf(sortOrder).compareTo(otherUnit.sortOrder);
    }

    @Override
    public final String toString() {
        return name;
    }
}
