/*
 * Builds two shareable forms of a shopping list. buildShareText gives plain text: pending items
 * grouped under uppercase headings by MenuBuilder, then the completed items, then a footer.
 * buildShareHtml starts with an encoded payload of every non-promo item, placed in two links. It
 * then repeats the same layout as HTML-escaped text with <br /> breaks. Promo categories are left
 * out of every part.
 */
package com.renmenex.myshopi.Helpers;

import android.content.Context;
import android.text.TextUtils;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.MenuBuilder;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ShareTextBuilder
{
    public static String buildShareText(ShoppingList2 shoppingList, Context context) {
        ArrayList<ListItem2> itemsToShare = MenuBuilder.buildMenu(shoppingList.pendingItems, context);
        String shoppingListContentText = "";

        String endOfLine = System.getProperty("line.separator");

        boolean firstTopLevelItem = true;

        // Skips entries with the checked-products id and promo categories. Top-level entries
        // become headings, and the rest become lines under the current heading.
        for (ListItem2 menuItem : itemsToShare) {
            if ((menuItem.category.id != MenuBuilder.CHECKED_PRODUCTS_ID) && (!menuItem.category.isPromoCategory())) {
                boolean addPrefix = false;

                if (menuItem.category.isTopLevel()) {
                    // A top-level entry named like the checked-products string is also skipped, so
                    // it neither prints nor counts as the first heading.
                    if (!menuItem.category.getName().equals(context.getResources().getString(R.string.checkedProducts))) {
                        // Every heading after the first gets two breaks before it, leaving one
                        // blank line between groups. For example: FRUIT, Apples (Gala), a blank
                        // line, then DAIRY.
                        if (!firstTopLevelItem)
                            addPrefix = true;
                        else
                            firstTopLevelItem = false;
                        if (addPrefix)
                            shoppingListContentText += endOfLine;
                        if (addPrefix)
                            shoppingListContentText += endOfLine;
                        shoppingListContentText += menuItem.category.getDisplayName().toUpperCase();
                    }

                }
                else if (menuItem.category.getDisplayName() != null) {
                    shoppingListContentText += endOfLine;
                    shoppingListContentText += menuItem.category.getDisplayName();
                    if (menuItem.getProductName().length() > 0)
                        shoppingListContentText += " (" + menuItem.getProductName() + ")";
                }
            }
        }

        ArrayList<ListItem2> checkedItems = shoppingList.completedItems;
        // A blank line is added only when at least one heading was written. The checked-products
        // label appears only when completed items exist.
        if (!firstTopLevelItem)
            shoppingListContentText += endOfLine + endOfLine;
        if (shoppingList.completedItems.size() > 0) {
            shoppingListContentText += context.getResources().getString(R.string.checkedProducts) + ":";
        }

        // Completed items are listed in their stored order, without grouping.
        for (ListItem2 item : checkedItems) {
            if(!item.category.isPromoCategory()) {
                shoppingListContentText += endOfLine;
                shoppingListContentText += item.category.getDisplayName();
                if (item.getProductName().length() > 0)
                    shoppingListContentText += " (" + item.getProductName() + ")";
            }
        }

        shoppingListContentText += endOfLine +  endOfLine + context.getResources().getString(R.string.createdByMyShopi);


        return shoppingListContentText;
    }

    public static String buildShareHtml(ShoppingList2 shoppingList, Context context) {
        StringBuilder html = new StringBuilder("");
        // Completed items come first, then pending ones.
        ArrayList<ListItem2> cList = new ArrayList<ListItem2>();
        cList.addAll(shoppingList.completedItems);
        cList.addAll(shoppingList.pendingItems);
        String shoppingListContentText = "";
        int countReal=0;

        // Each non-promo item becomes one record of fields separated by !& and ending in @&. For
        // example, id 42, amount 2, comment bio, unit kg, unchecked gives 0!&42!&2!&bio!&kg!&0@&.
        // A promo-eligible item adds ;&name;&parent id after its id.
        for (ListItem2 curr_item : cList) {
            if(curr_item.category.isPromoCategory())
                continue;
            countReal++;
            html.append(curr_item.category.promoEligible ? "1":"0");
            html.append("!&");
            html.append(curr_item.category.id);
            if(curr_item.category.promoEligible) {
                html.append(";&");
                // Ampersands in free text become spaces so they cannot form a false separator.
                html.append(curr_item.category.getName().replace('&',' '));
                html.append(";&");
                html.append(curr_item.category.getParent().id);
            }
            html.append("!&");
            html.append(curr_item.getQuantity().getAmount());
            html.append("!&");
            html.append(curr_item.getQuantity().getComment().replace('&',' '));
            html.append("!&");
            html.append(curr_item.getQuantity().getUnitCode());
            html.append("!&");
            html.append(curr_item.isChecked() ? "1" : "0");
            html.append("@&");
            // Stops after 300 records. Later items are not encoded, but they still appear in the
            // readable list below.
            if(countReal>=300)
                break;
        }
        // Drops the trailing "@&". With no non-promo item the builder is empty and the result is
        // an empty string.
        String shopShareResultShort = html.toString().substring(0,Math.max(0,html.length()-2));
        String shopShareResult = StringUtils.normalize(shopShareResultShort);

        int countProducts = 0;
        if(shopShareResult!=null){
            // Splitting on the record separator gives the count that picks the plural form of the
            // import caption.
            String[] products = shopShareResult.split("@&");
            countProducts = products.length;
        }

        String resultString = context.getResources().getQuantityString(R.plurals.importXProductsIn,countProducts,countProducts);

        try {
            shopShareResult = URLEncoder.encode(shopShareResult,"UTF-8");
            // URLEncoder turns spaces into +, so + is swapped for %20. Literal plus signs were
            // already encoded as %2B.
            shopShareResult = shopShareResult.replaceAll("[+]","%20");

        }catch (UnsupportedEncodingException e) {}
        // The same payload goes into an http link and a custom-scheme link, each labelled with the
        // product count and a platform text.
        String link = "<a href=\"http://shop-import.example/"+shopShareResult+"\"> "+resultString+" "+context.getResources().getString(R.string.myShopiOnAndroid)+"</a>";
        link+="<br />";
        link+="<a href=\"myShopi:"+shopShareResult+"\"> "+resultString+" "+context.getResources().getString(R.string.myShopiOnIphone)+"</a>";

        shoppingListContentText+=link;
        shoppingListContentText+="<br /><br />";



        ArrayList<ListItem2> itemsToShare = MenuBuilder.buildMenu(shoppingList.pendingItems, context);
        boolean firstTopLevelItem = true;

        // Mirrors the plain-text loop, with <br /> for breaks, "- " before each item line, and
        // HTML escaping of names.
        for (ListItem2 menuItem : itemsToShare) {
            if ((menuItem.category.id != MenuBuilder.CHECKED_PRODUCTS_ID) && (!menuItem.category.isPromoCategory())) {
                boolean addPrefix = false;

                if (menuItem.category.isTopLevel()) {
                    if (!menuItem.category.getName().equals(context.getResources().getString(R.string.checkedProducts))) {
                        if (!firstTopLevelItem)
                            addPrefix = true;
                        else
                            firstTopLevelItem = false;
                        if (addPrefix)
                            shoppingListContentText += "<br />";
                        if (addPrefix)
                            shoppingListContentText += "<br />";
                        shoppingListContentText += TextUtils.htmlEncode(menuItem.category.getDisplayName().toUpperCase());
                    }

                }
                else if (menuItem.category.getDisplayName() != null) {
                    shoppingListContentText += "<br />- ";
                    shoppingListContentText += TextUtils.htmlEncode(menuItem.category.getDisplayName());
                    if (menuItem.getProductName().length() > 0)
                        shoppingListContentText += " (" + TextUtils.htmlEncode(menuItem.getProductName()) + ")";
                }
            }
        }

        ArrayList<ListItem2> checkedItems = shoppingList.completedItems;


        if (!firstTopLevelItem)
            shoppingListContentText += "<br />" + "<br />";
        if (shoppingList.completedItems.size() > 0) {
            shoppingListContentText += context.getResources().getString(R.string.checkedProducts) + ":";
        }

        for (ListItem2 item : checkedItems) {
            if(!item.category.isPromoCategory()) {
                shoppingListContentText += "<br />- ";
                // String.valueOf turns a null display name into the text "null" before escaping.
                shoppingListContentText += TextUtils.htmlEncode(String.valueOf(item.category.getDisplayName()));
                if (item.getProductName().length() > 0)
                    shoppingListContentText += " (" + TextUtils.htmlEncode(item.getProductName()) + ")";
            }
        }

        // The footer links to the app name followed by .com/stores, then appends the tagline
        // string.
        shoppingListContentText += "<br /><br />" + "<a href=\"http://"+context.getResources().getString(R.string.app_name)+".com/stores\">"+ context.getResources().getString(R.string.app_name) +"</a>" +context.getResources().getString(R.string.myShopiTheFreeShoppingList);

        return shoppingListContentText;
    }
}
