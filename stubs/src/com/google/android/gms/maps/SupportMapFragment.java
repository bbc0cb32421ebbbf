/*
 * Stand-in for Google Play services' SupportMapFragment: an empty grey area holding the GoogleMap
 * stand-in (c), which a() (getMap) returns.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
  private c map;
  Context appContext;

  public c a() {
    if (map == null) {
      map = new c(this);
    }
    return map;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    appContext = context.getApplicationContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout view = new FrameLayout(inflater.getContext());
    view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    return view;
  }
}
