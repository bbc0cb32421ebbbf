/*
 * ImageView that asks its PhotoFuzzy to refit the image each time the view's size changes.
 */
package com.renmenex.promo.ActivityHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renmenex.promo.Activities.PhotoFuzzy;

public class MarkerImageView extends ImageView {
    PhotoFuzzy photo;

    public MarkerImageView(Context context) {
        super(context);
    }

    public MarkerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setPhoto(PhotoFuzzy photo) {
        this.photo = photo;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setPhoto must be called before the first layout pass, because photo is used here without
        // a null check.
        photo.fitImage();
    }
}
