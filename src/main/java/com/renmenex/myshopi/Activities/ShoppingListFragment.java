/*
 * Shows the current shopping list in one ListView and lets the user search products, act on the
 * list through the options menu, see a price total and keep the screen on. refreshList copies the
 * list's pending items (through MenuBuilder) and completed items into displayedItems, which backs
 * listAdapter. Text typed into the search action view goes through afterTextChanged, which fills
 * searchResults and swaps searchAdapter onto the same ListView. The inSearchMode flag is shared by
 * menu building, view visibility and scrolling. onShow and onHide bracket the visible period:
 * onShow refreshes and takes a wake lock, and onHide leaves search and releases every lock.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.speech.RecognizerIntent;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountSession;
import com.renmenex.analytics.Analytics;
import com.renmenex.barcode.BarcodeScanner;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.loyaltyCards.Activities.Show_Barcode;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.Activities.Helpers.MenuBuilder;
import com.renmenex.myshopi.Activities.Helpers.ProductNameComparator;
import com.renmenex.myshopi.Activities.Helpers.SearchAdapter;
import com.renmenex.myshopi.Activities.Helpers.SearchMenuHelper;
import com.renmenex.myshopi.Activities.Helpers.ShoppingListAdapter;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.ShareTextBuilder;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.VoiceRecognition.VoiceSearch;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Currency;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.myshopi.scan.ScanDispatcher;
import com.renmenex.settings.Activities.AisleOrder;
import com.renmenex.share.Activities.Contacts;
import com.renmenex.share.Activities.Shares;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.sync.Activities.Tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class ShoppingListFragment extends BaseFragment implements TextWatcher, OnFocusChangeListener, OnTouchListener, OnScrollListener
{
	/**
	 * Captured from BaseActivity.currentList when the fragment is constructed, so later changes to
	 * that static field do not reach this instance.
	 */
	ShoppingList2 shoppingList		= BaseActivity.currentList;
	
	/**
	 * Backing list of listAdapter, cleared and refilled in place by refreshList so the adapter
	 * keeps the same instance.
	 */
	private ArrayList<ListItem2> displayedItems	= new ArrayList<ListItem2>();
	/**
	 * Backing list of searchAdapter, refilled in place by afterTextChanged; the editor listener
	 * also reads it to detect the synthetic "create" entry.
	 */
	ArrayList<Category2> searchResults			= new ArrayList<Category2>();
	
	public ShoppingListAdapter	listAdapter;
	private SearchAdapter		searchAdapter;

	/**
	 * Every acquireWakeLock call adds a new lock here, so several can be held at once until
	 * releaseWakeLocks empties the list.
	 */
	private ArrayList<WakeLock>	wakeLocks			= new ArrayList<WakeLock>();
	
	/**
	 * Set on creation and on every show, cleared in onDestroy, so it can be null between
	 * destruction and the next creation.
	 */
	static public ShoppingListFragment	activeInstance;
	public ListView				listView;
	private TextView			totalPriceText;
	private RelativeLayout		priceLayout;
	
	public MenuItem			searchItem;
	
	private RelativeLayout	emptyLayout;
	public boolean			inSearchMode			= false;
	/**
	 * Holds the trimmed query, and lowercased once afterTextChanged finishes; an empty value means
	 * the plain list is showing.
	 */
	public String			searchText				= "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contentView	= inflater.inflate(R.layout.list, null);
		
		if (FeatureFlags.isPromoWithCameraEnabled(getSafeContext()))
			((TextView)contentView.findViewById(R.id.textView_Empty)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_arrow_list_2_decaled, 0, 0);

		activeInstance			= this;
		
		emptyLayout				= (RelativeLayout) contentView.findViewById(R.id.relativeLayout_Empty);
		searchAdapter			= new SearchAdapter(this, searchResults); 
		listAdapter				= new ShoppingListAdapter(displayedItems, this);
		
		listView				= (ListView) contentView.findViewById(R.id.listView);
		((Tab_Fragments)getActivity()).syncStatus	= (TextView) inflater.inflate(R.layout.list_item_sync_status, null);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		listView.addFooterView(((Tab_Fragments)getActivity()).syncStatus);
		
		listView.setAdapter(listAdapter);
		listView.setOnTouchListener(this);
		totalPriceText			= (TextView) contentView.findViewById(R.id.text_TotalPrice);
		priceLayout				= (RelativeLayout) contentView.findViewById(R.id.relativeLayout_Price);
		
		listView.setOnScrollListener(this);

		// Completed items older than 7,200,000 ms are removed on creation; for example one stamped
		// 7,200,001 ms before now goes, while one stamped 7,199,999 ms before now stays.
		if (shoppingList.completedItems.size() > 0)
		{
			boolean clearedList	= false;
			
			// Items checked more than two hours ago are moved to the history
			for (int i = 0; i < shoppingList.completedItems.size(); i++)
				if (System.currentTimeMillis() - Long.valueOf(shoppingList.completedItems.get(i).getTimestamp()) > 7200000)
				{
					shoppingList.removeItem(shoppingList.completedItems.get(i));
					clearedList			= true;
					// Steps i back after a removal so that, as the item leaves completedItems, the
					// item shifted into slot i is still checked.
					i--;
				}

			// The notice is shown only while the stored counter is below 11; each showing adds
			// one, so from zero it appears at most eleven times.
			if (clearedList && Parameters.getInt(ParameterKey.CLEAR_AFTER_2_HOURS_COUNT) < 11)
			{
				MessageBuilder.make(getActivity(), getResources().getString(R.string.checkedProductsHaveBeenMovedToHistory), MessageBuilder.INFO).show();
				Parameters.setInt(ParameterKey.CLEAR_AFTER_2_HOURS_COUNT, Parameters.getInt(ParameterKey.CLEAR_AFTER_2_HOURS_COUNT) + 1);
			}
		}
		
		onShow();
		return contentView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		activeInstance		= null;
	}
	
	@Override
	public final void onShow()
	{
		super.onShow();
		
		refreshList();
		((Tab_Fragments)getActivity()).updateSyncStatus();
		Analytics.trackEvent("Interface", "Tabs", "ShopList");
		activeInstance		= this;
		
		acquireWakeLock();
	}

	@Override
	public final void onHide()
	{
		super.onHide();
		
		if (searchItem != null)
			MenuItemCompat.collapseActionView(searchItem);
		
		hideKeyboard();
		exitSearch();

		releaseWakeLocks();
	}
	
	@Override
	public final void prepareMenu(Menu menu)
	{
		super.prepareMenu(menu);
		
		// In search mode, or when the fragment is detached, only what the base class adds remains
		// in the menu.
		if (inSearchMode || !isAdded())
			return;
		
		searchItem	= SearchMenuHelper.addSearchItem(menu, this, this, editorActionListener);
		
		// Items are counted as promo or regular and as checked or not; completed items go into the
		// same counters as pending ones.
		int pendingPlainItemsCount			= 0;
		int pendingCheckedItemsCount		= 0;
		int promoProductsCount				= 0;
		int promoProductsCheckedCount		= 0;
		
		for (ListItem2 item : shoppingList.pendingItems)
			if (item.category.isPromoCategory())
			{
				if (item.isChecked())
					promoProductsCheckedCount++;
				else
					promoProductsCount++;
			}
			else
			{
				if (item.isChecked())
					pendingCheckedItemsCount++;
				else
					pendingPlainItemsCount++;
			}
		// For example one unchecked regular item and one checked promo item give plain 1 and
		// promo-checked 1, which shows send, clear purchased and clear whole list.
		for (ListItem2 item : shoppingList.completedItems)
			if (item.category.isPromoCategory())
			{
				if (item.isChecked())
					promoProductsCheckedCount++;
				else
					promoProductsCount++;
			}
			else
			{
				if (item.isChecked())
					pendingCheckedItemsCount++;
				else
					pendingPlainItemsCount++;
			}		


		// Menu ids chosen here (378, 887, 5585, 345, 455, 123, 234, 456) are matched by the switch
		// in handleMenuItem.
		if (FeatureFlags.hasCamera(getSafeContext()) && ScanDispatcher.isScannerEnabled())
			MenuItemCompat.setShowAsAction(menu.add(0, 378, 0, getString(R.string.scanABarcode)).setIcon(R.drawable.ic_action_scan), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		
		// The loyalty-card action appears only when the list has a retailer and a card is cached
		// for that shop.
		if (shoppingList.retailer != null && CardCache.getCardByShop(shoppingList.retailer) != null)
			MenuItemCompat.setShowAsAction(menu.add(0, 887, 0, getString(R.string.See_my_loyalty_card_X, shoppingList.retailer.label)).setIcon(R.drawable.ic_action_cards), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

		if (FeatureFlags.isZoneOneOrTwo())
			menu.add(0, 5585, 0, getString(R.string.Share));
		// Sending needs at least one non-promo item; the label depends on whether the device
		// reports telephony.
		if( pendingPlainItemsCount + pendingCheckedItemsCount > 0 )
			menu.add(0, 345, 0, getString(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? R.string.sendBySmsEmail : R.string.sendByMail));

		if (DeviceUtils.isVoiceRecognitionAvailable(getSafeContext()) && Parameters.getBoolean(ParameterKey.voiceRecognitionEnabled))
			menu.add(0, 455, 0, getString(R.string.voiceRecognition)).setIcon(R.drawable.ic_action_voice_recognition);
		
		if( pendingCheckedItemsCount + promoProductsCheckedCount > 0 )
			menu.add(0, 123, 0, getString(R.string.clearAllPurchased));

		if( pendingPlainItemsCount + promoProductsCount > 0 )
			menu.add(0, 234, 0, getString(R.string.clearWholeShoppingList));
		
		menu.add(0, 456, 0, getString(R.string.aisleOrder));
		
	}
	
	@Override
	public final void handleMenuItem(MenuItem item)
	{
		super.handleMenuItem(item);
		
		switch (item.getItemId())
		{
			// Id 963 enters search mode, rebuilds the menu (prepareMenu then returns early) and
			// expands the search action view.
			case 963:
				enterSearch();
				getActivity().supportInvalidateOptionsMenu();
				MenuItemCompat.expandActionView(searchItem);
				break;
				
			case 378:
				ScanDispatcher.start2(getActivity());
				break;
			
			case 5585:
			{
				// Users not logged in or without automatic sync get the tutorial; otherwise
				// sharing needs the list cached and the user to be owner or the list to carry an
				// owner email, else nothing happens.
				if (!AccountSession.isLoggedIn() || !Parameters.getBoolean(ParameterKey.SYNC_AUTO))
				{
					startActivity(new Intent(getActivity(), Tutorial.class).putExtra("extraCanGoBack", true));
					getActivity().overridePendingTransition(R.anim.profil_help_translate_up, R.anim.profil_help_nothing);
				}
				else if (ListCache.getList(shoppingList.uuid) != null && (shoppingList.isOwner || shoppingList.ownerEmail != null))
				{
					// With no existing shares the contact picker opens; otherwise the share
					// management screen opens.
					if (ListShareRepository.getShares(shoppingList).size() == 0)
						startActivity(new Intent(getActivity(), Contacts.class).putExtra("extraShoppingListID", shoppingList.uuid.toString()));
					else
						startActivity(new Intent(getActivity(), Shares.class).putExtra("extraShoppingListID", shoppingList.uuid.toString()));
				}
			} break;
			
			case 123:
				// Confirmation dialog; only OK clears checked items, then the list and menu are
				// rebuilt.
				new AlertDialog.Builder(getActivity()).setTitle(shoppingList.name).setMessage(getResources().getString(R.string.allYourCheckedProductsWillBeDeletedAndSendToHistory))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							shoppingList.clearCompletedItems();
							refreshList();
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
				break;
				
				case 234:
					// Clears every item after confirmation and refreshes all tabs as well, not
					// just this list.
					new AlertDialog.Builder(getActivity()).setTitle(shoppingList.name).setMessage(getResources().getString(R.string.allYourProductsWillBeDeletedAndSendToHistory))
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								shoppingList.clearAllItems();
								refreshList();
								Tab_Fragments.refreshTabs();
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
					break;
					
			case 345:
			{
				// On telephony devices the user picks SMS (positive button) or email (negative
				// button); other devices go straight to email.
				if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
					new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.sendBySmsEmail))
					.setPositiveButton(getResources().getString(R.string.sms), new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							Analytics.trackEvent("Menu", "List", "SMS");
							// An empty list gives an informational message instead of opening a
							// composer.
							if (shoppingList.pendingItems.size() == 0 && shoppingList.completedItems.size() == 0)
								MessageBuilder.make(getActivity(), getResources().getString(R.string.impossibleTheShoppingListIsEmpty), MessageBuilder.INFO).show();
							else
								try
								{
									// A missing SMS app raises ActivityNotFoundException, which is
									// swallowed so nothing happens.
									startActivity(new Intent("android.intent.action.VIEW").putExtra("sms_body", ShareTextBuilder.buildShareText(shoppingList, getSafeContext())).setType("vnd.android-dir/mms-sms"));
								}
								catch (ActivityNotFoundException e) {}
						}
					})
					.setNegativeButton(getResources().getString(R.string.email), new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							sendEmail();
						}
					}).create().show();
				else
					sendEmail();
			} break;
			
			case 455:
				Analytics.trackEvent("VoiceRecognition", "Launch", "Launch");
				VoiceSearch.startVoiceRecognition(getActivity());
				break;
							
			case 887:
				// The card is looked up from BaseActivity.currentList's retailer, and its uuid is
				// passed as the card id.
				startActivity(new Intent(getActivity(), Show_Barcode.class).putExtra("extraCardID", CardCache.getCardByShop(BaseActivity.currentList.retailer).uuid.toString()));
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.profil_help_nothing);
				break;
				
			case 456:
				// The aisle-order screen receives this list's uuid as a string.
				startActivity(new Intent(getActivity(), AisleOrder.class).putExtra("extraListGuid", shoppingList.uuid.toString()));
				break;
		}
	}
	/**
	 * Checks for an empty list, then shows an indeterminate progress dialog and starts a chooser
	 * for mailto apps on a worker thread, with the subject holding the list name and the body the
	 * list rendered from HTML.
	 */
	final void sendEmail()
	{
		Analytics.trackEvent("Menu", "List", "Email");
		if (shoppingList.pendingItems.size() == 0 && shoppingList.completedItems.size() == 0)
			MessageBuilder.make(getActivity(), getResources().getString(R.string.impossibleTheShoppingListIsEmpty), MessageBuilder.INFO).show();
		else
		{
			final ProgressDialog dialog		= ProgressDialog.show(getActivity(), getResources().getString(R.string.pleaseWait), getResources().getString(R.string.emailPreparation), true);
			
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
							.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shoppingList) + " : \"" + shoppingList.name + "\"")
							.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(ShareTextBuilder.buildShareHtml(shoppingList, getSafeContext()))), getString(R.string.email)));
					}
					catch (ActivityNotFoundException e) {}
					// Runs after the chooser is started or its failure is swallowed, so the
					// progress dialog is dismissed in both cases.
					dialog.dismiss();
				}
			}).start();
		}
	}
	
	/**
	 * Does nothing unless the wakeLock parameter is on; otherwise takes a new dim-screen lock and
	 * restarts the ten-minute release timer, so each touch pushes the release back.
	 */
	private final void acquireWakeLock()
	{
		if (!Parameters.getBoolean(ParameterKey.wakeLock))
			return;
		
		WakeLock	wakeLock	= ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ShoppingList_Activity wakeLock");
		wakeLocks.add(wakeLock);
		wakeLock.acquire();
		
		// Release the wake locks after ten minutes without touch
		wakeLockHandler.removeMessages(0);
		wakeLockHandler.sendEmptyMessageDelayed(0, 600000);
	}
	
	/**
	 * Created on the thread that constructs the fragment; its only message (what 0) releases all
	 * wake locks.
	 */
	Handler					wakeLockHandler		= new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			releaseWakeLocks();
		}
	};
	
	/**
	 * Releases each lock that is still held and removes it, always taking index 0 until the list
	 * is empty.
	 */
	final void releaseWakeLocks()
	{
		while (wakeLocks.size() > 0)
		{
			if (wakeLocks.get(0).isHeld())
				wakeLocks.get(0).release();
			
			wakeLocks.remove(0);
		}
	}
	
	@Override
	public final void refresh()
	{
		super.refresh();
		refreshList();
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.handleActivityResult(requestCode, resultCode, data);
		// A successful result for request 15295 carries either a scanner restart flag or a scanned
		// code; a result without extras is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 15295)
		{
			Bundle extras = data.getExtras();
			if( extras == null )
				return;
			if( extras.containsKey( "RestartScanner")) {
				// Stores the landscape preference as the inverse of
				// BarcodeScanner.hideKeyboardFlag before restarting the scanner.
				Parameters.setBoolean(ParameterKey.scannerInLandscape, ! BarcodeScanner.hideKeyboardFlag);
				ScanDispatcher.start2(getActivity()) ;				
			} else {			
				ScanDispatcher.handleCode(getActivity(), extras.getString("SCAN_RESULT"));
			}
		}
		else if (requestCode == 1234 && resultCode == Activity.RESULT_OK)
		{
			// Hand the speech recognition results to the voice search
			VoiceSearch.searchAndOpen(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS), getActivity());
		}
	}
	
	
	/* Search related OnEditorActionListener */
	
	TextView.OnEditorActionListener	editorActionListener	= new TextView.OnEditorActionListener()
	{
		// On Done with a non-blank query, when the only result is the dirty synthetic entry, opens
		// Infos to create a product of that name and consumes the event; otherwise returns false
		// so default handling runs.
		@Override
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			String query					= v.getText().toString().trim();
			
			if (actionId == EditorInfo.IME_ACTION_DONE && query.length() > 0)
			{
				if( searchResults != null && searchResults.size() == 1 && searchResults.get(0).dirty) {
					startActivity(new Intent(getActivity(), Infos.class).putExtra("newCategoryName", query).setAction("actionCreate"));
					hideKeyboard();
					return true;
				}
			}
			return false;
		}
	};
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) { }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

	/**
	 * Runs the product search on each edit of the search field and switches the ListView between
	 * searchAdapter and listAdapter.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		String str = s.toString();
		int length = str.length();
		// A field holding only a single space is emptied; the delete edits the Editable and so
		// triggers this watcher again.
		if ( str.equals(" ") ) {
			s.delete(length - 1, length);
		}
		
		// Returns early when the trimmed text equals the stored searchText.
		if (s.toString().trim().equals(searchText))
			return;
		
		searchText		= s.toString().trim();
		
		if (searchText.length() > 0)
		{
			if (listView.getAdapter() != searchAdapter)
				listView.setAdapter(searchAdapter);
			
			searchResults.clear();
			
			ArrayList<Category2>	categories	= searchResults;
			String	query	= searchText;
			
			{
				// The query is normalized, lowercased and split on single spaces; only the first
				// word sets the sort comparator's query.
				String[] words	= StringUtils.normalize(query.trim().toLowerCase()).split(" ");
				
				ArrayList<Category2>	list	= new ArrayList<Category2>();
				// Keeps only active leaf categories that are not promo, parent or top-level and
				// that match the words.
				for (Category2 category : CategoryCache.getCategories())
					if (!category.isPromoCategory() && !category.isParent() && !category.isTopLevel() && category.isActive() && category.matchesWords(words))
						list.add(category);
						
				ProductNameComparator.getInstance().setQuery(words[0]);
				Collections.sort(list, ProductNameComparator.getInstance());
						
				// Offer to create a new product when no exact match was found
				if( list.size() == 0 || ! StringUtils.normalize(list.get(0).getDisplayName()).toLowerCase().equals(StringUtils.normalize(query.trim().toLowerCase())) ) {
					// Synthetic entry with a random UUID, the query as both names and the default
					// root as parent; dirty marks it for the editor listener.
					Category2	item	= new Category2(UUID.randomUUID(), query, query, "0", Category2.DEFAULT_ROOT_ID, new ArrayList<>(), words, 99999, true, "000000000000", true, false, null);				
					item.dirty	= true;
					list.add(0,item);
				}
				
				categories.addAll(list);
			}
			
			searchAdapter.notifyDataSetChanged();
		}
		else if (listView.getAdapter() != listAdapter)
			listView.setAdapter(listAdapter);
		
		searchText		= s.toString().trim().toLowerCase();
		refreshList();
		updateViewVisibility();
	}
	


	/* Search related methods */
	private void updateViewVisibility() {
		// The empty-state view shows only when both item lists are empty and search is off;
		// otherwise the list shows and the price bar follows the prices parameter.
		if (shoppingList.pendingItems.size()+shoppingList.completedItems.size() == 0 && !inSearchMode)
		{
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
		}
		else
		{
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			priceLayout.setVisibility((Parameters.getBoolean(ParameterKey.prices)) ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Shows the keyboard and hides the empty view and price bar only on the transition into
	 * search; repeated calls just keep the flag set.
	 */
	public final void enterSearch()
	{
		if (!inSearchMode)
		{
			KeyboardHelper.showKeyboard(getActivity(), MenuItemCompat.getActionView(searchItem));
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.GONE);
		}
		inSearchMode = true;
	}
	
	/**
	 * Only a transition out of search restores focus and visibility; the flag ends false either
	 * way.
	 */
	public final void exitSearch()
	{
		if (inSearchMode)
		{
			inSearchMode = false;
			listView.requestFocus();
			priceLayout.setVisibility( (Parameters.getBoolean(ParameterKey.prices)) ? View.VISIBLE : View.GONE );
			updateViewVisibility();
		}
		inSearchMode = false;
	}
	
	/**
	 * Rebuilds the displayed rows as MenuBuilder's arrangement of pending items followed by
	 * completed items in their stored order.
	 */
	public final void refreshList()
	{
		displayedItems.clear();
		displayedItems.addAll(MenuBuilder.buildMenu(shoppingList.pendingItems, getSafeContext()));
		displayedItems.addAll(shoppingList.completedItems);

		listAdapter.notifyDataSetChanged();
		
		updateViewVisibility();
		
		// The total sums getPriceTotal over pending and completed items, formatted with the
		// current currency symbol.
		if (Parameters.getBoolean(ParameterKey.prices))
		{
			float totalPrice	= 0.0F;
			for (ListItem2 item : shoppingList.pendingItems)
				totalPrice	= item.getPriceTotal() + totalPrice;
			for (ListItem2 item : shoppingList.completedItems)
				totalPrice	+= item.getPriceTotal();
			
			totalPriceText.setText(getString(R.string.xCurrency, new Object[] { StringUtils.formatAmount(totalPrice), Currency.getCurrent().symbol }));
		}
		
		// Outside search the options menu is invalidated so prepareMenu recounts items.
		if (!inSearchMode)
			getActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Each finger lift takes a fresh wake lock and restarts the release timer; returning false
		// lets the list still handle the touch.
		if (event.getAction() == MotionEvent.ACTION_UP)
			acquireWakeLock();

		return false;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Starting a drag scroll in search mode hides the keyboard.
		if (inSearchMode && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			KeyboardHelper.hideKeyboard(getSafeContext(), listView);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/**
	 * Hides the keyboard and moves focus to the list; any exception is swallowed.
	 */
	public final void hideKeyboard() {
		try {
			KeyboardHelper.hideKeyboard(getSafeContext(), contentView);
			listView.requestFocus();
		} catch (Exception e) {}
	}	
}
