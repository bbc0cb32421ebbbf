/*
 * Shows one leaflet, looked up by the GUID extra, as a swipeable pager, with an overview grid,
 * share and favourite buttons, and a "knip" mode that crops a snapshot of the page and adds it to
 * a shopping list. Menu item 3948 enters knip mode and 6386 confirms the crop. The crop is then
 * added to a list chosen directly, or picked in SelectList2, which returns with request code 1458.
 * restoreViewer undoes every knip-mode change. Selecting a page prefetches upcoming page images on
 * a background thread and records an analytics page view.
 */
package com.renmenex.leaflets.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.net.ImageCacheType;
import com.renmenex.leaflets.Activities.Views.ImageViewTouchViewPager;
import com.renmenex.leaflets.Activities.Views.OverviewAdapter;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.model.LeafletCategory;
import com.renmenex.leaflets.cache.LeafletCache;
import com.renmenex.leaflets.imagequality.ImageQualityResolver;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.settings.Activities.SelectList2;
import com.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.UUID;

public class Viewer extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	Leaflet leaflet;

	public ImageViewTouchViewPager pager;
	public GridView overviewGrid;
	private CropImageView cropView;
	private TextView introText;
	/**
	 * Starts from the stored parameter; it becomes true for good once hideIntro runs.
	 */
	private boolean knipKnown = Parameters.getBoolean(ParameterKey.BUTLER_KNIP_KNOWN);
	private boolean knipMode;
	private Bitmap knipBitmap;
	private LeafletViewerPagerAdapter pagerAdapter;
	/**
	 * Set in onDestroy and read by prefetch threads so they stop after their current download.
	 */
	boolean destroyed = false;
	/**
	 * The result is c's width plus s's width wide and c's height tall, with c drawn at the left
	 * and s to its right. For example, c 100×200 and s 50×300 give 150×200, with s cut off below
	 * row 200. After any exception, whatever bitmap was already created is returned, or null if
	 * creation failed.
	 */
	public static Bitmap combineBitmaps(Bitmap c, Bitmap s) {

		Bitmap cs = null;
		try {
			int w;
			int h;
			if (c.getWidth() > s.getWidth()) {
				w = c.getWidth() + s.getWidth();
				h = c.getHeight();
			}
			else {
				w = c.getWidth() + s.getWidth();
				h = c.getHeight();
			}

			cs = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			Canvas comboImage = new Canvas(cs);

			comboImage.drawBitmap(c, 0f, 0f, null);
			comboImage.drawBitmap(s, c.getWidth(), 0f, null);
		}
		catch (Exception e) {
		}

		return cs;
	}

	private ImageButton overviewButton;

	private ImageButton shareButton;
	private TextView descriptionText;
	private ImageButton starredButton;

	/**
	 * URLs currently downloading. They are shared between prefetch threads and always accessed
	 * under lock.
	 */
	ArrayList<String> pendingPages = new ArrayList<String>();
	Object lock = new Object();

	/**
	 * Downloads up to 10 pages from offset, but not past pageCount, on a minimum-priority thread,
	 * skipping URLs another thread is already fetching. For example, offset 5 with pageCount 8
	 * fetches pages 5 to 8.
	 */
	private void prefetchPages(final int offset) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int pageNum = offset;
				while ((pageNum < offset + 10) && (pageNum <= leaflet.pageCount)) {
					String url = leaflet.pageUrl(pageNum, ImageQualityResolver.getImageQuality(getBaseContext()));
					if (!isPending(url)) {
						synchronized (lock) {
							pendingPages.add(url);
						}
						Downloader.download(getBaseContext(), ImageCacheType.LEAFLET_PAGES, url, false);
						synchronized (lock) {
							pendingPages.remove(url);
						}
						// stop when the user has moved to another page or the viewer is gone
						if (offset != pager.getCurrentItem() + 2 || destroyed) {
							return;
						}
					}
					pageNum++;
				}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void addToList(ShoppingList2 list) {
		LeafletCategory cat = new LeafletCategory(getString(R.string.Promo_X, leaflet.displayName()), leaflet.guid);
		// knipBitmap must already hold the crop set by the OK menu handler; the saved image's path
		// becomes the category code.
		cat.setCode(ImageStorage.saveBitmap(knipBitmap, getBaseContext()).toString(), true);
		cat.store();

		ListItem2 item = new ListItem2(cat);
		// The valid-until comment is added only when the leaflet has an end date.
		if (leaflet.validUntil != null) {
			item.getQuantity().setComment(
					getString(R.string.promo_ValidUntil, DateHelper.formatDate(leaflet.validUntil, true)));
		}

		list.addItem(item, true);

		MessageBuilder.make(
				Viewer.this,
				getString(R.string.Your_product_has_been_added_to_your_list_X, list.name),
				MessageBuilder.INFO).show();

		// After adding, the viewer leaves knip mode.
		restoreViewer();

		ListItemTracker.logAddToList(ItemAction.AddToList, "Leaflet", cat);
	}

	boolean isPending(String url) {
		synchronized (lock) {
			return pendingPages.contains(url);
		}
	}

	void hideIntro() {
		knipKnown = true;
		// The flag is persisted, so the knip introduction isn't shown again in later sessions.
		Parameters.setBoolean(ParameterKey.BUTLER_KNIP_KNOWN, true);
		introText.setVisibility(View.GONE);
	}

	private void restoreViewer() {
		pager.setVisibility(View.VISIBLE);
		cropView.setVisibility(View.GONE);
		cropView.setImageBitmap((Bitmap) null);
		descriptionText.setVisibility(View.GONE);
		knipMode = false;
		// Rebuilding the menu swaps the OK item back for the Knip item.
		supportInvalidateOptionsMenu();
		// View.setAlpha exists only from Honeycomb on, so older versions show and hide the buttons
		// instead of dimming them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overviewButton.setAlpha(1F);
			shareButton.setAlpha(1F);
			starredButton.setAlpha(1F);
		} else {
			overviewButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			starredButton.setVisibility(View.VISIBLE);
		}
		shareButton.setEnabled(true);
		starredButton.setEnabled(true);
		overviewButton.setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The list picker started from the OK handler returns the chosen list's GUID in
			// "resultListGuid".
			case 1458:
				ShoppingList2 list = ListCache.getList(UUID.fromString(data.getStringExtra("resultListGuid")));
				addToList(list);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves knip mode first, then closes the overview grid, and only then leaves the
		// activity.
		if (knipMode) {
			restoreViewer();
		} else {
			if (overviewGrid.getVisibility() == View.VISIBLE) {
				overviewGrid.setVisibility(View.GONE);
				supportInvalidateOptionsMenu();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == shareButton) {
			try {
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The leaflet name appears in parentheses only when it is set; with no app to
				// share to, nothing happens.
				sendIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						getString(
								R.string.leaflet_share_subject,
								leaflet.displayName(),
								leaflet.name != null ? "(" + leaflet.name + ") " : ""));
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						getString(
								R.string.leaflet_share_text,
								leaflet.displayName(),
								leaflet.name != null ? "(" + leaflet.name + ") " : "",
										leaflet.code));
				startActivity(Intent.createChooser(sendIntent, getString(R.string.promo_Share)));
			} catch (ActivityNotFoundException e) {}
		} else if (v == starredButton) {
			startActivity(new Intent(this, Favorite.class).putExtra("extraLeafletRetailerID", leaflet.retailer.guid
					.toString()));
		} else if (v == overviewButton) {
			overviewGrid.setVisibility(View.VISIBLE);
			// Posted, so the scroll to the first item runs after the grid's visibility change is
			// handled.
			overviewGrid.post(new Runnable() {
				@Override
				public void run() {
					overviewGrid.setSelection(0);
				}
			});
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leaflets_viewer);

		// The GUID is the extra that LeafletAdapter puts in when a leaflet is tapped.
		leaflet = LeafletCache.getLeaflet(UUID.fromString(getIntent().getStringExtra("extraLeafletGuid")));
		getSupportActionBar().setTitle(leaflet.displayName());

		cropView = (CropImageView) findViewById(R.id.CropImageView);

		introText = (TextView) findViewById(R.id.textView_IntroductionKnip);

		descriptionText = (TextView) findViewById(R.id.textView_DescriptionKnip);

		pagerAdapter = new LeafletViewerPagerAdapter(this);

		pager = (ImageViewTouchViewPager) findViewById(R.id.viewPager);
		pager.setOnPageChangeListener(this);
		pager.setOffscreenPageLimit(1);

		pager.setAdapter(pagerAdapter);

		shareButton = (ImageButton) findViewById(R.id.bt_Share);
		shareButton.setOnClickListener(this);
		starredButton = (ImageButton) findViewById(R.id.bt_Starred);
		starredButton.setOnClickListener(this);
		overviewButton = (ImageButton) findViewById(R.id.bt_Overview);
		overviewButton.setOnClickListener(this);

		overviewGrid = (GridView) findViewById(R.id.gridView);
		overviewGrid.setVisibility(View.GONE);
		overviewGrid.setAdapter(new OverviewAdapter(this, leaflet));

		// also track page 1
		Analytics2.track(AnalyticsCategory2.Leaflet, AnalyticsAction2.LeafletPageView,
				Analytics2.leafletParams(leaflet, null));
		// Page numbers are 1-based, matching the position + 1 that onPageSelected reports.
		Analytics2.track(AnalyticsCategory2.Leaflet, AnalyticsAction2.LeafletPageView,
				Analytics2.leafletParams(leaflet, 1));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (pagerAdapter != null) {
			// Knip is offered only outside knip mode, with the overview hidden and not on the last
			// pager item. With getCount 12, positions 0–10 show it and position 11 doesn't.
			if (!knipMode && (overviewGrid.getVisibility() != View.VISIBLE) && (pager.getCurrentItem() < pagerAdapter.getCount() - 1)) {
				MenuItem item = menu.add(Menu.NONE, 3948, Menu.NONE, "Knip");
				item.setIcon(R.drawable.ic_action_knip);
				MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			} else if (knipMode) {
				MenuItem item = menu.add(Menu.NONE, 6386, Menu.NONE, getString(R.string.ok));
				item.setIcon(R.drawable.ic_action_ok);
				MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 3948) {
			knipMode = true;
			hideIntro();
			// The drawing cache is copied with createBitmap because disabling the cache releases
			// its bitmap.
			pager.setDrawingCacheEnabled(true);
			Bitmap b = Bitmap.createBitmap(pager.getDrawingCache());
			pager.setDrawingCacheEnabled(false);
			cropView.setVisibility(View.VISIBLE);
			cropView.setImageBitmap(b);
			descriptionText.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			supportInvalidateOptionsMenu();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				overviewButton.setAlpha(.3F);
				shareButton.setAlpha(.3F);
				starredButton.setAlpha(.3F);
			} else {
				overviewButton.setVisibility(View.INVISIBLE);
				shareButton.setVisibility(View.INVISIBLE);
				starredButton.setVisibility(View.INVISIBLE);
			}
			// The buttons are disabled as well as dimmed, so they can't be used while cropping.
			shareButton.setEnabled(false);
			starredButton.setEnabled(false);
			overviewButton.setEnabled(false);
		} else if (item.getItemId() == 6386) {
			try {
				// The crop is stored in a field because addToList may run later, from
				// onActivityResult.
				knipBitmap = cropView.getCroppedImage();
				ArrayList<ShoppingList2> matchingLists = new ArrayList<ShoppingList2>();
				matchingLists = ListCache.getListsForLeaflet(leaflet.retailer);

				// The branch order matters. With no lists, one is created and named after the
				// retailer meta label, or the retailer name if there is no meta. A single list
				// without a retailer is used directly, and only after that are retailer-matched lists
				// considered.
				if ((ListCache.getLists().size() == 0)) // No list
				{
					ListMeta meta = LeafletRetailerCache.getRetailer(leaflet.retailer.guid);
					ShoppingList2 list = new ShoppingList2(meta != null ? meta.label : leaflet.retailer.name, meta);
					list.save(true, true);
					addToList(list);
				} else if (ListCache.getLists().size() == 1 && ListCache.getLists().get(0).retailer == null) // One list
					// unknown
					// retailer
				{
					addToList(ListCache.getLists().get(0));
				} else if ((matchingLists.size() == 1)) // One list known
															// retailer
				{
					addToList(matchingLists.get(0));
				} else if (matchingLists.size() > 1) // Multiple known
														// retailer
				{
					// With several matching lists the user picks one; onActivityResult finishes
					// the add.
					startActivityForResult(
							new Intent(this, SelectList2.class).putExtra("extraTitle", leaflet.displayName()),
							1458);
				} else // no known
						// retailer
				{
					// With no matching list the picker opens with the retailer recommended.
					startActivityForResult(new Intent(this, SelectList2.class).putExtra("extraTitle",
							leaflet.displayName()).putExtra("extraRecommendedRetailerID", leaflet.retailer.guid
									.toString()), 1458);
				}
			} catch (Exception e) {
				// Any failure is printed, reported to the user, and the viewer leaves knip mode.
				e.printStackTrace();
				MessageBuilder.make(
						Viewer.this,
						"The product could not be added to your list",
						MessageBuilder.INFO).show();
				restoreViewer();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 2 shows the knip introduction if it hasn't been seen; moving past position 3
		// marks it as seen for good.
		if (position == 2) {
			if (!knipKnown) {
				introText.setVisibility(View.VISIBLE);
			}
			supportInvalidateOptionsMenu();
		} else if (position > 3) {
			hideIntro();
		}
		// For example, position 3 prefetches pages 5 to 14, stopping at pageCount.
		prefetchPages(position + 2);
		supportInvalidateOptionsMenu();

		// send stats :
		Analytics2.track(AnalyticsCategory2.Leaflet, AnalyticsAction2.LeafletPageView,
				Analytics2.leafletParams(leaflet, position + 1));
	}
}
