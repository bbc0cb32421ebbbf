/*
 * Shows an indeterminate progress bar until a downloaded image arrives, then swaps in an ImageView
 * holding it. loadImage records the address, shows the spinner and starts one thread per call.
 * Each thread posts its result to a handler on the thread that built the view. The handler applies
 * the result only if the address still matches, and a failed download leaves the spinner showing.
 */
package com.renmenex.myshopi.Helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renmenex.helpers.net.Downloader;

public class LoaderImageView extends LinearLayout {

    Drawable image;

    /** The address asked for last: a reused cell keeps only its download. */
    String address;

    ImageView imageView;

    ProgressBar progressBar;

    private Context context;
    /**
     * Becomes true on the first applied download; loadImage never clears it.
     */
    Boolean loaded = false;
    /**
     * This handler is created without a Looper, so it runs on the constructing thread's looper.
     * The view must therefore be built on a thread that has one, normally the UI thread.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                // Only what 0, a non-null download, is handled. what 1 falls through, leaving the
                // spinner and the hidden image as loadImage set them.
                case 0:
                    Object[] result = (Object[]) message.obj;
                    if (!result[0].equals(address))
                        break;
                    LoaderImageView.this.image = (Drawable) result[1];
                    LoaderImageView.this.imageView.setImageDrawable(LoaderImageView.this.image);
                    LoaderImageView.this.imageView.setVisibility(View.VISIBLE);
                    LoaderImageView.this.progressBar.setVisibility(View.GONE);
                    loaded = true;
                    break;
            }
            return true;
        }
    });

    public LoaderImageView(Context context, String image){
        super(context);
        setup(context,image);
    }

    public LoaderImageView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        // The image attribute is read with no namespace; when it is absent, nothing is loaded.
        String image = attributeSet.getAttributeValue(null, "image");

        setup(context,image);
    }

    private void setup(Context context, String image) {
        this.context = context;
        setGravity(Gravity.CENTER);

        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(this.context);
        progressBar.setLayoutParams(new LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT ));

        progressBar.setIndeterminate(true);

        addView(progressBar);
        addView(imageView);

        if(image != null) {
            loadImage(image);
        }
    }

    public final Drawable getImage()
    {
        return image;
    }

    public final void loadImage(final String image)
    {

        this.image = null;
        address = image;
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        new Thread()
        {
            public final void run()
            {
                // Runs off the UI thread; the image and views change only through the handler.
                Drawable downloaded = Downloader.download(image);

                handler.obtainMessage(downloaded != null ? 0 : 1, new Object[] {image, downloaded}).sendToTarget();
            }
        }
                .start();
    }
    public final Boolean getLoaded(){
        return loaded;
    }
}
