/*
 * Holds a cached image's name, version string and local file URI as mutable public fields.
 */
package com.renmenex.myshopi.cache;

import android.net.Uri;

public final class DynamicImage
{
  public DynamicImage(String name, String version, Uri uri)
  {
    this.name = name;
    this.version = version;
    this.uri = uri;
  }

  public String name;
  public String version;
  public Uri    uri;
}
