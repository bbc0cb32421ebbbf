package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ShoppingList2;

/**
 * Rows for edit mode. Every list gets a delete icon, and only new lists get an edit icon.
 */
final class EditModeListAdapter extends ShoppingListAdapter {
    final ShoppingLists lists2;

    EditModeListAdapter(ShoppingLists shoppinglists) {
        super(shoppinglists);
        lists2 = shoppinglists;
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

    public final View getView(int i, View view, ViewGroup viewgroup) {
    	final ShoppingList2 shoppinglist = super.getShoppingList(i);
        if(view == null)
            view = lists2.getLayoutInflater().inflate(R.layout.shopping_lists_lv_item_edit_mode, viewgroup, false);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        ImageView imageview = (ImageView)view.findViewById(R.id.imageView_Delete);
        // Handlers read the list from the icon's tag, so a recycled row acts on the list it shows
        // now.
        imageview.setTag(shoppinglist);
        imageview.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view1) {
                lists2.confirmRemoveList((ShoppingList2)view1.getTag());
            }

        });
        textView.setText(shoppinglist.name);
        ImageView imageview1 = (ImageView)view.findViewById(R.id.imageView_Edit);
        if(shoppinglist.isNew) {
            imageview1.setVisibility(View.VISIBLE);
            imageview1.setTag(shoppinglist);
            imageview1.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view1) {
                    lists2.editList((ShoppingList2)view1.getTag());
                }
            });
        } else {
            // Set to GONE on every bind so a recycled row that showed a new list does not keep its
            // edit icon.
            imageview1.setVisibility(View.GONE);
        }
        return view;
    }
}
