/*
 * Shows the product catalogue one category level at a time: a grid of the children of
 * BaseActivity.shownCategory, an empty message when none is enabled, and a breadcrumb trail back
 * to the root. Grid taps, breadcrumbs and canGoBack change the shared static shownCategory, then
 * call refresh(scrollToTop, downloadImages), which reloads the adapter and rebuilds the trail. A
 * long press stores its target in the static contextItem, which the selection handler, delete
 * dialogs and editor launches then read. The options menu offers creating a product or category
 * and opening the shelves display settings.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.DynamicImages;
import com.renmenex.myshopi.cache.ListItemLookup;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.settings.Activities.ShelvesDisplayed;
import com.ui.message.MessageBuilder;

import java.util.ArrayList;

/**
 * Fragment that browses the product categories.
 */
public class ProductsFragment extends BaseFragment {
    /**
     * Shares the list held in BaseActivity.currentList when the fragment is built; products tapped
     * in the grid are added to it.
     */
    ShoppingList2 dataStore = BaseActivity.currentList;
    /**
     * Grid filled by ProductsAdapter; hidden when the shown category has no enabled child.
     */
    GridView gridView;
    private ProductsAdapter adapter;

    /**
     * Shown instead of the grid when the category has no enabled child.
     */
    private TextView emptyText;

    /**
     * Container that refresh rebuilds with one breadcrumb per level, from the root to the shown
     * category.
     */
    private LinearLayout navigationLayout;

    /**
     * Category whose cell was last long pressed. It is set in onCreateContextMenu and read by
     * every context menu action and its confirmation dialogs, so it must be set before they run.
     */
    public static Category2 contextItem;
    /**
     * Current fragment: set in onCreateView and onShow, cleared in onDestroy.
     */
    public static ProductsFragment instance;

    /**
     * Keeps any category already shown, since shownCategory is static, and starts at the root only
     * when none is set. The adapter is created here but stays empty until refresh calls reload.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.products, null);
        instance = this;

        if (BaseActivity.shownCategory == null)
            BaseActivity.shownCategory = CategoryCache.getRoot();

        gridView = (GridView)contentView.findViewById(R.id.gridView);

        adapter = new ProductsAdapter(this);

        gridView.setAdapter(adapter);

        navigationLayout = (LinearLayout)contentView.findViewById(R.id.layout_Navigation);

        emptyText = (TextView)contentView.findViewById(R.id.textView_Empty);

        return contentView;
    }

    /**
     * The view's tag must be a ViewHolder, which holds for the category, folder and product cells
     * that ProductsAdapter registers. Items with promoEligible set get edit and delete entries,
     * chosen by whether they are folders; other items get only the removal entry. Non-folder items
     * that are not linked also get the starring entry.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        contextItem = ((ViewHolder)v.getTag()).item;

        menu.setHeaderTitle(contextItem.getDisplayName());

        if (contextItem.promoEligible) {
            if (contextItem.isParent()) {
                menu.add(Menu.NONE, 23558, 1, getResources().getString(R.string.deleteThisCategory));
                menu.add(Menu.NONE, 22575, 1, getResources().getString(R.string.editThisCategory));
            } else {
                menu.add(Menu.NONE, 2234, 1, getResources().getString(R.string.editProduct));
                menu.add(Menu.NONE, 2856, 2, getResources().getString(R.string.deleteFromCategories));
            }
        } else {
            menu.add(Menu.NONE, 28675, 1, getString(R.string.deleteFromCategories));
        }

        if (!contextItem.isParent() && !contextItem.isLinked())
            menu.add(Menu.NONE, 20123, 1, getString(R.string.addToStarreds));
    }

    /**
     * Matches the ids added in onCreateContextMenu. Unknown ids go to the superclass, and every
     * handled id returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2234: // edit product
            case 22575: // edit category
                editItem(contextItem);
                break;
            case 2856: // delete product from categories
                confirmDelete();
                break;
            case 23558: // delete category
                // A category with any children, enabled or not, cannot be deleted: the alert is
                // shown and no confirmation dialog opens.
                if (contextItem.getChildren().size() > 0) {
                    MessageBuilder.make(getActivity(), getResources().getString(R.string.aCategoryMustBeEmptyToDeleteIt), MessageBuilder.ALERT).show();
                    break;
                }
                confirmDelete();
                break;
            case 20123: // add to starreds
                // Only marks the item active and shows a confirmation; the grid is not refreshed
                // here.
                contextItem.setActive(true);

                MessageBuilder.make(getActivity(), contextItem.getDisplayName() + " " + getResources().getString(R.string.isAddToStarreds), MessageBuilder.CONFIRM).show();
                break;
            case 28675: // remove a non editable item from categories
                new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.deleteX, contextItem.getDisplayName()))
                    .setMessage(getString(R.string.xWillBeRemoveFromCategories, contextItem.getDisplayName()))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Items without promoEligible are hidden rather than deleted: their
                            // extension is disabled and saved, then the grid and tabs are redrawn.
                            contextItem.extension.enabled = false;
                            contextItem.extension.save(true);

                            refresh(true, true);
                            Tab_Fragments.refreshTabs();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .create()
                    .show();
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Shared by product and category deletion. The message depends on whether contextItem is a
     * folder, and deletion happens only on OK, followed by a refresh that scrolls to the top.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(getActivity())
            .setMessage(contextItem.isParent() ? getResources().getString(R.string.thisCategoryWillBeDeleted) : getString(R.string.xWillBeRemoveFromCategories, contextItem.getDisplayName()))
            .setTitle(contextItem.getName())
            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    contextItem.delete(true);

                    refresh(true, true);
                    Tab_Fragments.refreshTabs();
                }
            })
            .setNegativeButton(getResources().getString(R.string.cancel), null)
            .create()
            .show();
    }

    /**
     * Folders open CreateParentCategory with their id as a string extra. Products already in a
     * list open Infos on that entry. Other products open Infos with the actionEditCategory action
     * on a new ListItem2 wrapped around the category, passed through BaseActivity.dataManager.
     */
    private void editItem(Category2 category) {
        if (category.isParent()) {
            startActivity(new Intent(getSafeContext(), CreateParentCategory.class).putExtra("categoryGuid", category.id.toString()));
        } else {
            ListItem2 item = ListItemLookup.findListItem(category);

            if (item != null) {
                BaseActivity.dataManager = item;

                startActivity(new Intent(getSafeContext(), Infos.class));
            } else {
                BaseActivity.dataManager = new ListItem2(category);

                startActivity(new Intent(getActivity(), Infos.class).setAction("actionEditCategory"));
            }
        }
    }

    /**
     * Downloads missing images but keeps the scroll position.
     */
    @Override
    public final void onShow() {
        super.onShow();

        instance = this;

        refresh(false, true);
    }

    /**
     * Redraws without scrolling or downloading images.
     */
    @Override
    public final void refresh() {
        super.refresh();

        refresh(false, false);
    }

    /**
     * Each breadcrumb's tag is its category, so a tap jumps straight to that level.
     */
    private View.OnClickListener breadcrumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseActivity.shownCategory = (Category2)v.getTag();

            refresh(true, true);
        }
    };

    /**
     * Rebuilds the grid, the empty message and the breadcrumb trail for
     * BaseActivity.shownCategory.
     */
    final void refresh(boolean scrollToTop, boolean downloadImages) {
        // The image download starts before the grid is rebuilt.
        if (downloadImages)
            DynamicImages.downloadMissingImages(getSafeContext(), BaseActivity.shownCategory);

        // The empty message names the category and is rendered from HTML.
        if (!BaseActivity.shownCategory.hasEnabledChild()) {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

            emptyText.setText(Html.fromHtml(getString(R.string.noProductInThisCategory, BaseActivity.shownCategory.getName())));
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        // reload must run before notifyDataSetChanged so the grid reads the new list.
        adapter.reload();
        adapter.notifyDataSetChanged();

        Category2 currentCategory = BaseActivity.shownCategory;

        navigationLayout.removeAllViews();

        ArrayList<TextView> breadcrumbs = new ArrayList<TextView>();

        // Walks from the shown category up through getParent until null, collecting labels leaf
        // first; the labels are then added in reverse so the root comes first. For Dairy under
        // Fresh under the root, the collected order is DAIRY, FRESH, PRODUCTS and the shown order
        // is PRODUCTS, FRESH, DAIRY.
        while (currentCategory != null) {
            TextView breadcrumb = (TextView)getActivity().getLayoutInflater().inflate(R.layout.breadcrumbs_item, null);

            breadcrumb.setTag(currentCategory);

            if (currentCategory == BaseActivity.shownCategory)
                breadcrumb.setTypeface(null, Typeface.BOLD);

            breadcrumb.setOnClickListener(breadcrumbClickListener);

            // The root gets the localised products label and no compound drawables; every other
            // level shows its display name in upper case.
            if (currentCategory == CategoryCache.getRoot()) {
                breadcrumb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                breadcrumb.setText(getString(R.string.products).toUpperCase());
            } else
                breadcrumb.setText(currentCategory.getDisplayName().toUpperCase());

            breadcrumbs.add(breadcrumb);

            currentCategory = currentCategory.getParent();
        }

        for (int i = breadcrumbs.size() - 1; i >= 0; i--) {
            navigationLayout.addView(breadcrumbs.get(i));
        }

        // A pending scrollToBottom request wins over scrollToTop and is cleared so it applies
        // once. Both scrolls are posted so they run after the grid has taken the new data.
        if (BaseActivity.scrollToBottom) {
            BaseActivity.scrollToBottom = false;

            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(gridView.getCount() - 1);
                }
            });
        } else if (scrollToTop)
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(0);
                }
            });

        // Rebuilds the options menu, because prepareMenu depends on whether the shown category is
        // locked.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
    }

    /**
     * Below the root, this moves up one level, refreshes and returns false. At the root it returns
     * true and changes nothing.
     */
    @Override
    public final boolean canGoBack() {
        if (BaseActivity.shownCategory != CategoryCache.getRoot()) {
            BaseActivity.shownCategory = BaseActivity.shownCategory.getParent();

            refresh(true, true);

            return false;
        } else
            return true;
    }

    /**
     * The create action appears only when the shown category is not locked; hiding categories is
     * offered in every case.
     */
    @Override
    public final void prepareMenu(Menu menu) {
        if (!BaseActivity.shownCategory.locked) {
            MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, 458, 0, getString(R.string.create)).setIcon(R.drawable.ic_action_new),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }

        menu.add(Menu.NONE, 357, 0, getString(R.string.hideCategories));
    }

    @Override
    public final void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            // Creating a product passes the shown category's id as its parent, except at the root,
            // where no parent extra is sent.
            case 458: // create
                CharSequence[] prompts = new CharSequence[] { getResources().getString(R.string.createAProduct), getResources().getString(R.string.createACategory) };

                new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.create))
                    .setItems(prompts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(getSafeContext(), Infos.class).setAction("actionCreate");

                                if (BaseActivity.shownCategory != CategoryCache.getRoot()) {
                                    intent.putExtra("extraCategoryParentGuid", BaseActivity.shownCategory.id.toString());
                                }

                                startActivity(intent);
                            } else if (which == 1) {
                                startActivity(new Intent(getSafeContext(), CreateParentCategory.class));
                            }
                        }
                    })
                    .create()
                    .show();
                break;
            case 357: // hide categories
                startActivity(new Intent(getActivity(), ShelvesDisplayed.class));
                break;
        }
    }

    /**
     * Any message redraws without scrolling or downloading images. The Handler is bound to the
     * looper of the thread that constructs the fragment.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refresh(false, false);
        }
    };
}
