/*
 * Stand-in for the Bluetooth link between a phone and a watch that Google Play services' Wearable
 * API runs over (not a Play services class). Both apps live in this one process: the phone node
 * ("phone") and the watch node ("watch"). What a client on one node puts or sends is delivered, on
 * the link's own thread, to the listener services of the other node: the app's services declared
 * with the action WearableListenerService.BIND_LISTENER_INTENT_ACTION. A service's node is its
 * meta-data "com.google.android.gms.wearable.NODE" ("phone" or "watch"); without it, a service
 * written against the phone build's obfuscated names (it declares a(m)) is on the phone, any other
 * on the watch. The devices start connected; a run can part and join them with setPeerConnected.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WearableLink {
  public static final String PHONE = "phone";
  public static final String WATCH = "watch";
  public static final String NODE_META_DATA = "com.google.android.gms.wearable.NODE";

  private static volatile boolean peerConnected = true;
  /** Items put while the devices were apart, delivered to their node when they connect again. */
  private static final Map<String, Map<String, DataItem>> undelivered = new HashMap<String, Map<String, DataItem>>();
  private static final Map<String, WearableListenerService> services = new HashMap<String, WearableListenerService>();
  private static final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread t = new Thread(runnable, "WearableLink");
      t.setDaemon(true);
      return t;
    }
  });

  private WearableLink() {
  }

  static String peerOf(String node) {
    return PHONE.equals(node) ? WATCH : PHONE;
  }

  static List<n> connectedNodes(GoogleApiClient client) {
    List<n> nodes = new ArrayList<n>();
    if (client.isConnected() && peerConnected) {
      nodes.add(node(peerOf(client.getLocalNode())));
    }
    return nodes;
  }

  static boolean sendMessage(final GoogleApiClient client, String nodeId, final String path, final byte[] data) {
    if (!client.isConnected() || !peerConnected || !peerOf(client.getLocalNode()).equals(nodeId)) {
      return false;
    }
    final m event = new m() {
      @Override
      public String getPath() {
        return path;
      }

      @Override
      public byte[] getData() {
        return data;
      }

      @Override
      public String a() {
        return path;
      }

      @Override
      public byte[] b() {
        return data;
      }
    };
    deliver(client.getContext(), nodeId, new Delivery() {
      @Override
      public void to(WearableListenerService service) {
        service.onMessageReceived(event);
      }
    });
    return true;
  }

  static boolean putDataItem(GoogleApiClient client, PutDataRequest request) {
    if (!client.isConnected()) {
      return false;
    }
    String from = client.getLocalNode();
    DataItem item = new DataItem(new Uri.Builder().scheme("wear").authority(from).path(request.path).build(), request.map);
    String target = peerOf(from);
    synchronized (undelivered) {
      if (!peerConnected) {
        pending(target).put(request.path, item);
        return true;
      }
    }
    deliverItems(client.getContext(), target, Collections.singletonList(item));
    return true;
  }

  /**
   * Parts (false) or joins (true) the two devices, telling the listener services of each node, as
   * when the watch leaves or comes back in range. On joining, the data items put meanwhile are
   * delivered.
   */
  public static void setPeerConnected(Context context, boolean connected) {
    if (peerConnected == connected) {
      return;
    }
    peerConnected = connected;
    for (final String node : new String[] {PHONE, WATCH}) {
      final Node peer = node(peerOf(node));
      deliver(context, node, new Delivery() {
        @Override
        public void to(WearableListenerService service) {
          if (peerConnected) {
            service.onPeerConnected(peer);
          } else {
            service.onPeerDisconnected(peer);
          }
        }
      });
      if (connected) {
        List<DataItem> waiting;
        synchronized (undelivered) {
          waiting = new ArrayList<DataItem>(pending(node).values());
          pending(node).clear();
        }
        if (!waiting.isEmpty()) {
          deliverItems(context, node, waiting);
        }
      }
    }
  }

  /** Waits until everything handed to the link so far has reached the listener services. */
  public static void awaitDeliveries() throws Exception {
    thread.submit(new Runnable() {
      @Override
      public void run() {
      }
    }).get();
  }

  private static Map<String, DataItem> pending(String node) {
    Map<String, DataItem> map = undelivered.get(node);
    if (map == null) {
      map = new LinkedHashMap<String, DataItem>();
      undelivered.put(node, map);
    }
    return map;
  }

  private static void deliverItems(Context context, String node, List<DataItem> delivered) {
    List<DataEvent> events = new ArrayList<DataEvent>();
    for (DataItem item : delivered) {
      events.add(new DataEvent(DataEvent.TYPE_CHANGED, item));
    }
    final DataEventBuffer buffer = new DataEventBuffer(events);
    deliver(context, node, new Delivery() {
      @Override
      public void to(WearableListenerService service) {
        service.onDataChanged(buffer);
      }
    });
  }

  private interface Delivery {
    void to(WearableListenerService service);
  }

  private static void deliver(final Context context, final String node, final Delivery delivery) {
    thread.execute(new Runnable() {
      @Override
      public void run() {
        for (WearableListenerService service : servicesOf(context.getApplicationContext(), node)) {
          try {
            delivery.to(service);
          } catch (RuntimeException e) {
            // As in a real listener service, a failing callback does not stop the link.
            e.printStackTrace();
          }
        }
      }
    });
  }

  private static List<WearableListenerService> servicesOf(Context context, String node) {
    List<WearableListenerService> found = new ArrayList<WearableListenerService>();
    Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName());
    for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
      try {
        Class<?> type = Class.forName(info.serviceInfo.name);
        String serviceNode = info.serviceInfo.metaData != null ? info.serviceInfo.metaData.getString(NODE_META_DATA) : null;
        if (serviceNode == null) {
          serviceNode = declaresObfuscatedCallback(type) ? PHONE : WATCH;
        }
        if (!serviceNode.equals(node)) {
          continue;
        }
        WearableListenerService service = services.get(type.getName());
        if (service == null) {
          service = (WearableListenerService) type.newInstance();
          service.attach(context);
          service.onCreate();
          services.put(type.getName(), service);
        }
        found.add(service);
      } catch (Exception e) {
        throw new IllegalStateException("cannot start listener service " + info.serviceInfo.name, e);
      }
    }
    return found;
  }

  private static boolean declaresObfuscatedCallback(Class<?> type) {
    for (Class<?> c = type; c != null && c != WearableListenerService.class; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals("a") && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == m.class) {
          return true;
        }
      }
    }
    return false;
  }

  private static n node(final String id) {
    return new n() {
      @Override
      public String getId() {
        return id;
      }

      @Override
      public String a() {
        return id;
      }

      @Override
      public String toString() {
        return id;
      }
    };
  }
}
