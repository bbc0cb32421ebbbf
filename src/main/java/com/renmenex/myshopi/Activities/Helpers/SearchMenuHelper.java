/*
 * Adds a search action that is always visible and collapsible, whose action view is a text field
 * with a clear button. Expanding it puts the shopping list fragment into search mode and focuses
 * the field with the keyboard. Collapsing it leaves search mode, empties the field, hides the
 * keyboard and rebuilds the options menu. Text changes and editor actions go to the listeners the
 * caller passes in.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.R;

public final class SearchMenuHelper {
    public static MenuItem addSearchItem(Menu menu, final ShoppingListFragment fragment,
        TextWatcher textWatcher, TextView.OnEditorActionListener editorListener) {
        MenuItem searchItem = menu.add(BaseActivity.getAppContext().getString(R.string.search))
                .setIcon(R.drawable.ic_action_search);
        MenuItemCompat.setActionView(searchItem, R.layout.actionbar_searchview);
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW makes a tap on the icon expand it into the search
        // field, which fires the expand and collapse callbacks below.
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final EditText text = (EditText) MenuItemCompat.getActionView(searchItem).findViewById(R.id.editText);
        text.setOnEditorActionListener(editorListener);
        text.addTextChangedListener(textWatcher);
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        final Button clearButton = (Button) MenuItemCompat.getActionView(searchItem).findViewById(R.id.bt_Clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                fragment.enterSearch();
                // Posting to the field's message queue defers focus and the keyboard until the
                // expanding action view has been processed.
                text.post(new Runnable() {

                    @Override
                    public void run() {
                        text.requestFocus();

                        KeyboardHelper.showKeyboard(fragment.getActivity().getBaseContext(), text);
                    }
                });
                // Returning true lets the item expand; returning false would keep it collapsed.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                fragment.exitSearch();
                // Clearing the field also passes an empty text through the caller's text watcher.
                text.setText("");
                fragment.hideKeyboard();
                fragment.getActivity().supportInvalidateOptionsMenu();
                return true;
            }
        });
        return searchItem;
    }
}
