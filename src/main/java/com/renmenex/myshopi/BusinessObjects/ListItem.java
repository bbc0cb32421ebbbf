/*
 * One shopping-list entry with a name, quantity text, checked flag, image and position, ordered so
 * that unchecked entries come first and position breaks ties.
 */
package com.renmenex.myshopi.BusinessObjects;

import android.graphics.Bitmap;

import java.util.UUID;

public class ListItem implements Comparable<ListItem>{
    public UUID id;
    public String name;
    public String quantityAndNote;
    public boolean isChecked;
    public int position;
    public Bitmap image;

    public ListItem(UUID arg_Id, String arg_Name){
        id = arg_Id;
        name = arg_Name;
    }

    @Override
    public int compareTo(ListItem item) {
        //gives more importance to "IsChecked", sort on "Position" only as a tie-breaking mechanism
        int result = Boolean.valueOf(isChecked).compareTo(Boolean.valueOf(item.isChecked)) * 100
                + Integer.valueOf(position).compareTo(Integer.valueOf(item.position));

        // The flag term is ±100 and the position term is -1, 0 or 1, so the flag always decides.
        // For example, unchecked at position 5 against checked at 0 gives -100 + 1 = -99.
        return result;
    }

}
