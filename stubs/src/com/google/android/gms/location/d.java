/*
 * Stand-in for Google Play services' obfuscated LocationClient (the fused location provider) over
 * the platform's LocationManager (the device: a run gives it fixes as it would on Android):
 * a() = connect (onConnected j() follows on the main thread), b() = disconnect, c() = isConnected,
 * a(request, listener) = requestLocationUpdates from the network provider, and GPS too for a
 * high-accuracy request, a(listener) = removeLocationUpdates.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class d {
  private final Context context;
  private final com.google.android.gms.common.d callbacks;
  private final Map<e, LocationListener> listeners = new HashMap<e, LocationListener>();
  private boolean connected;

  public d(Context context, com.google.android.gms.common.d callbacks, com.google.android.gms.common.e failedListener) {
    this.context = context;
    this.callbacks = callbacks;
  }

  public void a() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (!connected) {
          connected = true;
          callbacks.j();
        }
      }
    });
  }

  public void b() {
    for (e listener : listeners.keySet().toArray(new e[0])) {
      a(listener);
    }
    connected = false;
  }

  public boolean c() {
    return connected;
  }

  public void a(LocationRequest request, final e listener) {
    if (!connected) {
      throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
    }
    a(listener);
    LocationListener platformListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
        listener.a(location);
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onProviderDisabled(String provider) {
      }
    };
    listeners.put(listener, platformListener);
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    long minTime = request.everyFix ? 0 : 5000;
    for (String provider : request.highAccuracy
        ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
        : new String[] {LocationManager.NETWORK_PROVIDER}) {
      if (manager.getProvider(provider) != null) {
        manager.requestLocationUpdates(provider, minTime, 0, platformListener, Looper.getMainLooper());
      }
    }
  }

  public void a(e listener) {
    LocationListener platformListener = listeners.remove(listener);
    if (platformListener != null) {
      ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
    }
  }
}
