/*
 * Stand-in for the obfuscated name (cropwindow.b.c) of the cropper library's Handle enum
 * (com.edmodo.cropper.cropwindow.handle.Handle in com.edmodo:cropper 1.0.1): the part of the crop
 * window a touch grabs. Only the shipped piece com/edmodo/cropper/a/b.java (HandleUtil) uses it.
 */
package com.edmodo.cropper.cropwindow.b;

public enum c {
  TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
