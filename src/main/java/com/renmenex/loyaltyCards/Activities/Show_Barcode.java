/*
 * Displays one cached card's barcode full screen, with the screen kept on. encodeBarcode renders
 * the code with ZXing into a black-and-white bitmap, and bindCard fills the layout with that
 * bitmap, the number, the brand image and, for brandless cards, the stored name. Tablets lock to
 * landscape and bind at once; phones lock to portrait, rotate the inflated layout by 90 degrees,
 * and bind only when that zero-length animation ends. A Show event is then tracked with the
 * brand's first shop label or the card name.
 */
package com.renmenex.loyaltyCards.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.makeramen.RoundedImageView;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class Show_Barcode extends BaseActivity {
	/**
	 * Requests a 600 by 300 matrix and copies it row by row into an ARGB bitmap, black for set
	 * modules and white otherwise; null contents or an IllegalArgumentException from the writer
	 * yield null, while a WriterException reaches the caller.
	 */
	public static Bitmap encodeBarcode(String contents, BarcodeFormat format) throws WriterException {
		final int WIDTH = 600;
		final int HEIGHT = 300;

		if (contents == null) {
			return null;
		}

		Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		final BitMatrix result;
		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			result = writer.encode(contents, format, WIDTH, HEIGHT, hints);
		} catch (IllegalArgumentException iae) {
			AppLogger.logException(iae);
			return null;
		}
			
		// Uses the matrix's own size rather than the requested 600 by 300, so the pixel array
		// matches whatever the writer returned.
		final int width = result.getWidth();
		final int height = result.getHeight();
		
		int[] pixels = new int[width * height];
		
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			
			for (int x = 0; x < width; x++) {
				// Row-major indexing: with width 600, pixel (5, 2) lands at 2 * 600 + 5 = 1205.
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return bitmap;
	}

	private void bindCard(View layout, LoyaltyCard card) {
		try {
			// A UPC_A barcode longer than 12 characters keeps its last 12, e.g. "0012345678905"
			// becomes "012345678905"; a card without a format is drawn as CODABAR.
			Bitmap bitmap = encodeBarcode(BarcodeFormat.UPC_A.toString().equals(card.barcodeFormat) && card.barcode.length() > 12 ? card.barcode.substring(card.barcode.length() - 12) : card.barcode, card.barcodeFormat != null ? BarcodeFormat.valueOf(card.barcodeFormat) : BarcodeFormat.CODABAR);
			((ImageView)layout.findViewById(R.id.imageView_Barcode)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		((TextView)layout.findViewById(R.id.textView)).setText(card.barcode);
		
		ImageLoader.loadLoyaltyImage(card.brand, (RoundedImageView)layout.findViewById(R.id.imageView_LoyaltyCard), this.getBaseContext());
		
		// The stored name appears only for brandless cards; branded cards rely on the brand image.
		if (card.brand == null) {
			((TextView)layout.findViewById(R.id.textView_CardName)).setText(card.defaultName);
		} else {
			layout.findViewById(R.id.textView_CardName).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.profil_help_nothing, R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title and fullscreen window settings are applied before super.onCreate and before
		// any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		
		final LoyaltyCard card = CardCache.getCard(UUID.fromString(this.getIntent().getStringExtra("extraCardID")));
		
		final Display display = getWindowManager().getDefaultDisplay();
	    final int width = display.getWidth();
	    final int height = display.getHeight();
	    
    	if (DeviceUtils.isTablet(this.getResources())) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			View layout = this.getLayoutInflater().inflate(R.layout.loyalty_show_barcode, null);
			this.setContentView(layout);

			bindCard(layout, card);
    	} else {
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
		    // On phones, a black container fills the display in portrait, and the inflated layout
		    // gets the swapped size, height by width, so that after a 90-degree rotation it covers
		    // the screen as if in landscape.
		    LinearLayout layout = new LinearLayout(this);
		    layout.setBackgroundColor(Color.BLACK);
		    layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		    this.setContentView(layout);
		    
		    final View view = this.getLayoutInflater().inflate(R.layout.loyalty_show_barcode, null);
		    
		    // Zero duration with fillAfter keeps the layout rotated at once; binding and revealing
		    // the layout and warning wait for onAnimationEnd.
		    RotateAnimation animation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    animation.setDuration(0);
		    animation.setFillAfter(true);
		    animation.setAnimationListener(new Animation.AnimationListener() {						
				@Override
				public void onAnimationStart(Animation animation) { }
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					bindCard(view, card);
					view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.textView_Warning).setVisibility(View.VISIBLE);
				}
			});
		    
		    view.startAnimation(animation);				    
		    
		    view.setLayoutParams(new ViewGroup.LayoutParams(height, width));
		    layout.addView(view);
    	}

		try {
			// The label is the brand's first shop label when the brand has shops, otherwise the
			// lowercased default name; any exception, such as a null name, is ignored so that the
			// display is not affected.
			Analytics.trackEvent(AnalyticsCategory.LoyaltyCard, "Show", card.brand != null && card.brand.shops.size() > 0 ? card.brand.shops.get(0).label : card.defaultName.toLowerCase());
		} catch (Exception e) {
			
		}
	}
}
