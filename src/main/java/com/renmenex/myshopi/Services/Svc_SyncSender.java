/*
 * Sends short text messages to every connected node over the Wearable MessageApi: item check
 * states as "id#flag", requests for data or categories, and category additions as
 * "listId#categoryId". The static GoogleApiClient is built and connected asynchronously on the
 * first send. Item updates and the data request made before the connection finishes are queued and
 * flushed in onConnected; category messages are dropped instead. Each message goes out on its own
 * thread because the node lookup and the send block.
 */
package com.renmenex.myshopi.Services;

import android.os.Bundle;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.BusinessObjects.Category;
import com.renmenex.myshopi.BusinessObjects.ListItem;
import com.renmenex.myshopi.BusinessObjects.ShoppingList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class Svc_SyncSender {
    private static final String PATH_LIST_ITEMS = "/listItem";
    private static final String PATH_ASK_DATA = "/syncSendData";
    private static final String PATH_ASK_CATEGORIES = "/askCategories";
    private static final String PATH_ADD_CATEGORY = "/addCategory";

    private static Svc_SyncSender svc_SyncSender;

    private static GoogleApiClient googleClient;
    /**
     * Set when a data request arrives before connection, and cleared in onConnected after the
     * request is sent.
     */
    private static boolean askDataFromHandledWhenConnected;

    /**
     * Pending item updates, guarded by locking the list itself in both the enqueue and the flush.
     */
    private static ArrayList<ListItem> listItems = new ArrayList<>();


    public static void sendToHandled_ListItems(ListItem listItem) {
        initializeGoogleApiClient();

        if (googleClient.isConnected()) {
            // Sends the item's UUID, "#", then true or false.
            new SendToHandled_Message_Thread(PATH_LIST_ITEMS, listItem.id.toString() + "#" + listItem.isChecked).start();
        } else {
            //add listItem to list in order to send as soon as Google Play API will be connected
            synchronized (listItems) {
                // Stores the object rather than the text, so the flag sent later is its value at
                // flush time, and an item queued twice is sent twice.
                listItems.add(listItem);
            }
        }
    }


    public static void sendToHandled_AskData() {
        initializeGoogleApiClient();
        if (googleClient.isConnected()) {
            new SendToHandled_Message_Thread(PATH_ASK_DATA, "").start();
        } else {
            //ask data as soon as Google Play API will be connected
            askDataFromHandledWhenConnected = true;
        }
    }

    public static void sendToHandled_AskCategories(String key) {
        initializeGoogleApiClient();

        // When not connected, nothing is sent or queued.
        if(googleClient.isConnected()) {
            new SendToHandled_Message_Thread(PATH_ASK_CATEGORIES,key).start();
        }
    }

    public static void sendToHandled_AddCategory(ShoppingList list,Category category) {
        initializeGoogleApiClient();

        if(googleClient.isConnected()) {
            new SendToHandled_Message_Thread(PATH_ADD_CATEGORY,list.id.toString()+"#"+category.id.toString()).start();
        }
    }



    /******
     * NEEDED INITIALIZATIONS
     ******/
    private static void initializeGoogleApiClient() {
        if(svc_SyncSender==null) {
            svc_SyncSender = new Svc_SyncSender();
        }
        if (googleClient == null) {
            googleClient = new GoogleApiClient.Builder(BaseActivity.getAppContext())
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                            //check if data need to be asked
                            if (askDataFromHandledWhenConnected) {
                                // Sends before clearing the flag. The flag itself is read and
                                // written without a lock.
                                new SendToHandled_Message_Thread(PATH_ASK_DATA, "").start();
                                askDataFromHandledWhenConnected = false;
                            }

                            //send ListItems pending ot be sent
                            synchronized (listItems) {
                                for (ListItem listItem : listItems) {
                                    new SendToHandled_Message_Thread(PATH_LIST_ITEMS, listItem.id.toString() + "#" + listItem.isChecked).start();
                                }

                                // Cleared inside the same lock, so an item added during the flush
                                // waits and is not lost.
                                listItems.clear();
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    })
                    .build();

            // connect returns before the connection is made, so the call that first builds the
            // client always takes the queued path.
            googleClient.connect();
        }

    }


    private static class SendToHandled_Message_Thread extends Thread {
        String path;
        String message;

        SendToHandled_Message_Thread(String path, String message) {
            this.path = path;
            this.message = message;
        }

        @Override
        public void run() {
            // Blocks until the node list arrives; with no connected nodes, nothing is sent.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
            for (Node node : nodes.getNodes()) {
                // Each send awaits completion before the next node, and an empty message sends an
                // empty payload.
                Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, message.getBytes()).await();
            }
        }
    }

}
