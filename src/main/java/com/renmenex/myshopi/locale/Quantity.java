/*
 * Stores a list item's amount, free-text comment and unit code, and renders them as text using the
 * units of the item's category. Units are looked up by position in that category's unit list, with
 * code 8 as both the default and the fallback. describe joins the amount and the comment, while
 * getDisplayText shows the amount when there is one and the comment otherwise.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.helpers.StringUtils;

import java.util.ArrayList;

public final class Quantity {
    private float amount = 0f;
    private String comment = "";
    /**
     * Default unit code, also returned by getUnitCodeAt when the index is out of range.
     */
    private int unitCode = 8;

    public Quantity() {
    }

    public Quantity(String aComment, float anAmount, int anUnitCode) {
        comment = aComment;
        amount = anAmount;
        unitCode = anUnitCode;
    }

    /**
     * Returns 0 both when the first unit matches and when no unit matches, so callers cannot tell
     * the two cases apart.
     */
    public static int findUnitIndex(ListItem2 item, int unitCode) {
        int size = item.category.getUnits().size();
        for (int i = 0; i < size; i++) {
            if (item.category.getUnits().get(i).getUnitCode() == unitCode) {
                return i;
            }
        }
        return 0;
    }

    public static int getUnitCodeAt(ListItem2 item, int unitIndex) {
        ArrayList<Unit> products = item.category.getUnits();
        return unitIndex < products.size() ? products.get(unitIndex).getUnitCode() : 8;
    }

    /**
     * Matches the unit code from item.getQuantity(), not this object's unitCode. If that code is
     * absent, it falls back to the position of code 8, and then to 0.
     */
    public static int findSelectedUnitIndex(ListItem2 item) {
        int size = item.category.getUnits().size();
        for (int i = 0; i < size; i++) {
            if (item.category.getUnits().get(i).getUnitCode() == item.getQuantity().unitCode) {
                return i;
            }
        }
        return findUnitIndex(item, 8);
    }

    /**
     * Amounts between 0 and 1 print raw, followed by the unit's name from Unit.toString: 0.5 gives
     * "0.5 " plus that name. Exactly 1 goes through formatNumber and uses the name, and amounts
     * above 1 use the symbol. Zero, a negative amount or a category with no units gives an empty
     * string.
     */
    private String formatAmountWithUnit(ListItem2 item) {
        int UnitIndex = findSelectedUnitIndex(item);
        // findSelectedUnitIndex returns either a matched index, which is below size, or
        // findUnitIndex's result, which is below size or 0. So this test fails only when the unit
        // list is empty.
        if (UnitIndex < item.category.getUnits().size()) {
            if (amount > 0 && amount < 1) {
                return String.valueOf(amount)
                        + " " + String.valueOf(item.category.getUnits().get(UnitIndex));
            } else if (amount == 1) {
                return StringUtils.formatNumber(String.valueOf(amount)) + " "
                        + String.valueOf(item.category.getUnits().get(UnitIndex));
            } else if (amount > 1)
                return StringUtils.formatNumber(String.valueOf(amount)) + " "
                        + item.category.getUnits().get(UnitIndex).getSymbol();
        }
        return "";
    }

    public final float getAmount() {
        return amount;
    }

    public final String describe(ListItem2 item) {
        String result = "";
        if (findSelectedUnitIndex(item) < item.category.getUnits().size()) {
            if (amount == 0) {
                if (comment.length() > 0) {
                    result = comment;
                }
            } else {
                if (amount > 0 && amount < 1) {
                    result = String.valueOf(amount)
                            + " " + String.valueOf(item.category.getUnits().get(findSelectedUnitIndex(item)));
                }
                if (amount == 1) {
                    result = StringUtils.formatNumber(String.valueOf(amount)) + " "
                            + String.valueOf(item.category.getUnits().get(findSelectedUnitIndex(item)));
                } else if (amount > 1)
                    result = StringUtils.formatNumber(String.valueOf(amount)) + " "
                            + item.category.getUnits().get(findSelectedUnitIndex(item)).getSymbol();
                // Reached for any non-zero amount, so the comment is appended after " - " to
                // whatever amount text was built.
                if (comment.length() > 0) {
                    result += " - " + comment;
                }
            }
        }
        return result;
    }

    public final void setAmount(float anAmount) {
        amount = anAmount;
    }

    public final void setUnitCode(int anUnitCode) {
        unitCode = anUnitCode;
    }

    public final void setComment(String aComment) {
        comment = aComment;
    }

    public final String getComment() {
        return comment;
    }

    /**
     * Unlike describe, this never combines the two: a non-empty formatted amount wins, and the
     * comment is used only when that text is empty.
     */
    public final String getDisplayText(ListItem2 item) {
        String result = "";
        if (formatAmountWithUnit(item).length() != 0)
            result = formatAmountWithUnit(item);
        else if (comment.length() != 0)
            result = comment;
        return result;
    }

    public final int getUnitCode() {
        return unitCode;
    }
}
