/*
 * Wraps one ImageView that fills the layout and swaps its picture with a fade. A message with what
 * 0 sent to the handler records imageUri on promo and fades the current image to 10% opacity over
 * 150 ms. 150 ms later it decodes a sampled bitmap from imageUri, shows it and fades back to full.
 * promo and imageUri must be set before such a message, since the handler dereferences both.
 */
package com.renmenex.promo.ActivityHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmenex.helpers.BitmapUtils;
import com.renmenex.promo.model.Promo;

public class LoaderImageView extends
        LinearLayout {
    /**
     * These stay final with constant initializers because the handler's switch uses them as case
     * labels.
     */
    private final int loadingState = 0;
    private final int loadedState = 1;
    /**
     * Built in a field initializer without a Looper, so it runs on the thread that constructs the
     * view.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case loadingState:
                    if (imageView != null) {

                        promo.setImagePath(imageUri.toString());
                        Animation animationFade = new AlphaAnimation(1.0f, .1f);
                        animationFade.setFillAfter(true);
                        animationFade.setDuration(150);

                        imageView.startAnimation(animationFade);

                        // The delay equals the fade-out length, so the new bitmap appears once the
                        // old one has faded down.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imageUri, context, 100);

                                imageView.setImageBitmap(bitmap);

                                Animation animationFadeIn = new AlphaAnimation(.1f, 1);
                                animationFadeIn.setFillAfter(true);
                                animationFadeIn.setDuration(150);

                                imageView.startAnimation(animationFadeIn);
                                return true;
                            }
                        }).sendEmptyMessageDelayed(0, 150);
                    }
                    break;
            }
            return true;
        }
    });
    Context context;
    Promo promo;
    ImageView imageView;
    Uri imageUri;

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_START);

        addView(imageView);
    }
}
