/*
 * Reads every row of the Units table in the Common database into Unit objects and returns them
 * sorted by Unit's natural ordering. The cursor is closed and the command released before sorting.
 */
package com.renmenex.myshopi.dataAccess;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.Collections;

public class DA_Unit {
    /**
     * LOAD unit information from DataBase
     */
    public static ArrayList<Unit> loadUnitsFromDataBase() {
        final ArrayList<Unit> units = new ArrayList<Unit>();
        final DbCommand command = new DbCommand("SELECT unitID, Name, NamePlurial, Position FROM Units", DatabaseFactory.Common);
        final CursorReader cursor = command.query();
        // Get unit info
        while (cursor.moveToNext()) {
            final int    unitID  = cursor.getInt("UnitID");
            final String name    = cursor.getString("Name");
            final String plural    = cursor.getString("NamePlurial");
            final int    order = cursor.getInt("Position");

            units.add(new Unit(unitID, name, plural, order));
        }

        cursor.close();
        command.release();

        // Rows are read in whatever order the query returns them, so this sort is what fixes the
        // order of the returned list.
        Collections.sort(units);

        return units;
    }
}
