/*
 * Hosts the promo list fragment in a layout with a navigation drawer, refreshes the list on every
 * resume, and sends back presses to a fixed home screen that depends on the build's country flag.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;

/***
 * 
 * The "promos listing" activity. 
 */
public class List extends BaseActivity
{
	Promos_Fragment promosFragment;
	

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_list_fragment);  
    	setupNavigationDrawer();
		// The fragment is declared in the layout, so it exists once setContentView has run and is
		// looked up by its id.
		promosFragment = (Promos_Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_PromoList);		
	}
	
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Shows (and loads) the list on every resume so it reflects changes made on other screens.
    	promosFragment.onShow();
    }
    
    
    @Override
	public void onBackPressed() 
    {
    	// Belgium builds return to Landing and all others to ShoppingLists; CLEAR_TOP closes any
    	// screens above an existing instance of the target, and this activity then finishes with a
    	// fade.
    	if (FeatureFlags.isBelgium())
    	{
    		startActivity(new Intent(this, Landing.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    	}
    	else
    	{
		    startActivity(new Intent(this, ShoppingLists.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    	}
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
