/*
 * Fragment with two sub-tabs, starred and history, that share one sticky-header grid and adapter.
 * tabMode records the active tab (123 for history, 465 for starred, the default). It steers
 * refresh, the options menu, the context menu and HistoryAdapter's click logging. Each load
 * fetches ids from its cache, maps them to categories through CategoryCache and filters them with
 * MenuListHelper.buildVisibleList. The result goes to the adapter; the load then toggles the empty
 * text and tab selection and rebuilds the options menu. onCreateView must run before any load,
 * because loads touch the views it assigns.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.Activities.Helpers.MenuListHelper;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.FavoriteCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.myshopi.locale.Placement;
import com.ui.message.MessageBuilder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements View.OnClickListener
{
	private StickyGridHeadersGridView gridView;
    private TextView starredsTab;
    private TextView historyTab;
    private TextView emptyHistoryText;
    private TextView emptyStarredText;
	HistoryAdapter adapter;
	/**
	 * 123 means history and 465 means starred. The default of 465 makes the first refresh load
	 * favorites.
	 */
	int tabMode = 465;
	/**
	 * Static, so only one selection is held across instances. onCreateContextMenu sets it, and the
	 * menu actions and their dialog callbacks read it later.
	 */
	public static Category2 selectedItem;
	
	public HistoryFragment()
	{
	}
	
	private void loadHistory()
	{
		ArrayList<Ordering> orderings = HistoryCache.getTopHistories();
		// Emptiness is judged on the raw orderings, not on what buildVisibleList returns.
		if (orderings.size() > 0)
		{
			gridView.setVisibility(View.VISIBLE);
			emptyHistoryText.setVisibility(View.GONE);
		} else
		{
			gridView.setVisibility(View.GONE);
			emptyHistoryText.setVisibility(View.VISIBLE);
		}
		// Hides the other tab's empty text, which may still be showing from the previous load.
		emptyStarredText.setVisibility(View.GONE);
		ArrayList<Category2> items = new ArrayList<Category2>();
		for (Ordering ordering : orderings)
			items.add(CategoryCache.getCategory(ordering.id));
		adapter.setProducts(MenuListHelper.buildVisibleList(items));
		historyTab.setSelected(true);
		starredsTab.setSelected(false);
		tabMode = 123;
		// Rebuilds the options menu so prepareMenu offers the actions for the tab just loaded.
		getActivity().supportInvalidateOptionsMenu();
	}

	private void loadStarreds()
	{
		// Starred entries are resolved through each placement's leafletId.
		ArrayList<Placement> placements = FavoriteCache.getFavorites();
		if (placements.size() > 0)
		{
			gridView.setVisibility(View.VISIBLE);
			emptyStarredText.setVisibility(View.GONE);
		} else
		{	
			gridView.setVisibility(View.GONE);
			emptyStarredText.setVisibility(View.VISIBLE);
		}
		emptyHistoryText.setVisibility(View.GONE);
		ArrayList<Category2> items = new ArrayList<Category2>();
		for (Placement placement : placements)
			items.add(CategoryCache.getCategory(placement.leafletId));
		adapter.setProducts(MenuListHelper.buildVisibleList(items));
		historyTab.setSelected(false);
		starredsTab.setSelected(true);
		tabMode = 465;
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Reloads whichever tab was shown last.
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		if (tabMode == 123)
			loadHistory();
		else
			loadStarreds();
	}

	@Override
	public void prepareMenu(Menu menu)
	{
		super.prepareMenu(menu);
		// Actions are added only when the adapter holds items. The ids 4537, 378 and 63783 are
		// matched in handleMenuItem.
		if (adapter.items.size() > 0)
		{
			if (tabMode == 123)//pour historique
			 menu.add(Menu.NONE, 4537, Menu.NONE, getString(R.string.clearAllHistory));
			if (tabMode == 465)//pour favoris
			{
				menu.add(Menu.NONE, 378, Menu.NONE, getString(R.string.addAllFavoritesToList));
				menu.add(Menu.NONE, 63783, Menu.NONE, getString(R.string.clearAllFavorites));
			}
		}
	}

	@Override
	public void handleMenuItem(MenuItem item)
	{
		super.handleMenuItem(item);
		AlertDialog alert;
		switch (item.getItemId())
		{
			case 4537:
				alert = new AlertDialog.Builder(getActivity())
						.setTitle(getResources().getString(R.string.clearAllHistory))
						.setMessage(
								getResources().getString(
										R.string.allYourHistoryWillBeDeleted))
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										// Clearing happens only on OK. The refresh that follows
										// then shows the empty history text.
										HistoryCache.clearHistory();
										refresh();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.create();
				alert.show();
				break;

			case 63783:
				// Offered only while tabMode is 465, so the refresh after clearing reloads the
				// starred tab.
				alert = new AlertDialog.Builder(getActivity())
						.setTitle(getResources().getString(R.string.clearAllFavorites))
						.setMessage(
								getResources().getString(R.string.allYourFavoritesWillBeDeleted))
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										FavoriteCache.removeAllFavorites(true);
										refresh();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.create();
				alert.show();
				break;

			case 378:
				alert = new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.addAllFavorites))
						.setMessage(getString(R.string.allFavoritesWillBeAddToMyList))
						.setPositiveButton(getResources().getString(
										R.string.ok),
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
										// Adds each favorite to the current list as a new item and
										// skips ids CategoryCache cannot resolve. Tabs and grid
										// are refreshed once after the loop, so cells rebind and
										// look up their list items again.
										ArrayList<Placement> placements = FavoriteCache.getFavorites();
										for (Placement placement : placements)
										{
											Category2 category = CategoryCache.getCategory(placement.leafletId);
											if (category != null)
											{
												ListItem2 item = new ListItem2(category);
												BaseActivity.currentList.addItem(item, true);
												ListItemTracker.logAddToList(ItemAction.AddToList, "Starred", category);
											}
										}
										Tab_Fragments.refreshTabs();
										adapter.notifyDataSetChanged();
										MessageBuilder.make(getActivity(),
												getString(R.string.allFavoritesAreAddedToMyList),
												MessageBuilder.CONFIRM).show();
										
										Analytics.trackEvent("Interface", "Favorite", "AddAllFavoritesToList");
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.create();
				alert.show();
				break;
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
		// Each time this tab is shown, the active sub-tab is reloaded from the caches. The
		// analytics label is Starred whichever sub-tab is active.
		refresh();
		Analytics.trackEvent("Interface", "Tabs", "Starred");
	}
	
	@Override
	public void onClick(View v)
	{
		// The tab buttons change tabMode through the load methods; any other view is ignored.
		if (v == starredsTab)
			loadStarreds();
		else if (v == historyTab)
			loadHistory();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AlertDialog alert;
		switch (item.getItemId())
		{
			// Uses selectedItem from onCreateContextMenu. The dialog checks tabMode when OK is
			// pressed. On the starred tab, removal clears the category's active flag; on the
			// history tab, it deletes the entry from HistoryCache.
			case 35494:
				alert = new AlertDialog.Builder(getActivity())
						.setMessage(
								getResources().getString(
										tabMode == 123 ? R.string.thisProductWillBeClearedFromHistory
												: R.string.thisProductWillBeClearedFromStarreds))
						.setTitle(selectedItem.getName())
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										if (tabMode == 465)
											selectedItem.setActive(false);
										else
											HistoryCache.removeHistory(selectedItem);
										refresh();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.create();
				alert.show();
				break;

			case 39635:
				// setActive(true) is the counterpart of the setActive(false) used above to remove
				// a product from starred.
				selectedItem.setActive(true);
				MessageBuilder.make(getActivity(), selectedItem.getDisplayName() + " "
						+ getResources().getString(R.string.isAddToStarreds),
						MessageBuilder.CONFIRM).show();
				break;

			default:
				// Other ids get the superclass's answer; the ids handled here return true.
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Every cell's tag is a FavoriteViewHolder set by HistoryAdapter, which also registered
		// the cell for this menu.
		FavoriteViewHolder holder = (FavoriteViewHolder) v.getTag();
		selectedItem = holder.item;

		menu.setHeaderTitle(selectedItem.getName());

		menu.add(
				Menu.NONE,
				35494,
				2,
				getResources().getString(
						tabMode == 123 ? R.string.deleteFromHistory
								: R.string.deleteFromStarreds));
		// The add-to-starred entry appears only on the history tab, and only when isLinked is
		// false.
		if ((tabMode == 123) && !selectedItem.isLinked())
			menu.add(Menu.NONE, 39635, 3,
					getString(R.string.addToStarreds));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated with a null parent; contentView is inherited from BaseFragment.
		contentView = inflater.inflate(R.layout.history, null);

		gridView = (StickyGridHeadersGridView) contentView
				.findViewById(R.id.gridView);
		gridView.a();
		
		// The adapter stays empty until a refresh, such as the one in onShow, loads a tab.
		adapter = new HistoryAdapter(this);
		gridView.setAdapter(adapter);

		starredsTab = (TextView) contentView.findViewById(R.id.bt_Starreds);
		starredsTab.setOnClickListener(this);
		historyTab = (TextView) contentView.findViewById(R.id.bt_History);
		historyTab.setOnClickListener(this);

		emptyHistoryText = (TextView) contentView.findViewById(R.id.textView_EmptyHistory);
		emptyStarredText = (TextView) contentView.findViewById(R.id.textView_EmptyStarred);

		return contentView;
	}
}
