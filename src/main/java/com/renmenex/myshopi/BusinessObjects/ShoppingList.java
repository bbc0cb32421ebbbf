/*
 * A named, positioned shopping list that owns its ListItem entries and can count the ones still
 * unchecked. Lists sort by position, then by name.
 */
package com.renmenex.myshopi.BusinessObjects;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

public class ShoppingList  implements Comparable<ShoppingList>{
    public UUID id = UUID.randomUUID();
    public String name;
    public Bitmap image;
    public ArrayList<ListItem> listItems = new ArrayList<>();
    public int position;

    public ShoppingList(UUID arg_Id, String arg_Name){
        id = arg_Id;
        name = arg_Name;
    }

    public void addListItem(ListItem ito) {
        listItems.add(ito);
    }

    /**
     * Counts the entries whose isChecked is false, so an empty list gives 0.
     */
    public int getItemToPurchaseCount() {

        int cpt = 0;
        for (ListItem li : listItems) {
            if(!li.isChecked) {
                cpt++;
            }
        }

        return cpt;
    }

    @Override
    public int compareTo(ShoppingList another) {
        //gives more importance to "Position", sort on "Name" only as a tie-breaking mechanism
        int result = Integer.valueOf(position).compareTo(Integer.valueOf(another.position)) * 100;

        String name1 = name==null ? "" : name;
        String name2 = another.name==null ? "" : another.name;
        // Name only decides when positions are equal. A null name compares as "", so it sorts
        // before any non-empty name.
        result = result != 0 ? result : name1.compareTo(name2);
        return result;
    }

}
