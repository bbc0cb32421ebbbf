/*
 * Receives data pushed from the connected peer over the Wearable data layer and rebuilds local
 * state from it: shopping lists go into Svc_ShoppingList and categories into
 * VoiceRecognition.categories. After each rebuild it sends a local broadcast so screens reload. A
 * list sync also posts a notification counting unchecked items, and the peer can trigger that
 * notification by message. When the peer connects, a full data request is sent through
 * Svc_SyncSender. When it disconnects, the store is emptied and the notification removed. Image
 * assets are fetched through a static GoogleApiClient that is connected only for the duration of
 * onDataChanged.
 */
package com.renmenex.myshopi.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.Activities.VoiceRecognition;
import com.renmenex.myshopi.BusinessObjects.Category;
import com.renmenex.myshopi.BusinessObjects.ListItem;
import com.renmenex.myshopi.BusinessObjects.ShoppingList;
import com.renmenex.myshopi.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Svc_SyncListener extends WearableListenerService {

    /**
     * Static flag set true by any peer, data or message callback, and set false only on
     * disconnect.
     */
    public static boolean isPeerConnected;

    private static final String PATH_SHOPPING_LISTS = "/shoppingLists";
    private static final String PATH_SHOW_NOTIFICATION = "/showNotification";

    /**
     * Static because getBitmap is static and reads it; it is built lazily on the first data change
     * and then reused.
     */
    private static GoogleApiClient googleApiClient;

    private static final String PATH_SHOW_CATEGORIES = "/categories";

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        isPeerConnected = true;

        // If Svc_SyncSender's own client is not yet connected, it records the request and sends it
        // once connected.
        Svc_SyncSender.sendToHandled_AskData();
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        isPeerConnected = false;

        // The store is emptied before the refresh broadcast, so screens reload into an empty
        // state.
        Svc_ShoppingList.clear();

        notifyActivities();

        removeNotification();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        initializeGoogleApiClient();
        isPeerConnected = true;

        //connection is needed to fetch the image assets
        googleApiClient.blockingConnect(1000, TimeUnit.MILLISECONDS);

        // If the connect times out after 1000 ms, the loop still runs; getBitmap then sees a
        // disconnected client and every image stays null.
        for (DataEvent event : dataEvents) {
            // Deletion events are ignored, so a removed data item leaves the last received state
            // in place.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                if (event.getDataItem().getUri().getPath().equals(PATH_SHOPPING_LISTS)) {
                    DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                    // Held while the store is replaced, so a screen never reloads its list from a half-filled store.
                    synchronized (Svc_ShoppingList.class) { manageListItems(dataMap); }
                } else if (event.getDataItem().getUri().getPath().equals(PATH_SHOW_CATEGORIES)) {
                    DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                    manageCategories(dataMap);
                }
            }
        }

        // Disconnects only after every event has been handled, so all asset fetches complete
        // first.
        googleApiClient.disconnect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        isPeerConnected = true;

        if (messageEvent.getPath().equals(PATH_SHOW_NOTIFICATION)) {
            // The payload must be decimal digits such as "3"; any other text throws
            // NumberFormatException before a notification is built.
            showNotification(new Integer(new String(messageEvent.getData())));
        }
    }



    private void initializeGoogleApiClient(){
        if(googleApiClient==null) {
            googleApiClient = new GoogleApiClient.Builder(getBaseContext())
                    .addApi(Wearable.API)
                    .build();
        }
    }


    /**
     * Runs under the Svc_ShoppingList.class lock from onDataChanged, so readers never see the
     * store between the clear and the last add.
     */
    private void manageListItems(DataMap dataMap) {
        //received lists replace the previous ones
        Svc_ShoppingList.clear();

        ArrayList<DataMap> shoppingListsDataMaps = dataMap.getDataMapArrayList("ShoppingLists");
        // Sums unchecked items across all lists, so lists with 2 and 3 unchecked items produce a
        // notification for 5.
        int toBuycounter = 0;

        for(DataMap ploDataMap : shoppingListsDataMaps) {

            // A malformed Id string makes UUID.fromString throw, which stops the rebuild partway
            // through.
            ShoppingList shoppingList = new ShoppingList(
                    UUID.fromString(ploDataMap.getString("Id")),
                    ploDataMap.getString("Name"));
            shoppingList.name=ploDataMap.getString("Name");
            shoppingList.image=getBitmap(ploDataMap.getAsset("Image"));
            shoppingList.position = ploDataMap.getInt("Position");

            // Registered before its items are added; because the same object is stored, the items
            // still end up in the store.
            Svc_ShoppingList.addShoppingList(shoppingList);

            ArrayList<DataMap> listItemsDataMaps = ploDataMap.getDataMapArrayList("ListItems");
            // Positions follow received order (0, 1, 2…), which the sort uses as its tie-breaker.
            // For example, received [A checked, B unchecked, C unchecked] sorts to B, C, A.
            int position = 0;
            for(DataMap itemDataMap : listItemsDataMaps) {

                ListItem listItem = new ListItem(
                        UUID.fromString(itemDataMap.getString("Id")),
                        itemDataMap.getString("Name"));
                listItem.name = itemDataMap.getString("Name");
                listItem.isChecked = itemDataMap.getBoolean("IsChecked");

                listItem.image=getBitmap(itemDataMap.getAsset("Image"));

                listItem.quantityAndNote = (itemDataMap.get("QuantityAndNote"));

                shoppingList.addListItem(listItem);

                if(!listItem.isChecked) {
                    toBuycounter ++;
                }

                listItem.position=position;
                position++;
            }

            //unchecked items first, then by received order
            Collections.sort(shoppingList.listItems);
        }

        // Posted even when the count is 0, replacing any earlier count.
        showNotification(toBuycounter);

        notifyActivities();
    }

    private void manageCategories(DataMap dataMap){
        ArrayList<DataMap> categoriesDataMaps = dataMap.getDataMapArrayList("Categories");

        // The new list is built in full, including bitmap fetches, before the shared list is
        // cleared and refilled.
        ArrayList<Category> categories=new ArrayList<Category>();

        for (DataMap categoryDataMap: categoriesDataMaps) {

            Category category= new Category(UUID.fromString(categoryDataMap.getString("Id")),
                    categoryDataMap.getString("Name"),
                    getBitmap(categoryDataMap.getAsset("Image")));
            categories.add(category);

        }

        VoiceRecognition.categories.clear();
        VoiceRecognition.categories.addAll(categories);

        notifyVoiceRecognitionActivity();
    }

    private void notifyActivities() {
        // Both broadcasts use ACTION_SEND; receivers tell them apart by the "message" extra,
        // "refresh" here and "showCategories" below.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra("message","refresh")
        );
    }

    private void notifyVoiceRecognitionActivity() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra("message", "showCategories")
        );
    }


    /****** NOTIFICATION SPECIFIC ******/
    private void showNotification(int toBuycounter) {

        // MessageFormat fills the count into the resource string's pattern. Tapping the
        // notification opens the ShoppingLists activity.
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(MessageFormat.format(getResources().getString(R.string.X_products_to_purchase), toBuycounter))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ShoppingLists.class), 0))
                .extend(new NotificationCompat.WearableExtender().setBackground(BitmapFactory.decodeResource(getResources(),R.drawable.background)))
                .build();

        // A fixed id of 155 makes each post replace the previous one and lets removeNotification
        // cancel it.
        NotificationManagerCompat.from(this).notify(155, notification);

    }

    private void removeNotification() {
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(155);
    }


    /**
     * Blocks on await, so it must run off the main thread, as onDataChanged does. It returns null
     * when the client is not connected, the asset or stream is null, or anything throws; if no
     * client has been created yet, the isConnected call throws and the catch returns null.
     */
    public static Bitmap getBitmap(Asset asset) {
        try {
            if (!googleApiClient.isConnected() || asset == null) {
                return null;
            }
            InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                    googleApiClient, asset).await().getInputStream();

            if (assetInputStream == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(assetInputStream);
            } finally {
                // The stream is closed even when decoding throws.
                assetInputStream.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }


}
