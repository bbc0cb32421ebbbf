/*
 * Stand-in for Google Play services' obfuscated UiSettings: a() to d() are four of its setters with
 * the caller's arguments folded in (which four is not known). The map stand-in draws no controls,
 * so the calls are only recorded.
 */
package com.google.android.gms.maps;

public final class o {
  final boolean[] called = new boolean[4];

  public void a() {
    called[0] = true;
  }

  public void b() {
    called[1] = true;
  }

  public void c() {
    called[2] = true;
  }

  public void d() {
    called[3] = true;
  }
}
