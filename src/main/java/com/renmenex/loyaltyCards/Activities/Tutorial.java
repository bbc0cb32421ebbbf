/*
 * Two-page tutorial screen. The first page shows on creation, the continue button cross-fades to
 * the second page, and a second press closes the screen. Back is ignored, so the button is the
 * only exit the code provides. The boolean flag records which page is showing and decides what the
 * next press does.
 */
package com.renmenex.loyaltyCards.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

public class Tutorial extends BaseActivity implements OnClickListener
{
	/** Views */
	Button continueButton;
	LinearLayout firstLayout;
	LinearLayout secondLayout;

	/* Others */
	boolean secondPageShown;

	@Override
	public void onBackPressed()
	{
		// Back navigation is disabled during the tutorial
	}

	/*
	 * Click listener
	 */
	@Override
	public void onClick(View v)
	{
		if(v == continueButton)
		{
			// First press: fade the first page out and the second page in at the same time. The
			// flag is set so that the next press ends the tutorial instead.
			if(!secondPageShown)
			{
				// On affiche le second layout
				Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.fade_in);
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.fade_out);
				fadeOutAnimation.setAnimationListener(new AnimationListener() 
				{
					@Override
					public final void onAnimationStart(Animation animation) 
					{}
					@Override
					public final void onAnimationRepeat(Animation animation) 
					{}
					@Override
					public final void onAnimationEnd(Animation animation) 
					{
						// The first page is removed from layout only when its fade-out ends, so it
						// stays visible while it fades rather than vanishing at once.
						firstLayout.setVisibility(View.GONE);
					}
				});

				// Play animations
				firstLayout.startAnimation(fadeOutAnimation);
				secondLayout.setVisibility(View.VISIBLE);
				secondLayout.startAnimation(fadeInAnimation);
				continueButton.setText(getString(R.string.continue0));
				secondPageShown = true;
			}
			else
			{
				// Tutoriel terminé !
				finish();
				overridePendingTransition(R.anim.profil_help_nothing, R.anim.fade_out);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call has to come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_tutorial);

		// Views
		continueButton = (Button)findViewById(R.id.bt_Positive);
		continueButton.setOnClickListener(this);
		firstLayout = (LinearLayout)findViewById(R.id.layout_Tuto1);
		secondLayout = (LinearLayout)findViewById(R.id.layout_Tuto2);
		secondLayout.setVisibility(View.GONE);
	}
}
