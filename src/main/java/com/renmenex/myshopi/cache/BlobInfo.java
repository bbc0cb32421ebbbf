/*
 * Pairs a blob's last-modified stamp with its download URL.
 */
package com.renmenex.myshopi.cache;

final class BlobInfo
{
  public BlobInfo(String lastModified, String url)
  {
    this.lastModified = lastModified;
    this.url = url;
  }

  String lastModified;
  String url;
}
