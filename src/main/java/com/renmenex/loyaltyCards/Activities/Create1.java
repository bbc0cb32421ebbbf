/*
 * Lets the user pick a brand for a new loyalty card from a grid backed by Create1Adapter, with the
 * brand list taken from BrandCache in onCreate. openCreate2 starts Create2 with the brand's uuid
 * under "extraLoyaltyCardID", or without that extra when the other-retailer button passes null, in
 * which case Create2 asks for a card name.
 */
package com.renmenex.loyaltyCards.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.renmenex.loyaltyCards.cache.BrandCache;
import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

public class Create1 extends BaseActivity implements View.OnClickListener {
	ArrayList<Brand> brands;
	
	Create1Adapter adapter = new Create1Adapter(this);
	
	Button otherRetailerButton;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		this.setContentView(R.layout.loyalty_create1);
		showBackNavigation(false);
		
		this.brands = BrandCache.getBrands();
		
		((GridView) this.findViewById(R.id.gridView)).setAdapter(this.adapter);

		this.otherRetailerButton = (Button)this.findViewById(R.id.bt_OtherRetailer);
		this.otherRetailerButton.setOnClickListener(this);
	}
	
    void openCreate2(Brand brand) {
    	Intent i = new Intent(this, Create2.class);
    	
    	// A null brand leaves the extra out, so Create2 hides the brand header and shows its name
    	// field.
    	if (brand != null) {
    		i.putExtra("extraLoyaltyCardID", brand.uuid.toString());
    	}
    	
    	this.startActivity(i);
    }
	
    @Override
    public void onClick(View v) {
	if (v == this.otherRetailerButton) {
    		this.openCreate2(null);
    	}
    }
}
