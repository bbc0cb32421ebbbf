package com.edmodo.cropper.a;

import android.util.Pair;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.b.c;

/**
 * This class provides utility methods for handling crop window interactions.
 */
public final class b {

    /**
     * Gets the offset of the given touch position to the edges of the crop window touched by the given handle.
     *
     * @param handle the handle that was touched
     * @param x      the x-coordinate of the touch position
     * @param y      the y-coordinate of the touch position
     * @param left   the left x-coordinate of the crop window
     * @param top    the top y-coordinate of the crop window
     * @param right  the right x-coordinate of the crop window
     * @param bottom the bottom y-coordinate of the crop window
     * @return the offset of the touch position, or null if there is no handle
     */
    public static Pair<Float, Float> a(c handle, float x, float y, float left,
                                       float top, float right, float bottom) {
        // A null handle yields null, so callers must check before unpacking the pair.
        if (handle == null) {
            return null;
        }
        switch (handle) {
            case TOP_LEFT:
                // Each offset is edge minus touch, e.g. left=100 and x=110 give -10, so x plus the
                // offset lands back on the edge.
                return new Pair(left - x, top - y);
            case TOP_RIGHT:
                return new Pair(right - x, top - y);
            case BOTTOM_LEFT:
                return new Pair(left - x, bottom - y);
            case BOTTOM_RIGHT:
                return new Pair(right - x, bottom - y);
            case LEFT:
                // Edge handles move on one axis only, so the other offset is 0.
                return new Pair(left - x, 0F);
            case TOP:
                return new Pair(0F, top - y);
            case RIGHT:
                return new Pair(right - x, 0F);
            case BOTTOM:
                return new Pair(0F, bottom - y);
            case CENTER:
                // Offset to the window's midpoint, e.g. left=0, right=200, x=90 gives 100-90=10.
                return new Pair((right + left) / 2 - x, (top + bottom) / 2 - y);
            default:
                // Any other handle value gets a zero offset.
                return new Pair(0F, 0F);
        }
    }

    /**
     * Gets the handle that the touch falls in, or null if it falls in none. Corners take
     * priority over edges; the center takes priority over edges only when the check
     * in the aspect ratio helper allows it.
     *
     * @param x            the x-coordinate of the touch point
     * @param y            the y-coordinate of the touch point
     * @param left         the left x-coordinate of the crop window
     * @param top          the top y-coordinate of the crop window
     * @param right        the right x-coordinate of the crop window
     * @param bottom       the bottom y-coordinate of the crop window
     * @param targetRadius the target radius in pixels
     * @return the touched handle, or null
     */
    public static c a(float x,
            float y,
            float left,
            float top,
            float right,
            float bottom,
            float targetRadius) {

        // Note: corners take priority over edges.

        if (a(x, y, left, top, targetRadius)) {
            return c.TOP_LEFT;
        } else if (a(x, y, right, top, targetRadius)) {
            return c.TOP_RIGHT;
        } else if (a(x, y, left, bottom, targetRadius)) {
            return c.BOTTOM_LEFT;
        } else if (a(x, y, right, bottom, targetRadius)) {
            return c.BOTTOM_RIGHT;
        } else if (c(x, y, left, top, right, bottom) && a()) {
            return c.CENTER;
        } else if (a(x, y, left, right, top, targetRadius)) {
            return c.TOP;
        } else if (a(x, y, left, right, bottom, targetRadius)) {
            return c.BOTTOM;
        } else if (b(x, y, left, top, bottom, targetRadius)) {
            return c.LEFT;
        } else if (b(x, y, right, top, bottom, targetRadius)) {
            return c.RIGHT;
        } else if (c(x, y, left, top, right, bottom) && !a()) {
            return c.CENTER;
        } else {
            return null;
        }
    }

    /**
     * Negation of CropOverlayView.showGuidelines(); it decides whether the center outranks the edges.
     */
    private static boolean a() {
        return !CropOverlayView.showGuidelines();
    }

    /**
     * Determines if the specified coordinate is in the target touch zone for a corner handle,
     * i.e. within the target radius of the corner on both axes.
     *
     * @param x            the x-coordinate of the touch point
     * @param y            the y-coordinate of the touch point
     * @param handleX      the x-coordinate of the corner handle
     * @param handleY      the y-coordinate of the corner handle
     * @param targetRadius the target radius in pixels
     * @return true if the touch point is in the target touch zone; false
     * otherwise
     */
    private static boolean a(float x,
            float y,
            float handleX,
            float handleY,
            float targetRadius) {

        // The zone is a square, not a circle. With radius 20, a touch 15 px off on both axes still
        // hits, though its distance is about 21.2.
        return Math.abs(x - handleX) <= targetRadius && Math.abs(y - handleY) <= targetRadius;

    }

    /**
     * Determines if the specified cords are in the target touch zone for a horizontal edge handle.
     *
     * @param x            the x-coordinate of the touch point
     * @param y            the y-coordinate of the touch point
     * @param handleXStart the left x-coordinate of the rectangle
     * @param handleXEnd   the right x-coordinate of the rectangle
     * @param handleY      the y-coordinate of the 'Handle'
     * @param targetRadius the target radius in pixels
     * @return true if the touch point is in the target touch zone; false
     * otherwise
     */
    private static boolean a(float x,
            float y,
            float handleXStart,
            float handleXEnd,
            float handleY,
            float targetRadius) {

        // Strict bounds on x exclude touches exactly at the start or end. Points within the radius
        // of those ends are already claimed by the corner checks, which run first.
        return ((x > handleXStart) && (x < handleXEnd) && (Math.abs(y - handleY) <= targetRadius));

    }

    /**
     * Determines if the specified cords are in the target touch zone for a vertical edge handle.
     *
     * @param x            the x-coordinate of the touch point
     * @param y            the y-coordinate of the touch point
     * @param handleX      the x-coordinate of the 'Handle'
     * @param handleYStart the top y-coordinate of the rectangle
     * @param handleYEnd   the bottom y-coordinate of the rectangle
     * @param targetRadius the target radius in pixels
     * @return true if the touch point is in the target touch zone; false
     * otherwise
     */
    private static boolean b(float x,
            float y,
            float handleX,
            float handleYStart,
            float handleYEnd,
            float targetRadius) {

        // Same rule as the horizontal edge with the axes swapped: the x band is inclusive and the
        // y span strict.
        return ((Math.abs(x - handleX) <= targetRadius) && (y > handleYStart) && (y < handleYEnd));

    }

    /**
     * Determines if the specified coordinate is inside the rectangle.
     *
     * @param x      the x-coordinate of the touch point
     * @param y      the y-coordinate of the touch point
     * @param left   the left x-coordinate of the rectangle
     * @param top    the top y-coordinate of the rectangle
     * @param right  the right x-coordinate of the rectangle
     * @param bottom the bottom y-coordinate of the rectangle
     * @return true if the coordinate is inside the given rectangle; false
     * otherwise
     */
    private static boolean c(float x, float y, float left, float top, float right, float bottom) {
        // Strict comparisons, so a point exactly on the border counts as outside.
        return (x > left) && (x < right) && (y > top) && (y < bottom);
    }
}
