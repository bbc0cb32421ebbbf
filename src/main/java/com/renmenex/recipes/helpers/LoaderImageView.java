/*
 * Provides a LinearLayout holding one center-cropped ImageView that downloads an image on a
 * background thread. A download decodes into the shared image field and then sends message 0 to
 * the handler, which sets the drawable and marks the view loaded. A failure sends message 1, which
 * leaves the current picture in place. A download starts from the URL given to a constructor or
 * through loadImage, which first shows a preview drawable.
 */
package com.renmenex.recipes.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoaderImageView extends LinearLayout {

	private Context context;
	Drawable image;

	ImageView imageView;
	Boolean loaded = false;

	public LoaderImageView(Context context, String url) {
		super(context);
		initView(context, url);
	}

	public LoaderImageView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		// Used from XML, the URL comes from an unprefixed image attribute; if that attribute is
		// absent, no download starts.
		initView(context, attrSet.getAttributeValue(null, "image"));
	}

	private void initView(Context context, final String url) {
		this.context = context;

		imageView = new ImageView(this.context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


		addView(imageView);

		if (url != null) {
			image = null;

			imageView.setVisibility(VISIBLE);
			Thread thread = new Thread() {  
				@Override  
				public void run() {
					try {
						InputStream in = (InputStream) new URL(url).getContent();
						try {
							image = Drawable.createFromStream(in, "name");
						} finally {
							if (in != null) in.close();
						}
						handler.sendEmptyMessage(0);
					} catch (MalformedURLException e) {
						handler.sendEmptyMessage(1);
					} catch (IOException e) {
						handler.sendEmptyMessage(1);
					} catch (NullPointerException e) {
						handler.sendEmptyMessage(1);
					}
				}  
			};  
			thread.start();
		}
	}

	public final void loadImage(final String url, Drawable preview) {
		image = null;

		imageView.setVisibility(VISIBLE);
		// The preview stays on screen if the download fails, because message 1 changes nothing.
		imageView.setImageDrawable(preview);

		Thread thread = new Thread() {  
			@Override  
			public void run() {
				try {
					InputStream in = (InputStream) new URL(url).getContent();
					try {
						image = Drawable.createFromStream(in, "name");
					} finally {
						if (in != null) in.close();
					}
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}  
		};		
		thread.start();
	}

	/**
	 * As a field initializer, the handler exists before the constructor calls initView and starts
	 * a thread that uses it. It is bound to the Looper of the thread that builds the view.
	 */
	final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message msg) {  
			switch (msg.what)  
			{   
			case 0:
				imageView.setImageDrawable(image);
				loaded = true;
				break;  
			case 1:
				// A failed download leaves loaded unchanged and keeps whatever drawable is
				// showing.
				break;
			}
			return true;
		}
	});
}
