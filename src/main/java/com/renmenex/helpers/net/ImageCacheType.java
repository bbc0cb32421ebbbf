package com.renmenex.helpers.net;

/** The disk caches of Downloader, one folder each. */
public enum ImageCacheType {
  IMAGES("images"),
  LEAFLET_PAGES("leafletPages");

  public final String folder;

  ImageCacheType(String folder) {
    this.folder = folder;
  }
}
