/*
 * Shows the user's shopping lists as a grid, or in edit mode as a drag-sort list where lists can
 * be reordered or removed, and starts the screens that open, share, edit or create a list.
 * refreshLists rebuilds the lists field from ListCache on each resume. In edit mode the reorder
 * and remove callbacks change that field in place, and leaving edit mode writes each index back as
 * the list's order. onResume also sends pending promo or widget intent actions to their screens
 * and clears the action so a later resume does not repeat it. While the activity is resumed, a
 * promo badge count arrives through promoHandler.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.account.data.AccountSession;
import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceWhitelist;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseBaseActivity.WearMessageReceiver;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.Activities.List;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.share.Activities.Contacts;
import com.renmenex.share.Activities.ShareRequests;
import com.renmenex.share.Activities.Shares;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.share.data.ShareRequestRepository;
import com.renmenex.sync.Activities.Tutorial;
import com.renmenex.wear.DataSync;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * onClick handles only the promo button, the one view this activity registers itself on.
 */
public class ShoppingLists extends BaseActivity implements View.OnClickListener {

	private LinearLayout emptyView;
	private GridView gridView;
	private ShoppingListAdapter gridAdapter;
	/**
	 * Static, so it can be set before this activity resumes. onResume then starts Create_List once
	 * and resets the flag.
	 */
	public static boolean createListPending = false;
	/**
	 * Decides which adapter is notified and which of the two views is shown. Only toggleEditMode
	 * changes it.
	 */
	public boolean editMode = false;
	private EditModeListAdapter editAdapter;
	/**
	 * Package-private so the confirm listeners can pass a list index to it.
	 */
	DragSortListView editListView;

	// Set once the version check task has run
	static boolean dataLoaded;

	/**
	 * refreshLists replaces this with a new sorted copy instead of clearing it. The reorder and
	 * remove callbacks change it in place.
	 */
	ArrayList<ShoppingList2> lists = new ArrayList<ShoppingList2>();

	/**
	 * Sets the root category and currentList before starting Tab_Fragments. A non-null action is
	 * passed on so widget actions reach that screen.
	 */
	final void openList(ShoppingList2 list, String action){
		Analytics.trackEvent("List", "Select", list.name);

		shownCategory = CategoryCache.getRoot();
		currentList = list;

		Intent i;
		i = new Intent(ShoppingLists.this, Tab_Fragments.class);
		if(action != null){
			i.setAction(action);
		}

		startActivity(i);
	}

	void openList(ShoppingList2 list){
		openList(list, null);
	}

	void showUpdateDialog(String message, int version){
		// SkipUpdateListener stores the version the user cancelled, so the dialog stays hidden for
		// that version and shows again for any other. Example: stored 42 and version 42 shows
		// nothing; version 43 shows it.
		if(version != Parameters.getInt(ParameterKey.DO_NOT_NOTIFY_UPDATE_VERSION)){
			new AlertDialog.Builder(this).setTitle(getString(R.string.Update_available))
			.setIcon(R.drawable.profil_market)
			.setMessage(!StringUtils.isNotEmpty(message)
					? getString(R.string.Download_the_new_version_of_myShopi_to_get_the_last_features) : message)
			.setPositiveButton(getString(R.string.Download), new OpenPlayStoreListener(this))
			.setNeutralButton(getString(R.string.Later), null)
			.setNegativeButton(getString(R.string.cancel), new SkipUpdateListener(this, version)).create().show();
		}
	}

	void openShare(ShoppingList2 list){
		// Sharing needs a logged-in session with auto sync. Otherwise the tutorial opens with
		// extraCanGoBack set and slides up over this screen.
		if(AccountSession.isLoggedIn() && Parameters.getBoolean(ParameterKey.SYNC_AUTO)){
			// With no shares yet the contacts screen opens; otherwise the existing shares do. Both
			// get the list uuid as a string.
			if(ListShareRepository.getShares(list).size() == 0){
				startActivity(new Intent(this, Contacts.class).putExtra("extraShoppingListID", list.uuid.toString()));
			}
			else{
				startActivity(new Intent(this, Shares.class).putExtra("extraShoppingListID", list.uuid.toString()));
			}
		}
		else{
			startActivity(new Intent(this, Tutorial.class).putExtra("extraCanGoBack", true));
			overridePendingTransition(R.anim.profil_help_translate_up, R.anim.profil_help_nothing);
		}
	}

	void confirmRemoveList(ShoppingList2 list){
		// Owners are asked to delete the list and other members to leave it. The two confirm
		// listeners run the same call.
		if(list.isOwner){
			new AlertDialog.Builder(this).setTitle(list.name)
			.setMessage(getResources().getString(R.string.thisListWillBeDeleted))
			.setPositiveButton(getResources().getString(R.string.ok), new DeleteListConfirmListener(this, list))
			.setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
		}
		else{
			new AlertDialog.Builder(this).setTitle(list.name)
			.setMessage("Etes vous s\ufffdr de vouloir quitter cette liste?")
			.setPositiveButton(getResources().getString(R.string.ok), new LeaveListConfirmListener(this, list))
			.setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
		}
	}

	void editList(ShoppingList2 list){
		startActivity(new Intent(this, Edit_ShoppingList.class).putExtra("shopListGuid", list.uuid.toString()));
	}

	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	WearMessageReceiver wearMessageReceiver = new WearMessageReceiver(this);

	private RelativeLayout promoLayout;
	TextView promoCountView;
	/**
	 * msg.what carries the number of inactive promos. The badge is hidden at zero and bounces only
	 * when the count changes to a non-zero value. Example: last 2 and new 3 bounces; new 0 hides
	 * it without a bounce and stores 0.
	 */
	Handler promoHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			try {
				int count = msg.what;

				promoCountView.setText(String.valueOf(count));
				if (count == 0) {
					promoCountView.setVisibility(View.GONE);
				}
				else {
					promoCountView.setVisibility(View.VISIBLE);
				}
				if(count != lastPromoCount && count != 0){
					Animation bounceAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bounce);					
					promoCountView.startAnimation(bounceAnimation);
				}
				lastPromoCount = count;

			} catch (Exception e) {
				AppLogger.logTaggedException("SelectShoppingList", "hadlerPromoCount Exception", e);
			}
		}
	};
	/**
	 * Static, so it survives a recreated activity and the same count does not bounce again.
	 */
	static int lastPromoCount;

	@Override
	protected void onNewIntent(Intent intent){
		// onResume runs after this, so the actions it handles come from the newest intent.
		super.onNewIntent(intent);
		// Set the new intent as context intent
		setIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_lists);
		setupNavigationDrawer();

		getSupportActionBar().setTitle(R.string.myLists);
		emptyView = (LinearLayout)this.findViewById(R.id.relativeLayout_Empty);

		// Outside Belgium the promo button is clickable only when camera promo is enabled and is
		// otherwise hidden. In Belgium promoLayout stays null, which onResume and toggleEditMode
		// check before using it.
		if(!FeatureFlags.isBelgium()){			
			promoLayout = (RelativeLayout) findViewById(R.id.bt_Promo);
			if(FeatureFlags.isPromoWithCameraEnabled(getBaseContext())){
				promoLayout.setOnClickListener(this);
			}
			else{
				promoLayout.setVisibility(View.GONE);
			}
			promoCountView = (TextView) promoLayout.findViewById(R.id.textView_PromoCount);

		}
		else{
			findViewById(R.id.bt_Promo).setVisibility(View.GONE);
		}

		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new ShoppingListAdapter(this);
		gridView.setAdapter(gridAdapter);
		registerForContextMenu(gridView);

		editListView = (DragSortListView) findViewById(R.id.listView_EditMode);
		// Hands reorderListener and then removeListener to editListView.
		editListView.a(reorderListener);
		editListView.a(removeListener);
		editAdapter = new EditModeListAdapter(this);
		editListView.setAdapter(editAdapter);

		// Skipped when dataLoaded is already set or debugging is enabled. From Honeycomb on,
		// execute() runs AsyncTasks one at a time, so the thread-pool executor keeps this check
		// from queuing behind other tasks.
		if(!FeatureFlags.isBelgiumCountry() &&!dataLoaded && FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && !AppLogger.debugEnabled) {			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new CheckVersionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new CheckVersionTask(this).execute();			
		}

		// Ads need camera promo to be disabled, plus either a clear-after-2-hours count of at
		// least 5 or a development environment. Example: a count of 4 shows none and 5 shows ads.
		boolean showAds = !FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && 
				(Parameters.getInt(ParameterKey.CLEAR_AFTER_2_HOURS_COUNT) >= 5 || AppLogger.isDevelopmentEnvironment());
		if(showAds){			
			com.google.android.gms.ads.c adRequestBuilder = new com.google.android.gms.ads.c();
			// Every whitelisted device id goes to adRequestBuilder.b before adRequestBuilder.a()
			// is passed to adView.a.
			for(String testDeviceId : DeviceWhitelist.getWhitelist()){
				adRequestBuilder.b(testDeviceId);
			}
			adView = new AdView(this);
			adView.a(com.google.android.gms.ads.d.g);
			adView.a("ca-app-pub-0000000000000000/0000000000");

			// The ad view is appended at the end of content_frame.
			LinearLayout baseLayoutAccount = (LinearLayout) findViewById(R.id.content_frame);
			baseLayoutAccount.addView(adView);
			adView.a(adRequestBuilder.a());
		}

		Analytics2.track(AnalyticsCategory2.ShoppingList, AnalyticsAction2.Start);
	}

	@Override
	public void onDestroy() {
		// adView stays null when no ads were set up.
		if(adView != null){
			adView.a();
		}
		super.onDestroy();
	}

	private AdView adView;	

	@Override
	protected void onResume(){
		super.onResume();

		// Cleared on every return to this screen; the widget branch below may set it again.
		currentList = null;

		// A full refresh rebuilds lists from the cache even in edit mode.
		refreshLists(true);

		// A pending create takes priority: no promo count or listener is set up during this
		// resume.
		if(createListPending){
			startActivity(new Intent(getBaseContext(), Create_List.class));	
			createListPending = false;
		}
		else if(promoLayout != null){
			// The current count is sent at once so the badge is right before any cache callback.
			// The listener lives only until onPause removes it.
			promoHandler.sendEmptyMessage(PromoCache.countInactivePromos());
			PromoCache.addListener(promoHandler);
		}

		String action = getIntent().getAction();
		// Promo actions are honoured only with camera promo enabled. The intent's extras are
		// copied to the promo list screen, and the action is cleared so returning here does not
		// open it again.
		if(action != null
				&& FeatureFlags.isPromoWithCameraEnabled(getBaseContext())
				&& (action.equals("actionGoToPromo")
						|| action.equals("showpromobigpub")
						|| action.equals("showpromodetails")
						|| action.equals("goToTicketRestoIncorrectCode"))
				){

			currentList = null;

			Intent i = new Intent(getBaseContext(), List.class);
			i.setAction(action);
			if(getIntent().getExtras() != null){
				i.putExtras(getIntent().getExtras());
			}			
			startActivity(i);
			getIntent().setAction(null);
		}
		else if(getIntent().getAction() != null 
				&& (getIntent().getAction().equals("actionWidgetGotoAddProduct")
						|| getIntent().getAction().equals("actionWidgetGotoShoppingList"))){
			String strListGuid = getIntent().getStringExtra("extraWidgetShoppingListGuid");
			if(strListGuid != null){
				// UUID.fromString throws IllegalArgumentException on a malformed guid. An unknown
				// guid leaves currentList null and no list opens.
				currentList = ListCache.getList(UUID.fromString(strListGuid));
			}
			if(currentList != null){
				openList(currentList, getIntent().getAction());
			}
			getIntent().setAction(null);
			getIntent().removeExtra("extraWidgetShoppingListGuid");
		}

		// Paired with unregisterWearReceiver in onPause.
		registerWearReceiver();
	}

	private void refreshLists(boolean forceFullRefresh){
		// A partial refresh in edit mode only redraws, which keeps the unsaved order the user
		// dragged. Otherwise lists is rebuilt from the cache and sorted by ShoppingList2's natural
		// order.
		if(forceFullRefresh || !editMode){	
			lists = new ArrayList<ShoppingList2>();
			lists.addAll(ListCache.getLists());
			Collections.sort(lists);
			if(!editMode)gridAdapter.notifyDataSetChanged();
			else editAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
		else{
			editAdapter.notifyDataSetChanged();
		}
		// The menu depends on editMode and pending requests, so it is rebuilt after every refresh.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onPause(){
		super.onPause();
		PromoCache.removeListener(promoHandler);

		unregisterWearReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem action;

		// Item ids 123, 234 and 8859 are matched in onOptionsItemSelected. Edit mode shows only
		// the OK item.
		if(editMode){
			MenuItem item = menu.add(0, 123, 0, getString(R.string.ok));
			action = item;
			action.setIcon(R.drawable.ic_action_ok);
			MenuItemCompat.setShowAsAction(action, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		else {
			// The invitations item appears only in zone one or two with auto sync on and at least
			// one pending share request.
			if(FeatureFlags.isZoneOneOrTwo() && Parameters.getBoolean(ParameterKey.SYNC_AUTO)
					&& ShareRequestRepository.getPendingRequests().size() > 0){
				MenuItem item = menu.add(Menu.NONE, 8859, Menu.NONE, "Inviations");
				action = item;
				action.setIcon(R.drawable.ic_action_bell_dot);
				MenuItemCompat.setShowAsAction(action, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}

			MenuItem item = menu.add(0, 234, 0, getString(R.string.createANewList));
			action = item;
			action.setIcon(R.drawable.ic_action_new);
			MenuItemCompat.setShowAsAction(action, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		int id = item.getItemId();

		switch(id){
		case 8859:	
			i =  new Intent(this, ShareRequests.class);
			startActivity(i);
			return true;

		case 234:
			// Create a new list
			i = new Intent(getBaseContext(), Create_List.class);
			startActivity(i);
			return true;

		case 123:
			toggleEditMode();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	final void updateEmptyState(){
		// With no lists both list views are hidden in either mode. A non-empty list in edit mode
		// changes nothing here, because toggleEditMode sets the visibility.
		if(lists.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			editListView.setVisibility(View.GONE);
		}
		else if(!editMode){
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	final void toggleEditMode(){
		// Leaving edit mode shows the grid again and persists the order the user dragged.
		if(editMode){

			editMode = false;
			if(FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && !FeatureFlags.isBelgium()){
				promoLayout.setVisibility(View.VISIBLE);
			}

			gridView.setVisibility(View.VISIBLE);
			gridAdapter.notifyDataSetChanged();
			editListView.setVisibility(View.GONE);

			// Persist the new order
			for(ShoppingList2 list : lists){
				list.order = lists.indexOf(list);
				list.save(true, false);
			}
			ShoppingList2.lastOrder = lists.size() - 1;
			DataSync.sendShoppingLists();
		}
		else{

			// A 40 ms vibration confirms that edit mode has started.
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(40);

			editMode = true;
			if(promoLayout != null )promoLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			editListView.setVisibility(View.VISIBLE);
			editAdapter.notifyDataSetChanged();
		}

		supportInvalidateOptionsMenu();
	}

	/**
	 * Removing the item before inserting it means `to` is an index in the shortened list. Example:
	 * [A,B,C] with from 0 and to 2 gives [B,C] and then [B,C,A]. The order stays in memory until
	 * edit mode ends.
	 */
	private com.mobeta.android.dslv.i reorderListener = new com.mobeta.android.dslv.i() {
		@Override
		public void a(int from, int to) {
			ShoppingList2 item = lists.get(from);
			lists.remove(from);
			lists.add(to, item);
			editListView.invalidateViews();
		}
	};

	/**
	 * The list is deleted at once through delete(true), not when edit mode ends. Removing the last
	 * list leaves edit mode, which saves the empty order, and then shows the empty view.
	 */
	private com.mobeta.android.dslv.n removeListener
	= new com.mobeta.android.dslv.n() {
		@Override
		public void a(int which) {

			lists.get(which).delete(true);
			lists.remove(which);
			editListView.invalidateViews();

			if(lists.size() == 0 && editMode){
				toggleEditMode();
				updateEmptyState();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// In edit mode, back ends edit mode and saves the order instead of leaving the screen.
		if(editMode){
			toggleEditMode();
		}
		else if (FeatureFlags.isBelgium()) {
			super.onBackPressed();
		}
		else {
			// Outside Belgium, back resets the shared executor and finishes this activity instead
			// of using the default handling.
			ThreadHelper.resetExecutor();
			finish();
		}
	}

	@Override
	public final void refreshContent() {
		super.refreshContent();
		refreshLists(false);		
	}

	@Override
	public void onClick(View v) {

		if (v == promoLayout) {
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing promo list activity and clears the
			// activities above it.
			startActivity(new Intent(this, List.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}
