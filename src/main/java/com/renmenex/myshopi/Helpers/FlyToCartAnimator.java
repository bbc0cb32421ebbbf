/*
 * Animates a copy of a product image flying from a screen point to the activity's left tab,
 * shrinking and fading as it goes. Each call adds a new ImageView to the activity content, queues
 * it in a shared static pool, and starts a translate, scale and alpha set on it. When a set
 * starts, its callback takes the oldest queued view and hides it. Flight time grows with
 * straight-line distance.
 */
package com.renmenex.myshopi.Helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.renmenex.helpers.DimensionUtils;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;

import java.util.concurrent.ArrayBlockingQueue;

public final class FlyToCartAnimator
{
    /**
     * Shared by all calls and holds at most 12 views. add throws IllegalStateException when the
     * queue is full, and the queue shrinks only when an animation starts.
     */
    static ArrayBlockingQueue<View> viewPool = new ArrayBlockingQueue(12);

    public static void flyToTab(Tab_Fragments activity, String image, int[] origin, Context context, int imageSize) {
        ImageView iv = new ImageView(context);
        ImageLoader.loadImage(image, iv, context);
        iv.setPadding(5, 5, 5, 5);
        activity.addContentView(iv, new android.view.ViewGroup.LayoutParams(imageSize, imageSize));

        int[] tab5Coords = {0, 0};
        activity.leftTab.getLocationOnScreen(tab5Coords);
        int tab5W = activity.leftTab.getWidth();

        int endX = tab5Coords[0];
        int endY = tab5Coords[1];
        int startX = origin[0];
        int startY = origin[1];

        double distanceTabToStart = Math.sqrt((endX-startX)*(endX-startX)+(endY-startY)*(endY-startY));
        // About 0.8 px per millisecond: a 400 px flight lasts 500 ms. The scale step below runs
        // for 80% of that, 400 ms. Equal start and end points give a zero duration.
        long duration = (long)(distanceTabToStart/0.8f);

        // Translate effect
        AnimationSet animationSet = new AnimationSet(true);

        int topbar_height = (int) DimensionUtils.dpToPx( context.getResources(), 75);
        // Both Y values are shifted up by the 75 dp bar height, and the X end aims at the middle
        // of the tab. For example, a tab at x 0 that is 200 px wide gives an end X of 100.
        Animation translateAnimation = new TranslateAnimation(origin[0], tab5Coords[0] + tab5W/2, origin[1]-topbar_height, tab5Coords[1] - topbar_height);
        translateAnimation.setDuration(duration);

        // Scale effect
        Animation scaleAnimation = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f );
        scaleAnimation.setDuration((long)(duration*0.8));

        // Alpha effect
        Animation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(duration);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            try {
                // Each flight's add runs before its own start callback, so the queue holds at
                // least one view here and take does not block.
                viewPool.take().setVisibility(View.INVISIBLE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        viewPool.add(iv);
        iv.setVisibility(View.VISIBLE);
        iv.startAnimation(animationSet);
    }
}
