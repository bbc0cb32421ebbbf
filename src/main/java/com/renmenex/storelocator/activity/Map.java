/*
 * Store-locator map screen. Stores come from a typed query, from a retailer chosen in the
 * Retailers screen, or from a retailer ID in the launching intent, and each store becomes a marker
 * built by MarkerLoadTask. Typing more than two characters schedules a SuggestionTask after a 250
 * ms pause, while the keyboard search action or a chosen retailer runs a SearchTask; l() repeats
 * the search using the pending flags. Location is requested through the location client, with a
 * 20-second fallback guarded by locationFound and destroyed. markerStores and markerStoreIds are
 * shared with MarkerLoadTask, and clearMarkers replaces both so tasks started earlier can detect
 * they are stale.
 */
package com.renmenex.storelocator.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.RetailerCache;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.storelocator.model.StoreLocatorState;
import com.renmenex.storelocator.model.StoreMarker;
import com.renmenex.storelocator.retailers.ShopInfoSuggestionType;
import com.renmenex.storelocator.suggestions.SuggestionAdapter;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.o;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Map
        extends BaseActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        com.google.android.gms.common.d, com.google.android.gms.common.e, com.google.android.gms.location.e,
        com.google.android.gms.maps.d, com.google.android.gms.maps.e, com.google.android.gms.maps.f {
    public static SearchTask sharedCache;
    /**
     * Static, so it is shared by all Map instances; set to null when the keyboard search action
     * starts a free-text search.
     */
    public static SuggestionTask lastSelectedRetailer;
    /**
     * Initial zoom set in onCreate, and also the threshold in zoomOutOrShowNotFound: when the
     * current zoom is above it, a failed search zooms out and retries; at or below it, the search
     * is reported as not found.
     */
    private final int defaultZoom = 7;
    /**
     * Initial camera target passed to googleMap.a together with defaultZoom in onCreate.
     */
    private LatLng defaultLocation = new LatLng(50.501079, 4.4764595);
    /**
     * Set by m() and cleared at the end of every l() call, so it skips exactly one search.
     */
    private boolean suppressSearch = false;
    /**
     * Set once a fix arrives in a(Location) and reset by each requestLocation call; while set, the
     * 20-second fallback in requestLocation does nothing.
     */
    boolean locationFound;
    boolean destroyed;
    /**
     * Both flags are set by zoomOutOrShowNotFound, passed as fullSearch and fromBackPress to the
     * next search run from l(), then reset to false there.
     */
    boolean pendingSearchFlag;
    boolean pendingFilterFlag;
    /**
     * Retailer from the launching intent. It is consumed by l(), or by the 20-second fallback when
     * no location was found and googleMap.e() returned null.
     */
    Retailer pendingRetailer;
    public EditText searchField;
    public ListView resultsList;
    /**
     * Type re-searched by l(). It becomes null when the field is cleared, on the search action and
     * in onDestroy, and Retailer when a retailer is chosen.
     */
    public ShopInfoSuggestionType searchType;

    SuggestionAdapter resultsAdapter;
    com.google.android.gms.maps.c googleMap;
    private ImageView filterButton;
    private Button clearButton;
    private ProgressDialog progressDialog;

    private com.google.android.gms.location.d locationClient;
    private LocationRequest locationRequest;

    /**
     * Lets a marker tap find its store. clearMarkers swaps in a new map rather than clearing this
     * one, and MarkerLoadTask relies on that reference change.
     */
    HashMap<com.google.android.gms.maps.model.d, StoreMarker> markerStores = new HashMap<com.google.android.gms.maps.model.d, StoreMarker>();
    /**
     * Holds store.street for every marker added. With replace=false, showStores skips any store
     * whose street is already listed, so duplicates are matched by street.
     */
    ArrayList<String> markerStoreIds = new ArrayList<String>();

    /**
     * Main-thread handler used only to debounce suggestions; afterTextChanged removes all of its
     * pending callbacks.
     */
    Handler handler = new Handler();

    /**
     * Tries the platform Geocoder for a single match first. If it finds none or throws, the call
     * falls through to geocodeAddressOnline, so the result is null only when both fail. Both paths
     * block while they look up the name.
     */
    LatLng geocodeAddress(String location) {
        Geocoder coder = new Geocoder(getBaseContext());
        List<Address> address;
        LatLng p1;

        try {
            address = coder.getFromLocationName(location, 1);

            if ((address != null) && (address.size() > 0)) {
                Address tmp = address.get(0);

                p1 = new LatLng(tmp.getLatitude(), tmp.getLongitude());
                return p1;
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return geocodeAddressOnline(location);
    }

    /**
     * With replace=true, all markers are cleared and every store gets a task. With replace=false,
     * existing markers stay and stores already listed by street are skipped. On API 11 and above
     * the tasks use the thread pool executor, because plain execute() runs AsyncTasks one after
     * another there; a failure to start one task is logged and the loop goes on.
     */
    final void showStores(ArrayList<StoreMarker> stores, boolean replace) {
        if (replace) {
            clearMarkers();
        }

        for (StoreMarker store : stores) {
            // Stores that already have a marker are skipped:
            if (!replace && markerStoreIds.contains(store.street)) {
                continue;
            }

            try {
                if (Build.VERSION.SDK_INT >= 11) {
                    new MarkerLoadTask(this, store).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StoreMarker[0]);
                    continue;
                }
                new MarkerLoadTask(this, store).execute(new StoreMarker[]{store});
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        }
    }

    /**
     * Example: at zoom 12 after a failed search, the zoom is above 7, so googleMap.a is called and
     * both pending flags are stored for the next l(). At zoom 7 or below, an alert names the
     * current search text, and a filter search also removes all markers.
     */
    final void zoomOutOrShowNotFound(boolean filterFlag) {
        // Zoom out; the next l() call repeats the search:
        if (googleMap.b().b > defaultZoom) {
            googleMap.a(com.google.android.gms.maps.b.a());
            pendingSearchFlag = true;
            pendingFilterFlag = filterFlag;
        } else {
            MessageBuilder.make(this, getString(R.string.Can_not_find_X, searchField.getText().toString()), MessageBuilder.ALERT)
                    .show();
            if (filterFlag) {
                clearMarkers();
            }
        }
    }

    /**
     * Takes lat and lng from the first entry of "results". Any failure, including an empty results
     * array (getJSONObject(0) throws), is logged and returns null. The name is URL-encoded as
     * UTF-8 so spaces and accents survive the query string. The host comes from the GeocodingURL
     * setting.
     */
    private static LatLng geocodeAddressOnline(String locationName) {
        // Example: a name with spaces such as "rue neuve" is encoded to "rue+neuve" in the query
        // string.
        LatLng geoCode;
        HttpGet httpGet;
        HttpClient httpClient = null;
        HttpResponse response;
        StringBuilder stringBuilder;

        try {
            httpGet =
                    new HttpGet(Settings2.getValue(SettingKey.GeocodingURL) + "/maps/api/geocode/json?address="
                            + URLEncoder.encode(locationName, "UTF-8")
                            + "&ka&sensor=false");

            stringBuilder = new StringBuilder();
            httpClient = new DefaultHttpClient();
            response = httpClient.execute(httpGet);

            InputStream stream = response.getEntity().getContent();
            int b;

            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
            stream.close();

            JSONObject object = new JSONObject();
            object = new JSONObject(stringBuilder.toString());

            double lng =
                    ((JSONArray) object.get("results"))
                            .getJSONObject(0)
                            .getJSONObject("geometry")
                            .getJSONObject("location")
                            .getDouble("lng");

            double lat =
                    ((JSONArray) object.get("results"))
                            .getJSONObject(0)
                            .getJSONObject("geometry")
                            .getJSONObject("location")
                            .getDouble("lat");

            geoCode = new LatLng(lat, lng);
        } catch (Exception ex) {
            AppLogger.logException(ex);

            geoCode = null;
        } finally {
            // Runs after both success and failure. httpClient is still null only if building the
            // request or the client threw first.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return geoCode;
    }

    /**
     * Resets locationFound, then shows a progress dialog that can be canceled with back but not by
     * touching outside. A message is scheduled for 20000 ms, after which the location client is
     * asked for updates with this activity as listener. Every call schedules its own fallback
     * message.
     */
    private void requestLocation() {
        locationFound = false;
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.localizationInProgress), true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Fall back after 20 seconds if no location was received:
        new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Does nothing when the activity is destroyed or a fix already arrived. If
                // googleMap.e() returns a value, it is handed to Map.this.a. Otherwise updates
                // stop and a pending retailer search runs without a location, with searchType
                // reset.
                if (!destroyed && !locationFound) {
                    if (googleMap.e() != null) {
                        Map.this.a(googleMap.e());
                    } else {
                        stopLocationUpdates();

                        if (pendingRetailer != null) {
                            pendingRetailer = null;
                            searchType = null;
                            search(ShopInfoSuggestionType.Retailer, true, true);
                        }
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 20000);
        locationRequest = LocationRequest.a();
        locationRequest.b();
        locationRequest.c();
        locationClient.a(locationRequest, this);
    }

    /**
     * Tolerates a null client and a null dialog, so onPause can call it before any request was
     * made. It also invalidates the options menu after every call.
     */
    final void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.a(this);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * New collections are assigned instead of calling clear(): a MarkerLoadTask that still holds
     * the old markerStores sees the reference change and adds nothing.
     */
    final void clearMarkers() {
        googleMap.c();
        markerStores = new HashMap<com.google.android.gms.maps.model.d, StoreMarker>();
        markerStoreIds = new ArrayList<String>();
    }

    //--- Override map and location client listeners: ---

    @Override
    public final void j() {
        // Each call starts a new location request and its own 20-second fallback.
        requestLocation();
    }

    @Override
    public final void k() {
    }

    @Override
    public final void l() {
        // A pending retailer takes priority: its name is written into the field with this watcher
        // detached, so afterTextChanged starts no suggestions, and a full retailer search runs.
        // Otherwise, unless suppressSearch is set, the current searchType is searched with the
        // pending flags, which are then reset.
        if (pendingRetailer != null) {
            searchField.removeTextChangedListener(this);
            searchField.setText(pendingRetailer.name);
            searchField.addTextChangedListener(this);

            pendingRetailer = null;
            search(ShopInfoSuggestionType.Retailer, true, true);
        } else if (!suppressSearch) {
            KeyboardHelper.hideKeyboard(getBaseContext(), searchField);
            search(searchType, pendingSearchFlag, pendingFilterFlag);

            pendingSearchFlag = false;
            pendingFilterFlag = false;
        }

        // Cleared on every path, so one m() call suppresses only the next l().
        suppressSearch = false;
    }

    @Override
    public final boolean m() {
        // Makes the next l() call skip the search:
        suppressSearch = true;

        return false;
    }

    /**
     * For a full search of any type other than Address, Unknown or Retailer, including null, and
     * for a Shop search in any case, null is passed to googleMap.a. For Retailer, Address or
     * Unknown, this activity is passed instead. A null type with fullSearch false leaves it
     * unchanged. The search itself runs in a SearchTask on the thread pool from API 11 onwards.
     */
    public final void search(ShopInfoSuggestionType type, boolean fullSearch, boolean fromBackPress) {
        // Change map click behaviour:
        if ((fullSearch && type != ShopInfoSuggestionType.Address && type != ShopInfoSuggestionType.Unknown
                && type != ShopInfoSuggestionType.Retailer) || type == ShopInfoSuggestionType.Shop) {
            googleMap.a((com.google.android.gms.maps.d) null);
        } else if (type == ShopInfoSuggestionType.Retailer || type == ShopInfoSuggestionType.Address || type == ShopInfoSuggestionType.Unknown) {
            googleMap.a((com.google.android.gms.maps.d) this);
        }

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                new SearchTask(this, type, fullSearch, fromBackPress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new SearchTask(this, type, fullSearch, fromBackPress).execute();
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    //--- Override location listeners: ---

    @Override
    public final void a(com.google.android.gms.common.a_2 result) {

    } // no connection => do nothing

    @Override
    public final void a(Location location) {
        // Set first so the pending 20-second fallback does nothing. The fix is then stored in
        // StoreLocatorState, updates stop, and googleMap.a receives the fix coordinates with 12.
        locationFound = true;
        StoreLocatorState.setUserLocation(location);
        stopLocationUpdates();
        googleMap.a(com.google.android.gms.maps.b.a(new LatLng(location.getLatitude(), location.getLongitude()), 12));
    }

    //--- Override marker click listener: ---

    @Override
    public final void a(com.google.android.gms.maps.model.d marker) {
        // A marker missing from markerStores stores null as the selected store; Details is started
        // either way.
        StoreLocatorState.setSelectedStore(markerStores.get(marker));

        startActivity(new Intent(this, Details.class));
    }

    //--- Override edit text listeners: ---

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit cancels the previous pending task, so only the last edit within 250 ms fires.
        // For example, typing "abc" quickly posts one SuggestionTask. Lengths 1 and 2 only cancel.
        handler.removeCallbacksAndMessages(null);
        if (s.length() == 0) {
            // Search field cleared:
            searchType = null;
            // An emptied field runs a non-full search with a null type, which leaves the
            // googleMap.a argument unchanged, and hides the suggestion list.
            search(null, false, true);
            resultsList.setVisibility(View.GONE);
        } else if (s.length() > 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= 11) {
                            // The text is read when the delayed runnable fires, not when it was
                            // scheduled.
                            new SuggestionTask(Map.this, searchField.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new SuggestionTask(Map.this, searchField.getText().toString()).execute();
                        }
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }
                }
            }, 250);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        // Only the search action is consumed; any other action returns false and keeps its default
        // handling. The search starts before the connectivity check, so the alert comes on top of
        // a search that is already running.
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            lastSelectedRetailer = null;
            KeyboardHelper.hideKeyboard(getBaseContext(), searchField);
            resultsList.setVisibility(View.GONE);
            clearMarkers();
            searchType = null;
            search(ShopInfoSuggestionType.Unknown, true, false);

            if (!NetworkUtils.isConnected(getBaseContext())) {
                MessageBuilder.make(this, R.string.connectionError, MessageBuilder.ALERT).show();
            }

            return true;
        }

        return false;
    }

    //--- Override click listeners: ---

    @Override
    public void onClick(View v) {
        if (v == filterButton) {
            // The request code is matched in onActivityResult to read the chosen retailer.
            startActivityForResult(new Intent(this, Retailers.class), 3578);
        } else if (v == clearButton) {
            searchField.setText("");
        }
    }

    /**
     * When launched for a given retailer, finish() returns to the caller. Otherwise it goes to
     * Landing when FeatureFlags.isBelgium() is true, or to ShoppingLists when it is not, with
     * FLAG_ACTIVITY_CLEAR_TOP and a fade transition.
     */
    @Override
    public void onBackPressed() {
        // Opened for a given retailer:
        if (getIntent().hasExtra(Retailers.EXTRA_RETAILER_ID))
            finish();
        else {
            Class activity;

            if (FeatureFlags.isBelgium()) {
                activity = Landing.class;
            } else {
                activity = ShoppingLists.class;
            }

            startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        searchType = null;
        StoreLocatorState.clearSelectedLeaflet();
        // Checked by the delayed fallback in requestLocation, which can still fire after
        // destruction.
        destroyed = true;

        if (locationClient != null) {
            locationClient.b();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 486 is matched in onOptionsItemSelected.
        MenuItem item = menu.add(0, 486, 0, "Locate").setIcon(R.drawable.ic_action_locate);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case 486:
                // Acts only when the client exists and locationClient.c() returns true. The item
                // counts as handled in either case.
                if (locationClient != null && locationClient.c()) {
                    googleMap.a((com.google.android.gms.maps.d) this);
                    requestLocation();
                }

                handled = true;
                break;
            case android.R.id.home:
                KeyboardHelper.hideKeyboard(getBaseContext(), searchField);
                handled = super.onOptionsItemSelected(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_loc_main);

        setupNavigationDrawer();

        filterButton = (ImageView) findViewById(R.id.bt_Filter);
        filterButton.setOnClickListener(this);

        clearButton = (Button) findViewById(R.id.bt_Clear);
        clearButton.setOnClickListener(this);

        searchField = (EditText) findViewById(R.id.editText);
        searchField.setOnEditorActionListener(this);
        searchField.addTextChangedListener(this);
        resultsAdapter = new SuggestionAdapter(this);
        resultsList = (ListView) findViewById(R.id.listView);
        resultsList.setAdapter(resultsAdapter);

        // Opened for a given retailer: search by retailer name:
        if (getIntent().hasExtra(Retailers.EXTRA_RETAILER_ID)) {
            searchType = ShopInfoSuggestionType.Retailer;
            pendingRetailer = RetailerCache.getRetailer(UUID.fromString(getIntent().getStringExtra(Retailers.EXTRA_RETAILER_ID)));
        }

        // Map setup has to come after searchField and the retailer extra are set, because
        // callbacks registered here call l() and search, which read them.
        googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).a();

        googleMap.d();
        googleMap.a((com.google.android.gms.maps.e) this);
        googleMap.a((com.google.android.gms.maps.f) this);

        googleMap.a(com.google.android.gms.maps.b.a(defaultLocation, defaultZoom));
        googleMap.a((com.google.android.gms.maps.d) this);

        o uiSettings = googleMap.f();
        uiSettings.b();
        uiSettings.d();
        uiSettings.c();
        uiSettings.a();

        // Check whether GPS or network location is turned on:
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = false;

        // The network provider is checked only when GPS is off, so network_enabled stays false
        // whenever GPS is on; the combined test below still treats that case as enabled.
        network_enabled = !gps_enabled && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean settingsDialogShown = false;

        // With both providers off, a dialog offers the location settings under request code 48645.
        // Once it is shown, the client is not created here; onActivityResult creates it on return.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.doYouWantToShowLocationParameter))
                    .setTitle(getResources().getString(R.string.gpsDesable))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 48645);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null).create().show();
            settingsDialogShown = true;
        }

        // The client is created and a() called only when no dialog was shown and h.a(this) returns
        // 0.
        if (!settingsDialogShown && com.google.android.gms.common.h.a(this) == 0) {
            locationClient = new com.google.android.gms.location.d(this, this, this);
            locationClient.a();
        }

        Analytics2.track(AnalyticsCategory2.StoreLocator, AnalyticsAction2.Start);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Filter result:
        if (requestCode == 3578 && resultCode == RESULT_OK) {
            // With no connection, only the alert is shown. Otherwise the retailer name replaces
            // the field text with the watcher detached, so no suggestions start, then the markers
            // are cleared and a full retailer search runs.
            if (result.hasExtra(Retailers.EXTRA_RETAILER_ID)) {
                if (!NetworkUtils.isConnected(getBaseContext())) {
                    MessageBuilder.make(this, R.string.connectionError, MessageBuilder.ALERT).show();
                } else {
                    Retailer retailer = RetailerCache.getRetailer(UUID.fromString(result.getExtras().getString(Retailers.EXTRA_RETAILER_ID)));

                    searchField.removeTextChangedListener(this);
                    searchField.setText(retailer.name);
                    searchField.addTextChangedListener(this);
                    searchType = ShopInfoSuggestionType.Retailer;
                    clearMarkers();
                    search(ShopInfoSuggestionType.Retailer, true, true);
                }
            }
        } else if (requestCode == 48645 && resultCode == RESULT_CANCELED && com.google.android.gms.common.h.a(this) == 0) {
            // Back from the location settings:
            locationClient = new com.google.android.gms.location.d(this, this, this);
            locationClient.a();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops updates and dismisses the progress dialog, but the 20-second
        // fallback message stays scheduled.
        stopLocationUpdates();
    }
}
