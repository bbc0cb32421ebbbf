/*
 * Shows a five-page guided tour in a ViewPager, with a row of five dot images marking the current
 * page. onCreate collects the dots and the page layout ids into parallel lists before passing the
 * activity to GuidedTourPagerAdapter. onPageSelected then redraws the dots from the selected
 * position.
 */
package com.renmenex.myshopi.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmenex.myshopi.R;

import java.util.ArrayList;

public class GuidedTour extends com.renmenex.myshopi.Activities.Helpers.BaseActivity implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	ViewPager       			viewPager;
	LinearLayout    			ballsLayout;
	ArrayList<Integer> 			layouts       = new ArrayList<Integer>();
	ArrayList<ImageView> 		balls         = new ArrayList<ImageView>();

	// Gestion de la touche back.
	@Override
	public void onBackPressed()
	{
		// On quitte la fenêtre avec une animation.
		finish();
		// Android applies a custom transition only when this call comes right after finish, so
		// these two lines must stay in this order.
		overridePendingTransition(R.anim.profil_help_nothing, R.anim.profil_help_translate_down);
	}

	@Override
	public void onCreate(Bundle methodBundle)
	{
		super.onCreate(methodBundle);
		setContentView(R.layout.guided_tour);

		// Conteneurs.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ballsLayout = (LinearLayout) findViewById(R.id.linearLayout_Balls);

		// Boules.
		ImageView methodBall = null;
		// The dots are added in order from Ball1 to Ball5, so list index i is the dot for page i.
		methodBall = (ImageView) findViewById(R.id.imageView_Ball1);
		balls.add(methodBall);
		methodBall = (ImageView) findViewById(R.id.imageView_Ball2);
		balls.add(methodBall);
		methodBall = (ImageView) findViewById(R.id.imageView_Ball3);
		balls.add(methodBall);
		methodBall = (ImageView) findViewById(R.id.imageView_Ball4);
		balls.add(methodBall);
		methodBall = (ImageView) findViewById(R.id.imageView_Ball5);
		balls.add(methodBall);

		// On prépare les layouts.
		layouts.add(R.layout.guided_tour_1);
		layouts.add(R.layout.guided_tour_2);
		layouts.add(R.layout.guided_tour_3);
		layouts.add(R.layout.guided_tour_4);
		layouts.add(R.layout.guided_tour_5);

		// On affecte l'adapter.
		GuidedTourPagerAdapter adapter = new GuidedTourPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int methodState)
	{
	}

	@Override
	public void onPageScrolled(int methodPosition, float methodPositionOffset, int methodPositionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int methodPosition)
	{
		// On allume la boule du numéro sélectionné et on éteint les autres.
		for (ImageView methodBall : balls)
		{
			// The dot whose list index equals the position gets the plain bullet, and all the
			// others get the empty one. For position 2 the third dot lights up; a position above 4
			// lights none.
			if (balls.indexOf(methodBall) == methodPosition)
			{
				methodBall.setImageResource(R.drawable.guided_tour_bullet_plain);
			}
			else
			{
				methodBall.setImageResource(R.drawable.guided_tour_bullet_empty);
			}
		}
	}
}
