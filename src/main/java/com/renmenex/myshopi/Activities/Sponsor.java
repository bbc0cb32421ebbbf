/*
 * Shows a fixed sponsor banner in the promo layout, with the progress bar hidden and a sponsor
 * title. The single continue button closes the screen with a fade-out.
 */
package com.renmenex.myshopi.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

public class Sponsor extends BaseActivity
{

	Button continueButton;
	ImageView bannerImage;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_pub);
		
		bannerImage = (ImageView) findViewById(R.id.imageView);
		bannerImage.setImageResource(R.drawable.bebat_advertising);
		bannerImage.setVisibility(View.VISIBLE);
		
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
		// The banner is a local drawable, so the loading indicator in the shared layout is not
		// needed.
		progress.setVisibility(View.GONE);
		
		getSupportActionBar().setTitle(getString(R.string.Message_from_Bebat));
		
		continueButton = (Button) findViewById(R.id.bt_Positive);
		continueButton.setText(getString(R.string.continue0));
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				// Must follow finish() to replace the default exit animation with the fade-out.
				overridePendingTransition(R.anim.profil_help_nothing, R.anim.fade_out);
			}
		});
	}
}
