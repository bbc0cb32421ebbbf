/*
 * Activity with a ViewPager of two or three tabs for creating a shopping list. The first is a
 * featured-retailers tab, present only when LeafletRetailerCache has featured retailers, followed
 * by a retailer grid and a details tab with a name field. Buttons, indicator images and fragments
 * are kept in lists that share indices, so a button's position picks its page. createShopList
 * saves the new list and returns its guid as "shopListGuid". Activity results go to the fragment
 * on the current page.
 */
package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;

public class Create_List extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	TextView				filterOther;
	TextView				filterCommerces;
	TextView                filterSupermarket;
	ViewPager				pager;
	boolean                 hasSupermarketTab;
	/**
	 * tabButtons, tabIndicators and tabFragments share indices: index i in each refers to the same
	 * tab.
	 */
	ArrayList<TextView>		tabButtons      	= new ArrayList<TextView>();
    private ArrayList<ImageView> tabIndicators = new ArrayList<ImageView>();
	ArrayList<BaseFragment>	tabFragments    	= new ArrayList<BaseFragment>();
	/**
	 * Index of the details tab, which is always last: 2 with the supermarket tab and 1 without.
	 */
	int                     lastTabIndex;
	/**
	 * Page selected before the current one. It stays -1 until the first onPageSelected, so no
	 * fragment gets onHide then.
	 */
	int                     currentPage         = -1;

	private void updateIndicators(int index) {
		for (ImageView indicator : tabIndicators) {
			// Each indicator appears once in the list, so indexOf gives its own position.
			indicator.setVisibility(tabIndicators.indexOf(indicator) == index ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public final void createShopList(ListMeta retailer, String customName, String category) {
		String name;
		// A retailer's label takes precedence, so customName is used only when retailer is null.
		if(retailer != null) {
			name = retailer.label;
		} else {
			name = customName;
		}

        ShoppingList2 list = new ShoppingList2(name, retailer);
		// The image is set before save so it is stored with the list.
		list.setImage(category, true);

        list.save(true, true);

        Intent sreturn = (new Intent()).putExtra("shopListGuid", list.uuid.toString());

		setResult(RESULT_OK, sreturn);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		applyLocale();

		// Only the fragment on screen receives the result.
		BaseFragment currentFragment = tabFragments.get(pager.getCurrentItem());
		currentFragment.handleActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v)
	{
		// A button's index in tabButtons is its page, and false switches pages without the scroll
		// animation.
		pager.setCurrentItem(this.tabButtons.indexOf(v), false);
		if (v == filterOther) {
			// The details tab's name field gets the keyboard only when its own button is tapped,
			// and any other button hides it.
			KeyboardHelper.showKeyboard(getBaseContext(), ((ListDetailsFragment) tabFragments.get(lastTabIndex)).nameEdit);
		}
		else {
			KeyboardHelper.hideKeyboard(getBaseContext(), ((ListDetailsFragment) tabFragments.get(lastTabIndex)).nameEdit);
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {	super.onConfigurationChanged(newConfig); }

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_list);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false); 
		showBackNavigation(false);
		
		pager = (ViewPager) findViewById(R.id.viewPager);

        // The tab count follows from whether featured retailers exist, and lastTabIndex and every
        // list below depend on it.
        hasSupermarketTab = LeafletRetailerCache.getFeaturedRetailers().size() > 0;
        lastTabIndex = hasSupermarketTab ? 2 : 1;

		if(hasSupermarketTab) {
			filterSupermarket = (TextView) findViewById(R.id.bt_Filter_Supermarkt);
			filterSupermarket.setOnClickListener(this);
			tabButtons.add(filterSupermarket);
			tabIndicators.add((ImageView) findViewById(R.id.imageView_Left));
		} else {
			((TextView) findViewById(R.id.bt_Filter_Supermarkt)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.imageView_Separator1)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.imageView_Left)).setVisibility(View.GONE);
		}

		filterCommerces = (TextView) findViewById(R.id.bt_Filter_Commerces);
		filterCommerces.setOnClickListener(this);
		tabButtons.add(filterCommerces);
		tabIndicators.add((ImageView) findViewById(R.id.imageView_Center));
		
		filterOther = (TextView) findViewById(R.id.bt_Filter_Other);
		filterOther.setOnClickListener(this);
		tabButtons.add(filterOther);
		tabIndicators.add((ImageView) findViewById(R.id.imageView_Right));
		
		if (hasSupermarketTab) {
			tabFragments.add((BaseFragment) Fragment.instantiate(this, CreateListRetailersFragment.class.getName()));
		}

		tabFragments.add((BaseFragment) Fragment.instantiate(this, RetailerGridFragment.class.getName()));
		tabFragments.add((BaseFragment) Fragment.instantiate(this, ListDetailsFragment.class.getName()));

		// The first page's indicator is lit here before any page change has run.
		updateIndicators(0);

		// A limit of 2 on each side keeps up to three pages alive, which covers every tab. The
		// casts to ListDetailsFragment below therefore reach a created fragment.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new CreateListPagerAdapter(this, super.getSupportFragmentManager(), tabFragments));
	}

	public void onPageScrollStateChanged(int state) {
		// Keyboard changes wait until scrolling settles. The details tab gets focus and the
		// keyboard, and every other tab hides it.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (pager.getCurrentItem() != lastTabIndex) {
				KeyboardHelper.hideKeyboard(getBaseContext(), ((ListDetailsFragment) tabFragments.get(lastTabIndex)).nameEdit);
			}
			if (pager.getCurrentItem() == lastTabIndex) {
				((ListDetailsFragment) tabFragments.get(lastTabIndex)).nameEdit.requestFocus();
				KeyboardHelper.showKeyboard(getBaseContext(), ((ListDetailsFragment) tabFragments.get(lastTabIndex)).nameEdit);
			}
		}
	}

	public void onPageScrolled(int i, float f, int u) { }
	public void onPageSelected(int position) {
		updateIndicators(position);
		// The new page gets onShow before the previous page gets onHide.
		tabFragments.get(position).onShow();

		if(currentPage != -1) {
			tabFragments.get(currentPage).onHide();
		}
		currentPage = position;
	}
}
