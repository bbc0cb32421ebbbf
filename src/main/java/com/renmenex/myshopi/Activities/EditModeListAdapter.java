/*
 * Edit-mode variant of the shopping list adapter. Each row shows the list name and a delete icon,
 * plus an edit icon when the list's isOwner is set, and each icon forwards its click to
 * ShoppingLists. Count and item lookups delegate to the parent, so both adapters read the same
 * lists.
 */
package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ShoppingList2;

final class EditModeListAdapter extends ShoppingListAdapter {
    EditModeListAdapter(ShoppingLists shoppinglists) {
        super(shoppinglists);
    }

    public final ShoppingList2 getShoppingList(int i) {
        return super.getShoppingList(i);
    }

    public final int getCount() {
        return super.getCount();
    }

    public final Object getItem(int i) {
        return super.getShoppingList(i);
    }

    public final long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * Unlike the parent, this uses no view holder. Each call looks the views up again and attaches
     * new click listeners.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
    	final ShoppingList2 shoppinglist = super.getShoppingList(i);
        if(view == null)
            view = lists.getLayoutInflater().inflate(R.layout.shopping_lists_lv_item_edit_mode, viewgroup, false);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        ImageView deleteIcon = (ImageView)view.findViewById(R.id.imageView_Delete);
        // The clicked list is read back from the icon's tag rather than captured, so the handler
        // acts on the list this row was last bound to.
        deleteIcon.setTag(shoppinglist);
        deleteIcon.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view) {
                lists.confirmRemoveList((ShoppingList2)view.getTag());
            }

        });
        textView.setText(shoppinglist.name);
        ImageView editIcon = (ImageView)view.findViewById(R.id.imageView_Edit);
        // Rows are recycled, so both branches must set visibility. Otherwise an edit icon left
        // over from an owned list would stay visible on a list the user does not own.
        if(shoppinglist.isOwner) {
            editIcon.setVisibility(View.VISIBLE);
            editIcon.setTag(shoppinglist);
            editIcon.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view) {
                    lists.editList((ShoppingList2)view.getTag());
                }
            });
        } else {
            editIcon.setVisibility(View.GONE);
        }
        return view;
    }
}
