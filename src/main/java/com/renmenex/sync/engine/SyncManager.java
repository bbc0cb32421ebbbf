/*
 * Drives background synchronization: startSync checks the zone flag, login, the SYNC_AUTO
 * parameter, connectivity and whether any activity is active, then launches one SyncTask. The
 * running flag, set under lock, keeps runs from overlapping. When a run ends, SyncTask clears
 * running and calls scheduleSyncDelayed, so runs repeat for as long as the checks pass.
 * recordSuccess and recordFailure store counts and times in Parameters, and getSyncStatusText
 * turns those into a status line. resetSyncState turns auto-sync off, waits out any run, wipes
 * sync bookkeeping and local synced data, then restores the setting.
 */
package com.renmenex.sync.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.renmenex.account.data.AccountSession;
import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.ThreadUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.CategoryExtensionCache;
import com.renmenex.myshopi.cache.CategoryPriceCache;
import com.renmenex.myshopi.cache.FavoriteCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.CategoryExtension;
import com.renmenex.myshopi.locale.CategoryPrice;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.share.data.ShareRequestRepository;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings( { "SameParameterValue" })
public final class SyncManager
{
    // The sync server (which also holds the accounts, under "account/") is the SynchroURL setting,
    // read at each use; the data calls go under serverUrl() + "api/v1/".
    public static String serverUrl() {
        return Settings2.getValue(SettingKey.SynchroURL);
    }

    // resetSyncState sets this back to null.
    public static String currentSyncId;
    // SyncTask.onPostExecute passes this list to BaseActivity.refreshFor after each run; if the
    // list is non-empty, it clears it and caps the next delay at 5 seconds.
    public static ArrayList<SyncObjectType> pendingTypes = new ArrayList<SyncObjectType>();
    // Guards the check-and-set of running in startSync and its reset in SyncTask.onPostExecute, so
    // two callers cannot both launch a task.
    static Object lock = new Object();
    // Volatile because resetSyncState polls it outside the lock from another thread.
    static volatile boolean running = false;
    // Seconds until the next run, adjusted after each run: idle runs raise it 5, 7, 9 … 19, 21 and
    // stop there, because 21 is not below 20.
    static int retryDelaySeconds = 5;

    // Created without a Looper argument, so it posts to the looper of the thread that first
    // initializes this class; removeCallbacksAndMessages(null) drops every queued sync.
    private static Handler handler = new Handler();
    // Set when startSync refuses because of no connection or no active activity; resumeSync
    // consumes it.
    private static boolean retryPending = false;

    // Rewritten by every finished run; when true, getSyncStatusText returns a fixed message before
    // checking anything else.
    static boolean tooManyObjects = false;

    public static void scheduleSync()
    {
        scheduleSyncDelayed(5);
    }

    public static void scheduleSyncDelayed(int delay)
    {
        // The delay is in seconds and is multiplied by 1000L, in long arithmetic. When it fires,
        // startSync re-runs all its checks, so a queued sync can still do nothing.
        handler.postDelayed(new Runnable() {
            public void run()
            {
                SyncManager.startSync(BaseActivity.getAppContext());
            }
        }, delay * 1000L);
    }

    public static void startSync(Context context)
    {
        // The checks and setting running happen under one lock, so no second task can start in
        // between.
        synchronized (lock) {
            boolean canSync = FeatureFlags.isZoneOneOrTwo() && AccountSession.isLoggedIn() && Parameters.getBoolean(ParameterKey.SYNC_AUTO);
            // With sync disallowed or a run already going, this returns without setting
            // retryPending; the active run reschedules itself when it ends.
            if (!canSync || running) {
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                Analytics.trackEvent(AnalyticsCategory.Synchro, AnalyticsAction.Status, "NoConnection");
                // Queued timers are kept here; resumeSync can also retry.
                retryPending = true;
                return;
            }
            // With no active activity, queued syncs are dropped so polling stops, and resumeSync
            // can restart it later.
            if (BaseActivity.activeCount == 0) {
                handler.removeCallbacksAndMessages(null);
                retryPending = true;
                return;
            }
            running = true;
        }

        // Clears timers so the only future run is the one SyncTask schedules when it finishes.
        handler.removeCallbacksAndMessages(null);
        AppLogger.logTagged("Synchronization", "Do sync");

        // On Honeycomb and later, the task runs on the thread pool instead of the serial default
        // executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SyncTask(context).execute();
        }
    }

    public static void resumeSync(Context context)
    {
        // Acts only if an earlier start was refused; the flag is cleared first, and startSync may
        // set it again.
        if (retryPending) {
            retryPending = false;
            startSync(context);
        }
    }

    public static void forceSync(Context context)
    {
        // The next SyncTask to start resets the success count and revisions, then clears this
        // flag; if startSync refuses now, the flag waits for a later run.
        Parameters.setBoolean(ParameterKey.SYNC_FIX_SYNCHRO, true);
        startSync(context);
    }

    public static void recordSuccess()
    {
        int succeedCount = Parameters.getInt(ParameterKey.SYNC_SUCCEEDED_COUNT);
        Parameters.setInt(ParameterKey.SYNC_SUCCEEDED_COUNT, succeedCount + 1);
        Parameters.setLong(ParameterKey.SYNC_LAST_SUCCEEDED_TIME, Calendar.getInstance().getTimeInMillis());
        // Clearing the failure time is what ends the error text in getSyncStatusText.
        Parameters.setString(ParameterKey.SYNC_LAST_FAILED_TIME, "");
    }

    public static void recordFailure()
    {
        int failedCount = Parameters.getInt(ParameterKey.SYNC_FAILED_COUNT);
        Parameters.setInt(ParameterKey.SYNC_FAILED_COUNT, failedCount + 1);
        // The last success time is left as is, but any non-empty failure time makes the status
        // show an error until the next success.
        Parameters.setLong(ParameterKey.SYNC_LAST_FAILED_TIME, Calendar.getInstance().getTimeInMillis());
    }

    public static void resetSyncState()
    {
        // Auto-sync is switched off first so startSync refuses new runs while data is deleted.
        // Running is cleared only in SyncTask.onPostExecute, which runs on the main thread, so
        // call this off that thread when a run may be active.
        boolean enabled = Parameters.getBoolean(ParameterKey.SYNC_AUTO);

        Parameters.setBoolean(ParameterKey.SYNC_AUTO, false);

        while (running) {
            ThreadUtils.sleepMillis(500);
        }
        // Drops the timer the finished run just scheduled, and any others.
        handler.removeCallbacksAndMessages(null);

        currentSyncId = null;
        Parameters.setInt(ParameterKey.SYNC_SUCCEEDED_COUNT, 0);
        Parameters.setString(ParameterKey.SYNC_REVISIONS, "");
        Parameters.setInt(ParameterKey.SYNC_FAILED_COUNT, 0);
        Parameters.setString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME, "");
        Parameters.setString(ParameterKey.SYNC_LAST_FAILED_TIME, "");
        SyncHandler.reset();

        // delete shopping lists and their items
        ArrayList<ShoppingList2> lists = new ArrayList<ShoppingList2>();
        // Each cache is copied into a new list before deleting, so the loop does not walk the
        // cache's own collection while delete runs.
        lists.addAll(ListCache.getLists());
        for (ShoppingList2 list : lists) {
            // Items of both states are deleted before their list.
            for (ListItem2 item : list.completedItems) {
                item.delete(false, true);
            }
            for (ListItem2 item : list.pendingItems) {
                item.delete(false, true);
            }
            list.delete(false);
        }

        // delete categories with the promoEligible flag
        ArrayList<Category2> categories = new ArrayList<Category2>();
        categories.addAll(CategoryCache.getCategories());
        for (Category2 category : categories) {
            // Only categories with promoEligible set are removed; the rest stay.
            if (category.promoEligible) {
                category.delete(false);
            }
        }

        // remove favorites
        FavoriteCache.removeAllFavorites(false);

        // delete category extensions
        ArrayList<CategoryExtension> extensions = new ArrayList<CategoryExtension>();
        extensions.addAll(CategoryExtensionCache.getAll());
        for (CategoryExtension extension : extensions) {
            extension.delete(false);
        }
        CategoryExtensionCache.clearLoaded();

        // delete category prices
        ArrayList<CategoryPrice> prices = new ArrayList<CategoryPrice>();
        prices.addAll(CategoryPriceCache.getAll());
        for (CategoryPrice price : prices) {
            price.delete(false);
        }
        CategoryPriceCache.resetPrices();

        // delete loyalty cards
        ArrayList<LoyaltyCard> cards = new ArrayList<LoyaltyCard>();
        cards.addAll(CardCache.getCards());
        for (LoyaltyCard card : cards) {
            card.delete(false);
        }

        // delete recipes
        ArrayList<Recipe> recipes = new ArrayList<Recipe>();
        recipes.addAll(RecipeCache.getRecipes());
        for (Recipe recipe : recipes) {
            recipe.delete(false);
        }

        // delete list shares
        ArrayList<ListShare> shares = new ArrayList<ListShare>();
        shares.addAll(ListShareRepository.getAll());
        for (ListShare share : shares) {
            share.delete(false);
        }

        // cancel share requests
        ArrayList<ShareRequest> shareRequests = new ArrayList<ShareRequest>();
        shareRequests.addAll(ShareRequestRepository.getAll());
        for (ShareRequest shareRequest : shareRequests) {
            shareRequest.cancel();
        }

        // Restores the value read at the start; no sync is scheduled here.
        Parameters.setBoolean(ParameterKey.SYNC_AUTO, enabled);
    }

    // Checks in order: too many objects, then a recorded failure (error text), then the last
    // success time. An empty or zero success time gives an empty string.
    public static String getSyncStatusText(Context context)
    {
        String status = "";

        if (tooManyObjects) {
            return "To many things to sync.";
        }

        if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.SYNC_LAST_FAILED_TIME))) {
            status = context.getString(R.string.Synchronization_error);
        } else {
            Long time = null;
            if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME))) {
                // A non-numeric stored value would throw NumberFormatException here.
                time = Long.parseLong(Parameters.getString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME));
            }

            if (time != null && time != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.parseLong(Parameters.getString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME)));
                Calendar now = Calendar.getInstance();
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                // Same calendar day gives a time only; the branch below compares against
                // yesterday's year and day-of-year, which also covers the turn of a year.
                if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                    status = context.getString(R.string.Last_sync_at_X, DateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime()));
                } else if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    status = context.getString(R.string.Last_sync__Yesterday_at_X, DateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime()));
                } else {
                    // Whole 86,400,000 ms days, truncated: a sync at 23:00 two days ago read at
                    // 01:00 is 26 hours, so it shows 1.
                    int days = (int) ((Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    status = context.getString(R.string.Last_sync_X_days_ago, days);
                }
            }
        }

        return status;
    }
}
