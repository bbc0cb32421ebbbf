/*
 * Lets the user check a ticket photo before upload: pan with one finger, pinch to zoom, rotate by
 * 90 degrees, retake, or accept. The image at extraImageUri is decoded at a size that fits memory,
 * fitted to the view by fitImage and drawn through matrix. onTouch builds matrix from savedMatrix
 * and the gesture start, and updateMatrixValues keeps scale and translation cached for the drag
 * bounds and zoom limits. Accepting saves the current bitmap, hands it to selectedBank and starts
 * its upload, while retake, back and exitScreen delete the photo file.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renmenex.helpers.BitmapUtils;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.MarkerImageView;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

/***
 *
 *
 * Photo editor (scaling and rotation) and ticket uploading.
 */
public class PhotoFuzzy extends PromoBase_Activity implements View.OnTouchListener, View.OnClickListener
{
	MarkerImageView markerImageView;
	private Uri imageUri;
	Button okButton, retakeButton, rotateButton;

	Bitmap bitmap;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
	 */
	int touchMode = 0;
	/**
	 * The scale that fits the whole bitmap in the view; the zoom limits in onTouch are multiples
	 * of it.
	 */
	float fitScale;
	float scale;
	float translateX;
	float translateY;
	/**
	 * startPoint is where the drag began and midPoint is the pinch centre; oldDist holds the
	 * finger spacing when the pinch began.
	 */
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	float spacing;


	@Override
	public void exitScreen()
	{
		super.exitScreen();
		ImageStorage.deleteFile(imageUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!checkPromo(selectedPromo)) return;
		setContentView(R.layout.promo_photo_fuzzy);
		getSupportActionBar().setTitle(selectedPromo.title);

		imageUri = Uri.parse(getIntent().getStringExtra("extraImageUri"));

		/// Now, let's set up the marker image view.
		markerImageView = (MarkerImageView) findViewById(R.id.imageView);
		markerImageView.setOnTouchListener(this);
		markerImageView.setPhoto(this);
		matrix.setTranslate(1f, 1f);
		markerImageView.setImageMatrix(matrix);
		okButton = (Button) findViewById(R.id.bt_Positive);
		okButton.setOnClickListener(this);
		retakeButton = (Button) findViewById(R.id.bt_Negative);
		retakeButton.setOnClickListener(this);
		rotateButton = (Button) findViewById(R.id.bt_90);
		rotateButton.setOnClickListener(this);

		/// Decode the image at a reduced resolution fitting the available memory.
		bitmap = BitmapUtils.decodeSampledBitmap(imageUri, this.getBaseContext(), BitmapUtils.imageSizeForMemory(this));
		fitImage();
	}


	/**
	 * Fit image to the view size
	 */
	public void fitImage()
	{
		// fitScale is the smaller of the two ratios, so the whole bitmap fits; for a 1000x800 view
		// and a 2000x1000 bitmap the ratios are 0.5 and 0.8, which gives 0.5.
		int widthOfView = markerImageView.getWidth();
		float widthOfImage = bitmap.getWidth();
		float heightRatio = markerImageView.getHeight() / (float) bitmap.getHeight();
		float widthRatio = widthOfView / widthOfImage;
		fitScale = widthRatio > heightRatio ? heightRatio : widthRatio;
		markerImageView.setImageBitmap(bitmap);
		matrix = new Matrix();
		matrix.postScale(fitScale, fitScale, 0, 0);
		// Only the vertical position is centred: in that example the image is 500 pixels tall, so
		// it moves down by (800 - 500) / 2 = 150.
		float centeringOffset = (markerImageView.getHeight() - bitmap.getHeight() * fitScale) / 2.0f;
		matrix.postTranslate(0.0f, centeringOffset);
		markerImageView.setImageMatrix(matrix);
		updateMatrixValues();
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		ImageStorage.deleteFile(imageUri);
	}
	
	
	public void onClick(View v)
	{
		if (v == retakeButton)
		{
			ImageStorage.deleteFile(this.imageUri);
			startActivity(new Intent(this, PhotoTutorial2.class).putExtra("extraGoPhoto", true));
			finish();
		}

		else if (v == okButton && bitmap != null)
		{
          	// The earlier upload result is cleared before the new upload, so a result from a
          	// previous upload is not read for this one.
          	selectedBank.setUploadResult(null);
			selectedBank.setPhotoUri(imageUri);
			// The turned photo is what gets uploaded.
			selectedBank.setImagePath(ImageStorage.saveBitmap(bitmap, getBaseContext()).toString());
			selectedBank.upload(getBaseContext(), true);
			finish();
		}

		else if (v == rotateButton)
		{
			// The rotation is written into a new bitmap instead of the view matrix, so the saved
			// and uploaded image is turned too; the view is then refitted to the new width and
			// height.
			matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),  
					matrix, true);

			fitImage();
			updateMatrixValues();
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
    	// Recycles the decoded bitmap to free its pixel memory when the screen is destroyed.
    	if (bitmap != null)
    	{
    		bitmap.recycle();
    		bitmap = null;
    		System.gc();
    	}
    	
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts from a copy of matrix, so the moves and scales below are applied
			// to that copy instead of adding up event by event.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = distance(event);
			// A second finger starts a pinch only if the two fingers are more than 10 pixels
			// apart, which keeps the ratio spacing / oldDist away from tiny divisors.
			if (oldDist > 10)
			{
				savedMatrix.set(matrix);
				final float x = (event.getX(0) + event.getX(1)) / 2;
                final float y = (event.getY(0) + event.getY(1)) / 2;
                midPoint.set(x, y);
                touchMode = 2;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1)
			{
				// A drag is ignored when the image is already past an edge and the finger keeps
				// moving that way: beyond the view's width, left of minus its scaled width, above
				// minus its scaled height, or below the view's height.
				if (this.translateX > markerImageView.getWidth() && startPoint.x - event.getX() < 0)
				{
					break;
				}
				if (this.translateX < -(this.bitmap.getWidth() * this.scale) && startPoint.x - event.getX() > 0)
				{
					break;
				}
				
				if (this.translateY < -(this.bitmap.getHeight() * this.scale) && startPoint.y - event.getY() > 0)
				{
					break;
				}
				
				if (this.translateY > markerImageView.getHeight() && startPoint.y - event.getY() < 0)
				{
					break;
				}
				
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} 
			else if (touchMode == 2)
			{
				spacing = distance(event);
				// Zoom stays between 0.8 and 7 times fitScale; with a fitScale of 0.5, enlarging
				// works while scale is under 3.5 and shrinking while it is over 0.4.
				boolean canZoomIn = this.scale < this.fitScale * 7;
				boolean canZoomOut = this.scale > this.fitScale * 0.8;
				boolean zoom = ((canZoomIn == true) && spacing / oldDist > 1) || ((canZoomOut == true) && spacing / oldDist < 1);
				if (spacing > 10f && zoom)
				{
                    matrix.set(savedMatrix);
                    // The ratio is applied to savedMatrix around the pinch centre; fingers moving
                    // from 100 to 150 pixels apart scale the starting image by 1.5.
                    float scale = (spacing / oldDist);
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
			}
			break;
		}
		// Refreshes the cached values after every event, so the next bounds and zoom checks use
		// the current matrix.
		updateMatrixValues();
		((ImageView) v).setImageMatrix(matrix);
		return true;
	}


	private void updateMatrixValues()
	{
		float[] values = new float[9];
		matrix.getValues(values);
		scale = values[Matrix.MSCALE_X];
		translateX = values[Matrix.MTRANS_X];
		translateY = values[Matrix.MTRANS_Y];
	}


	private static float distance(MotionEvent event)
	{
		// Distance between the first two pointers; fingers at (0, 0) and (30, 40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
