/*
 * Stand-in for Google Play services' obfuscated GoogleMap: keeps its markers and its camera, and
 * computes the area its view shows (Web Mercator, 256 dp tiles); draws nothing. Obfuscated members:
 * a(MarkerOptions) = addMarker, c() = clear, a(CameraUpdate) = moveCamera (the camera-change
 * listener hears of it on the main thread afterwards), b() = getCameraPosition, d() =
 * setMyLocationEnabled(true), e() = getMyLocation (the platform's last known fix, while enabled),
 * f() = getUiSettings, g() = getProjection, a(d/e/f) = set the camera-change / info-window-click /
 * my-location-button listener. A run looks at it with getMarkers() and taps it with
 * clickInfoWindow(marker).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class c {
  private final SupportMapFragment fragment;
  private final List<com.google.android.gms.maps.model.d> markers = new ArrayList<com.google.android.gms.maps.model.d>();
  private final o uiSettings = new o();
  private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
  private boolean myLocationEnabled;
  private d cameraListener;
  private e infoWindowListener;
  private f myLocationButtonListener;

  c(SupportMapFragment fragment) {
    this.fragment = fragment;
  }

  public com.google.android.gms.maps.model.d a(MarkerOptions options) {
    com.google.android.gms.maps.model.d marker = new com.google.android.gms.maps.model.d(options);
    markers.add(marker);
    return marker;
  }

  public void c() {
    markers.clear();
  }

  public void a(CameraUpdate update) {
    CameraPosition moved = update.applyTo(camera);
    camera = new CameraPosition(moved.a, Math.max(2f, Math.min(21f, moved.b)));
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (cameraListener != null) {
          cameraListener.l();
        }
      }
    });
  }

  public CameraPosition b() {
    return camera;
  }

  public void d() {
    myLocationEnabled = true;
  }

  public Location e() {
    if (!myLocationEnabled) {
      return null;
    }
    LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    for (String provider : manager.getProviders(true)) {
      Location fix = manager.getLastKnownLocation(provider);
      if (fix != null && (best == null || fix.getTime() > best.getTime())) {
        best = fix;
      }
    }
    return best;
  }

  public o f() {
    return uiSettings;
  }

  public Projection g() {
    DisplayMetrics metrics = context().getResources().getDisplayMetrics();
    View view = fragment.getView();
    int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
    int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
    double worldSize = 256 * metrics.density * Math.pow(2, camera.b);
    double centerX = (camera.a.longitude + 180) / 360 * worldSize;
    double sin = Math.sin(Math.toRadians(camera.a.latitude));
    double centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    LatLng southwest = unproject(centerX - width / 2.0, centerY + height / 2.0, worldSize);
    LatLng northeast = unproject(centerX + width / 2.0, centerY - height / 2.0, worldSize);
    return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
  }

  public void a(d listener) {
    cameraListener = listener;
  }

  public void a(e listener) {
    infoWindowListener = listener;
  }

  public void a(f listener) {
    myLocationButtonListener = listener;
  }

  /** The markers on the map, in the order they were placed. */
  public List<com.google.android.gms.maps.model.d> getMarkers() {
    return new ArrayList<com.google.android.gms.maps.model.d>(markers);
  }

  /** The user taps the info window of a marker. */
  public void clickInfoWindow(com.google.android.gms.maps.model.d marker) {
    if (infoWindowListener != null && markers.contains(marker)) {
      infoWindowListener.a(marker);
    }
  }

  private Context context() {
    return fragment.getActivity() != null ? fragment.getActivity() : fragment.appContext;
  }

  private static LatLng unproject(double x, double y, double worldSize) {
    double longitude = x / worldSize * 360 - 180;
    double n = Math.PI - 2 * Math.PI * y / worldSize;
    double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
    return new LatLng(latitude, Math.max(-180, Math.min(179.999999, longitude)));
  }
}
