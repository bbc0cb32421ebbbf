/*
 * Launch screen that prepares the app on a worker thread and then forwards to the right activity.
 * The thread first performs one-time process setup and, if language, country or zone are not
 * chosen yet, sends the user to the language screen. Otherwise it copies the common database, runs
 * pending migrations and fills the caches. For zones 1 and 2 it also asks the UI-thread ad handler
 * to build an ad and then polls the volatile ad fields until a timeout passes. It then picks the
 * next screen from the intent's action, promo URI or import URI. Any uncaught exception on that
 * thread becomes a bug-report dialog shown through the error handler.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.DeviceWhitelist;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Imports.Import_Email_Activity;
import com.renmenex.myshopi.Imports.Import_Promo_Activity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.CategoryPriceCache;
import com.renmenex.myshopi.cache.FavoriteCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.migration.CommonDatabase;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.dataAccess.migration.DatabaseMigration;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.PersonalDatabaseManager;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.myshopi.notifications.NotificationsManager;
import com.renmenex.promo.Partners.MealVoucherCards;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.wear.DataSync;
import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.util.Date;

public class SplashScreen extends Activity
{		
	/**
	 * Guards the appInitialized check and set, so two concurrent callers cannot both run the
	 * setup.
	 */
	private static final Object initLock = new Object();
	/**
	 * Runs its body at most once per process: after the first call sets
	 * BaseActivity.appInitialized, later calls return without touching the database again.
	 */
	public static void initializeApp(final Context context) {
		synchronized(initLock) {
			if (!BaseActivity.appInitialized) {
				DatabaseFactory.appContext = context;
				Country.setResources(context.getResources());
				PersonalDatabaseManager.resetDatabase();
				BaseActivity.appInitialized = true;
			}
		}
	}
	
	/**
	 * Shown in onCreate and dismissed by whichever path ends first: the ad loading, the language
	 * redirect, a navigation branch or the error dialog buttons.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Set by the worker thread only after the analytics session has started, so onStop flushes
	 * analytics only when a session exists.
	 */
	Boolean analyticsStarted = false;
	
	/**
	 * Installed on the startup worker thread. It flattens the throwable's class, message, cause
	 * and every stack frame into one string, one per line, and hands it to errorHandler.
	 */
	public Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler()
    {
    	public void uncaughtException(Thread thread, Throwable throwable)
    	{
    		throwable.printStackTrace();
    		String stackTrace = "Throwable : " + throwable.getClass().toString() + "\n";
    		stackTrace += "Message : " + throwable.getMessage() + "\n";
    		stackTrace += "Cause : " + throwable.getCause() + "\n";
    		stackTrace += "StackTrace :\n";
        	StackTraceElement stackTraceElements[] = throwable.getStackTrace();
        	for(StackTraceElement e : stackTraceElements)
        		stackTrace += e + "\n";
	        try
        	{
	        	Message message = new Message();
	        	Bundle b = new Bundle();
	        	b.putString("StackTrace", stackTrace);
	        	message.setData(b);
	        	// The dialog cannot be built on the dying worker thread, so the text travels in a
	        	// Message bundle under "StackTrace" to a Handler created on the main thread.
	        	SplashScreen.this.errorHandler.sendMessage(message);
        	}
	        catch (Exception e)
	        {
	        	e.printStackTrace();
        	}
        }
    };
	
    /**
     * Runs on the main thread, because it is created when the activity is constructed. It appends
     * device, Android version and app version to the stack trace and shows a dialog that cannot be
     * cancelled. Both buttons finish the activity.
     */
    public Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
        	AlertDialog.Builder alertDialogBuilder;
        	final Activity activity = SplashScreen.this;
        	String stringVersion = "";
        	try
        	{
				// If the package lookup fails, the version stays an empty string and the report is
				// still built.
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				stringVersion = pi.versionName;
			}
        	catch (PackageManager.NameNotFoundException e)
        	{}
        	String deviceInfo = "Device: " + android.os.Build.BRAND + " " + android.os.Build.DEVICE + 
        					  "\nAndroid version: " + android.os.Build.VERSION.RELEASE + 
        					  "\n" + getResources().getString(R.string.app_name)  + " version: " + stringVersion;
        	
        	final String textStack = message.getData().getString("StackTrace") + "\n\n\n\n" + deviceInfo;
        	alertDialogBuilder = new AlertDialog.Builder(activity)
        	.setTitle(getString(R.string.anErrorHappened))
        		.setMessage(getString(R.string.sendErrorToMyShopiToFixIt, getString(R.string.app_name)))
	        	.setPositiveButton(getString(R.string.ok),
	                new DialogInterface.OnClickListener()
	                {
	                	public void onClick(DialogInterface dialog, int id)
	                	{
	                		dialog.dismiss();
	                		
							// The dialog may already have been dismissed by another path, so it is
							// closed only if it still exists and is showing.
							if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	                		activity.finish();
	                		Intent i = new Intent(Intent.ACTION_SEND);
	                		i.setType("text/plain");
		                	i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "debug@" +  getResources().getString(R.string.app_name) + ".com"});
		                	i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback));
		                	String extraText = getResources().getString(R.string.feedbackEmail) + "\n\n\n\n\n\n\n\n\n\n\n\n" + textStack;
		                	i.putExtra(Intent.EXTRA_TEXT, extraText);

		                	// A personal-database backup is attached only when backupToFile
		                	// returns a file; otherwise the mail carries just the text.
		                	File archive = PersonalDatabaseManager.backupToFile(null);
		                	if (archive != null) i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archive));
		                	
		                	// With no app able to handle ACTION_SEND, the exception is swallowed;
		                	// the activity has already been finished.
		                	try
		                	{
		                		startActivity(i);
		                	}
		                	catch (ActivityNotFoundException e)
		                	{}
	                	}
	                })
	                .setNegativeButton(getString(R.string.no),
	                    new DialogInterface.OnClickListener()
	                    {
				            public void onClick(DialogInterface dialog, int id)
				            {
				                dialog.dismiss();
				                if (progressDialog != null && progressDialog.isShowing())
				                	progressDialog.dismiss();
				            	activity.finish();
				            }
					    })
				    .setIcon(activity.getResources().getDrawable(R.drawable.ic_dialog_bug))
				    .setCancelable(false);
        	    AlertDialog alertDialog = alertDialogBuilder.create();
        	    alertDialog.show();
        }
    };

	// Waits up to 4 seconds for the ad to load, then up to 4 more seconds while it is shown
	private static void waitForAdOrTimeout(SplashScreen splashScreen)
	{
		try {
			long waitTime = 4000;
			// Phase one runs only if no load or failure has been recorded yet, and it polls every
			// 50 ms. Example: the ad loads at 1.5 s, phase one ends, and phase two then holds
			// until 5.5 s unless the close button sets adClosed.
			if (splashScreen.adLoadedTime == 0 && !splashScreen.adFailed) {
				Date startDate = new Date();
				while ((new Date().getTime() - startDate.getTime()) < waitTime && !splashScreen.adFailed && splashScreen.adLoadedTime == 0) {
					Thread.sleep(50);
				}
			}
			
			// If the ad failed or never loaded within the first window, adLoadedTime is still 0
			// and startup continues at once.
			if (splashScreen.adLoadedTime != 0) {
				while (((new Date()).getTime() - splashScreen.adLoadedTime) < waitTime && !splashScreen.adClosed) {
					Thread.sleep(50);
				}
			}
		}
		catch (InterruptedException e) {
			AppLogger.logException(e);
		}
	}

	/**
	 * Written by ad callbacks on the main thread and polled by the startup worker thread; volatile
	 * makes each write visible to the polling loop. adLoadedTime 0 means "not loaded".
	 */
	volatile long adLoadedTime = 0;
	volatile boolean adFailed, adClosed;
    
    /**
     * Receives the zone ID as msg.what from the worker thread. It builds a PublisherAdView with a
     * per-zone unit string, adds it to layout1, starts a request and attaches a listener whose
     * callbacks update the volatile fields.
     */
    Handler adHandler = new Handler()
    {
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String getPubInterstitialId;
			switch(msg.what)
			{
				// Only zones 1 and 2 get an ad; any other value returns before a view is created.
				default : return;
				case 1:
					getPubInterstitialId = "/NETWORK_CODE/Mobile_SplashScreen_frBE";
					break;
				case 2 : 
					getPubInterstitialId = "/NETWORK_CODE/Mobile_SplashScreen_nlBE";
					break;
			}
			// Whitelisted devices replace the zone-specific unit string with the DEV one.
			if (DeviceWhitelist.isWhitelisted(getBaseContext()))
				getPubInterstitialId = "/NETWORK_CODE/Mobile_SplashScreen_DEV";
			PublisherAdView adView = new PublisherAdView(SplashScreen.this);
			
	        adView.a(getPubInterstitialId);
	        
	        // Tablets pass 700 by 325 and other devices pass 320 by 372.
	        boolean deviceIsOK = DeviceUtils.isTablet(getResources());
	        
	        d size = deviceIsOK ? new d(700, 325) : new d(320, 372);
	        
	        adView.a(size);
	        
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.height = LinearLayout.LayoutParams.MATCH_PARENT;
			param.width = LinearLayout.LayoutParams.MATCH_PARENT;                    
			adView.setLayoutParams(param);
			LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout1);
			ll1.addView(adView);
			
			com.google.android.gms.ads.doubleclick.c req = new com.google.android.gms.ads.doubleclick.c();
			adView.a(req.a());
			
		    adView.a(new com.google.android.gms.ads.a_2()
		    {
		    	@Override public void a()
		    	{
		    		// Records when the ad became ready, which starts waitForAdOrTimeout's second
		    		// 4-second window, and reveals layout2.
		    		adLoadedTime = new Date().getTime();
		    		SplashScreen.this.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
		    		
		    		// The spinner is removed here so that it does not cover the shown ad.
		    		progressDialog.dismiss();
		    		
		    		View.OnClickListener imageCloseOnClick = new View.OnClickListener()
		    		{
						@Override
						public void onClick(View v)
						{
							SplashScreen.this.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
							v.setVisibility(View.INVISIBLE);
							// Ends the worker thread's second wait early on its next 50 ms poll.
							adClosed = true;
						}
					};
					SplashScreen.this.findViewById(R.id.imageView_Close).setOnClickListener(imageCloseOnClick);
					// bt_Close may be missing from some layout variants, so it is checked for
					// null; imageView_Close is assumed to exist.
					if (SplashScreen.this.findViewById(R.id.bt_Close) != null) SplashScreen.this.findViewById(R.id.bt_Close).setOnClickListener(imageCloseOnClick);
		    	}
		    	
		    	@Override public void a(int error)
		    	{
		    		// Ends the first wait on the next poll and skips the second one, since
		    		// adLoadedTime stays 0.
		    		adFailed = true;
		    	}
		    });
		}
    };

	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Requires non-null intent data; callers check hasIntentData first.
	 */
	final boolean isPromoIntent()
	{
		return getIntent().getData().toString().startsWith("myshopipromo:");
	}

	final String getPromoQuery()
	{
		// Drops the 13-character "myshopipromo:" scheme and lowercases the rest. For example,
		// "myshopipromo:ShowPromoDetails?guid=..." becomes "showpromodetails?guid=...".
		return getIntent().getData().toString().substring(13).toLowerCase();
	}
	
	/**
	 * True only when the launch intent carries a URI whose string is not empty.
	 */
	final boolean hasIntentData()
	{
		Uri data = getIntent().getData();
		if (data != null) {
			String dataString = data.toString();
			if (dataString != null && dataString.length() != 0) return true;
		}
		
		return false;
	}

	/**
	 * Splits a lowercase query on "&" and reads the partnerid and clientcode values. It returns
	 * null when the partner matches the meal-voucher ID and the card number is valid, after saving
	 * that number. It returns the code when the partner differs or the number is invalid, and ""
	 * when either key is absent.
	 */
	private static String extractTicketRestoCode(String query)
	{
		String clientcode = "";
		if (query.contains("partnerid") && query.contains("clientcode")) {
			String[] params = query.split("&");
			String partnerId = "";
			for (String param : params) {
				if (param.startsWith("partnerid")) partnerId = param.replace("partnerid=", "");
				if (param.startsWith("clientcode")) clientcode = param.replace("clientcode=", "");
			}
			
			if (MealVoucherCards.mealVoucherId.toString().toLowerCase().equals(partnerId)) {
				if (MealVoucherCards.isValidCardNumber(clientcode)) {
					MealVoucherCards.saveCardNumber(clientcode);
					// Null tells the caller the code was accepted, so no incorrect-code screen is
					// opened.
					clientcode = null;
				}
			}
		}
		
		return clientcode;
	}

	final boolean isImportRequest()
	{
		// Checked first because isPromoIntent and getData().toString() fail on a launch with no
		// URI.
		if (!hasIntentData()) return false;
		
		// Import requests are promo URIs containing "addpromotolist" while promotions are on, or
		// any URI under the shop-import host.
		return (isPromoIntent() && FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && getPromoQuery().contains("addpromotolist")) || getIntent().getData().toString().startsWith("http://shop-import.example/");
	}
	
	final String getRawImportData()
	{
		return getIntent().getData().toString().substring(27);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.splash_screen);
		super.onCreate(savedInstanceState);

		Display disp = getWindowManager().getDefaultDisplay();
		int height = disp.getHeight();

		// BaseActivity setup happens on the main thread before the worker starts; initializeApp is
		// called again inside the thread.
		BaseActivity.initialize(getApplicationContext());

		progressDialog = new ProgressDialog(SplashScreen.this);
	    progressDialog.setMessage("Loading ...");
	    
	    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	    // Shifts the progress dialog by about 29% of the display height, for example 1920 / 3.4
	    // gives 564 pixels.
	    wmlp.y = (int) (height / 3.4);
	    
	    progressDialog.setCancelable(false);
	    progressDialog.show();

	    AppEventsLogger.activateApp(getBaseContext(),"YOUR_FACEBOOK_APP_ID");

		// All database, cache and network work runs here, off the main thread. Every path ends by
		// starting another activity and finishing this one, unless an exception reaches
		// exceptionHandler.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				synchronized (this)
				{
					initializeApp(getApplicationContext());
					
					String langue = Parameters.getString(ParameterKey.langue);
					// A stored value of "no" for language or country, or a missing zone, means
					// setup is incomplete, so the language picker opens instead.
					if ((langue.equals("no") || Parameters.getString(ParameterKey.country).equals("no"))
							|| Parameters.getString(ParameterKey.zoneID) == null)
					{
						progressDialog.dismiss();
						Intent intent = new Intent(SplashScreen.this, Language.class);
						startActivity(intent);
						finish();
					}
					else
					{
						final Integer zoneID2 = Parameters.getInt(ParameterKey.zoneID);
						// The ad is requested early, so it loads while the caches below are
						// filled; the wait happens later, at waitForAdOrTimeout.
						if (zoneID2.intValue() == 1 || zoneID2.intValue() == 2)
						{
							adHandler.sendEmptyMessage(zoneID2);
						}
						
						// The current country is chosen by the zone ID string from the countries
						// map. The common database is copied before the migrations and caches
						// below run.
						Country.ensureLoaded(getResources());
						Country.setCurrentCountry(Country.countriesByZone.get(Parameters.getString(ParameterKey.zoneID)));
						
						CommonDatabase.copyCommonDatabase();
						CommonDatabase.ensureHelper();
						
						if(!Parameters.getBoolean(ParameterKey.HAS_MIGRATE_LEAFLET_RETAILERS_ID))
							DatabaseMigration.migrateLeafletRetailers();

						Unit.loadUnits();

						if (Settings2.getFlag(SettingKey.PromoAvailable)) {
							PromoCache.loadSqlitePromos();
						}

						CategoryPriceCache.load();
						CategoryCache.load();
						HistoryCache.loadHistories();
						FavoriteCache.loadFavorites();
						ListCache.loadLists();
						LeafletRetailerCache.loadRetailers();
						
						// If a unit migration is pending, update the list items and clear the marker
						{
							// The 'migrateUnit' row in Parameters acts as a one-shot marker: if it
							// exists, list items are updated once and the row is deleted, so later
							// launches skip this step.
							DbCommand cmd = new DbCommand("SELECT paramName FROM Parameters WHERE paramName = 'migrateUnit'", DatabaseFactory.Personal);
							CursorReader cursor = cmd.query();
							boolean isFirstTime = cursor.moveToNext();
							cursor.close();
							cmd.release();
							if (isFirstTime) {
								DatabaseMigration.updateListItems();
								cmd = new DbCommand("DELETE FROM Parameters WHERE paramName = 'migrateUnit'", DatabaseFactory.Personal);
								cmd.execSql();
								cmd.release();
							}
						}

				        Context context = getBaseContext();
				        Parameters.getString(ParameterKey.langue);
				        Analytics.startSession(context, Parameters.getString(ParameterKey.country));
				        analyticsStarted = true;

						// Same zone condition as the ad request, so the wait happens only when an
						// ad was requested.
						if (zoneID2 == 1 || zoneID2 == 2) {
							waitForAdOrTimeout(SplashScreen.this);
						}
				        
				        DataSync.sendNotification();
	
				        // Incremented once per full startup.
				        Parameters.setInt(ParameterKey.DID_NOT_USE_SHOPPING_LISTS_COUNT, Parameters.getInt(ParameterKey.DID_NOT_USE_SHOPPING_LISTS_COUNT) + 1);
						
						// Normal launches go to the main screen; import URIs go to an import
						// activity instead.
						if (!isImportRequest()) {
							if(FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && NetworkUtils.isConnected(getBaseContext())){
								// Promo download, image refresh and event flush run on a further
								// thread, so navigation does not wait for the network.
								new Thread(new Runnable() {
									public void run() {
										PromoCache.loadAzurePromos();
										PromoCache.refreshImages(getBaseContext(), null);
										AnalyticsEvent.flush(getBaseContext());
									}
								}).start();
							}

							progressDialog.dismiss();
							Intent intent = null;
							// Belgium starts on the landing screen, other countries on the
							// shopping lists. The intent's action, extras and flags are adjusted
							// below from the launch intent.
							if (FeatureFlags.isBelgium()) intent = new Intent(SplashScreen.this, Landing.class);
							else intent = new Intent(SplashScreen.this, ShoppingLists.class);
							String action = getIntent().getAction();
							
							if(getIntent().hasExtra("CocaColaBeacons"))
							{
								Analytics2.track(AnalyticsCategory2.OtherStats, AnalyticsAction2.CocaCola_Beacons_Notif_Click, getIntent().getStringExtra("CocaColaBeacons"));
								AnalyticsEvent.send(SplashScreen.this.getBaseContext(), AnalyticsAction.CocaCola_Beacons, "CocaCola_Beacons_Notif_Click", getIntent().getStringExtra("CocaColaBeacons"));
							}
	
							// Notification and widget actions reuse the target intent with
							// NEW_TASK and CLEAR_TOP. The widget actions also forward the
							// shopping-list GUID extra.
							if (action != null && (action.equals("actionGoToPromo") || action.equals("MYSHOPI_SHOW_PROMOTIONS")))
							{
								intent.setAction("actionGoToPromo");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Analytics.trackEvent("Notification", "Click", "GotoPromo");
							}
							else if (action != null && action.equals("actionGoTo"))
							{
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Analytics.trackEvent("Notification", "Click", "GotoMyShopi");
							}
							else if (action != null && action.equals("actionWidgetGotoShoppingList"))
							{
								intent.setAction("actionWidgetGotoShoppingList");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extraWidgetShoppingListGuid", getIntent().getStringExtra("extraWidgetShoppingListGuid"));
							}
							else if (action != null && action.equals("actionWidgetGotoAddProduct"))
							{
								intent.setAction("actionWidgetGotoAddProduct");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extraWidgetShoppingListGuid", getIntent().getStringExtra("extraWidgetShoppingListGuid"));
							}
							else if (hasIntentData() && isPromoIntent()
									&& FeatureFlags.isPromoWithCameraEnabled(getBaseContext())) 
							{
								String query = getPromoQuery();
								if (query.contains("showpromodetails"))
									intent.setAction("showpromodetails");
								else if (query.contains("showpromobigpub"))
									intent.setAction("showpromobigpub");
								else
									intent.setAction("showpromobigpub");
								
								String promoGUID = null;
								try {
									// Skips "guid=" (index of "guid" plus 5) and takes 36
									// characters. If the query is too short, the exception leaves
									// promoGUID null, and the later isGuid check drops malformed
									// values.
									promoGUID = query.substring(query.indexOf("guid") + 5, query.indexOf("guid") + 5 + 36).toLowerCase();
								} catch (StringIndexOutOfBoundsException e) {
								}

								if (query.contains("partnerid") && query.contains("clientcode")) {
									// A non-null result means the code was rejected, so the action
									// is replaced with the incorrect-code screen and the code is
									// passed along.
									String clientcode = extractTicketRestoCode(query.toLowerCase());
									if (clientcode != null) {
										intent.setAction("goToTicketRestoIncorrectCode");
										intent.putExtra("extra_TR_ClientCode", clientcode);
									}
								}

								if (promoGUID != null && StringUtils.isGuid(promoGUID)) {
									intent.putExtra("extraPromoGuid", promoGUID);
								}
								
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
								
							// Notifications default to enabled the first time the parameter is
							// missing; an existing value is left as it is.
							if (Parameters.getString(ParameterKey.notificationsIsEnabled) == null) {
								Parameters.setString(ParameterKey.notificationsIsEnabled, "true");	
							}
							
							NotificationsManager.register(SplashScreen.this.getBaseContext());
							
							Analytics2.track(AnalyticsCategory2.myShopi, AnalyticsAction2.Start, 
									Parameters.getString(ParameterKey.langue).toLowerCase() + "-" + 
									Parameters.getString(ParameterKey.country).toUpperCase());
	
							startActivity(intent);
							finish();
						}
						else {
							// Promo imports pass the lowercased promo query; any other import
							// passes the URI with its host prefix removed. Both use the
							// "import_external" action.
							Intent intent;
							if (FeatureFlags.isPromoWithCameraEnabled(getBaseContext()) && isPromoIntent()) {
								intent = new Intent(SplashScreen.this, Import_Promo_Activity.class);
								intent.putExtra("raw_data", getPromoQuery());
							}
							else {
								intent = new Intent(SplashScreen.this, Import_Email_Activity.class);
								intent.putExtra("raw_data", getRawImportData());
							}
							
							intent.setAction("import_external");
							progressDialog.dismiss();
							startActivity(intent);
							finish();
						}
					}
				}
			}
		};
		// Must be set before start() so that any failure during setup reaches the bug-report
		// dialog.
		t.setUncaughtExceptionHandler(exceptionHandler);
		t.start();
	}
	
	
	
	@Override
	protected void onStop()
	{
		// Skips the flush when startup stopped before the analytics session began, for example on
		// the language redirect.
		if(analyticsStarted)
        {
	        Context context = getBaseContext();
	        Analytics.flush(context);
        }
        
		super.onStop();
	}

}
