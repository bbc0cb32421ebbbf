/*
 * One background sync pass. It gathers pending local changes and aborts if any single change type
 * exceeds 1000. Otherwise it pushes the changes through SyncListCache, polls SyncChangeChecker
 * each second until changes can be fetched, then pulls them with SyncChangeFetcher. onPostExecute,
 * on the main thread, records the outcome, refreshes activities, adjusts
 * SyncManager.retryDelaySeconds, clears running under the lock and schedules the next run,
 * whatever the result.
 */
package com.renmenex.sync.engine;

import android.content.Context;
import android.os.AsyncTask;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.ThreadUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.sync.change.ChangeType;

import java.util.ArrayList;

final class SyncTask extends AsyncTask<Void, Void, SyncResult>
{
    Context context;
    /**
     * Set in doInBackground; onPostExecute lengthens the delay only when this is zero.
     */
    int pendingCount;

    public SyncTask(Context ctx)
    {
        this.context = ctx;
    }

    @Override
    protected SyncResult doInBackground(Void... params)
    {
        SyncResult result = SyncResult.SUCCEEDED;

        // get pending changes
        ArrayList<ChangeObject> pendings = new ArrayList<ChangeObject>();
        pendings.addAll(SyncHandler.getPendingChanges());
        pendingCount = pendings.size();

        // The flag from forceSync is consumed here, before the size check, so even an aborted run
        // clears it.
        if (Parameters.getBoolean(ParameterKey.SYNC_FIX_SYNCHRO)) {
            Parameters.setInt(ParameterKey.SYNC_SUCCEEDED_COUNT, 0);
            Parameters.setString(ParameterKey.SYNC_REVISIONS, "");
            Parameters.setBoolean(ParameterKey.SYNC_FIX_SYNCHRO, false);
        }

        // build counters
        int shoppingListCount = 0;
        int listItemCount = 0;
        int categoryCount = 0;
        int categoryInfoCount = 0;
        int loyaltyCardCount = 0;
        int recipeCount = 0;
        int shareCount = 0;
        int shareRequestCount = 0;
        // Counts per ChangeType; a type outside these eight is not counted.
        for (ChangeObject entry : pendings) {
            if (entry.type == ChangeType.CATEGORY) {
                categoryCount++;
            } else if (entry.type == ChangeType.CATEGORY_INFO) {
                categoryInfoCount++;
            } else if (entry.type == ChangeType.LIST_ITEM) {
                listItemCount++;
            } else if (entry.type == ChangeType.LOYALTY_CARD) {
                loyaltyCardCount++;
            } else if (entry.type == ChangeType.RECIPE) {
                recipeCount++;
            } else if (entry.type == ChangeType.SHARE) {
                shareCount++;
            } else if (entry.type == ChangeType.SHARE_REQUEST) {
                shareRequestCount++;
            } else if (entry.type == ChangeType.SHOPPING_LIST) {
                shoppingListCount++;
            }
        }

        // if too many objects to process
        if (shoppingListCount > 1000 ||
            listItemCount > 1000 ||
            categoryCount > 1000 ||
            categoryInfoCount > 1000 ||
            loyaltyCardCount > 1000 ||
            recipeCount > 1000 ||
            shareCount > 1000 ||
            shareRequestCount > 1000) {
            // The limit is per type: 1000 items plus 1000 lists passes, but 1001 items aborts
            // before anything is loaded or sent.
            return SyncResult.MORE_THAN_1000_OBJECTS;
        }

        ChangeStatus resultStatus;

        // Loaded on every run that passes the size check, even with nothing pending.
        SyncListCache.load();

        // apply all the changes
        if (pendingCount > 0) {
            resultStatus = SyncListCache.applyChanges(context);
            if (resultStatus == ChangeStatus.APPLY_CHANGES_FAILED) {
                return SyncResult.FAILED;
            }

            // wait until the changes can be fetched
            do {
                // applyChanges may already return CAN_GET_CHANGE_SUCCESS, which skips the wait.
                // Otherwise the loop sleeps a second, asks the checker again, and keeps looping on
                // any status other than success or failure, such as CAN_GET_CHANGE_WAIT.
                if (resultStatus == ChangeStatus.CAN_GET_CHANGE_SUCCESS) {
                    break;
                }

                // sleep a while
                ThreadUtils.sleepMillis(1000);

                resultStatus = SyncChangeChecker.check(context);
                if (resultStatus == ChangeStatus.CAN_GET_CHANGE_FAILED) {
                    return SyncResult.FAILED;
                }

            } while (true);
        }

        // get all the changes
        resultStatus = SyncChangeFetcher.fetch(context);
        // The fetch runs whether or not anything was pushed, so every run pulls remote changes.
        if (resultStatus.equals(ChangeStatus.GET_CHANGES_FAILED)) {
            return SyncResult.FAILED;
        }

        return result;
    }

    @Override
    protected void onPostExecute(SyncResult result)
    {
        super.onPostExecute(result);

        // too many objects to sync
        SyncManager.tooManyObjects = result == SyncResult.MORE_THAN_1000_OBJECTS;

        // log the sync result
        boolean success = result == SyncResult.SUCCEEDED;
        // MORE_THAN_1000_OBJECTS counts as a failure here, so it is tracked and recorded like
        // FAILED.
        Analytics.trackEvent(AnalyticsCategory.Synchro, AnalyticsAction.Status, success ? "Success" : "Failure");

        if (success) {
            SyncManager.recordSuccess();
        } else {
            SyncManager.recordFailure();
        }

        // pass the pending types on to the activities
        BaseActivity.refreshFor(SyncManager.pendingTypes);

        // Example: with the delay at 15 and types pending, the next run comes in 5 seconds.
        if (SyncManager.pendingTypes.size() > 0) {
            // types are pending: clear them and cap the delay at 5 seconds
            SyncManager.pendingTypes.clear();
            if (SyncManager.retryDelaySeconds > 5) {
                SyncManager.retryDelaySeconds = 5;
            }
        } else {
            // nothing pending: lengthen the delay up to about 20 seconds
            if (pendingCount == 0 && SyncManager.retryDelaySeconds < 20) {
                SyncManager.retryDelaySeconds += 2;
            }
        }

        AppLogger.logTagged("Synchronization", "-----------------------------------------------------");

        // Clearing running and scheduling under the lock keeps startSync from seeing a
        // half-finished state; the next run is queued even after a failure.
        synchronized (SyncManager.lock) {
            SyncManager.running = false;
            SyncManager.scheduleSyncDelayed(SyncManager.retryDelaySeconds);
        }
    }
}
