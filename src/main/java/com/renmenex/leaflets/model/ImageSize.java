/*
 * Image resolutions for page URLs; Leaflet.pageUrl lowercases the constant name, so Thumbnail
 * becomes "thumbnail".
 */
package com.renmenex.leaflets.model;

public enum ImageSize {
    Thumbnail,
    Small,
    Normal,
    Large
}
