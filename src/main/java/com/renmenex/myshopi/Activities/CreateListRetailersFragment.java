/*
 * Shows the cached featured retailers in a grid backed by RetailerListAdapter, which is handed
 * this fragment. When a child activity returns RESULT_OK, the fragment passes that result up and
 * closes the host activity with a fade.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.LeafletRetailerCache;

public class CreateListRetailersFragment extends BaseFragment {
	public CreateListRetailersFragment()
	{
	}
	
	/**
	 * Only RESULT_OK ends the host activity, forwarding the same result code and intent to its
	 * caller. Any other result leaves the retailer grid open.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.handleActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			getActivity().setResult(resultCode, data);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The layout is inflated with a null parent, so root layout params from the XML are not
    // applied. contentView is inherited from BaseFragment.
    contentView = inflater.inflate(R.layout.create_list_retailers_fragment, null);
    GridView localGridView = (GridView)contentView.findViewById(R.id.gridView);
    localGridView.setAdapter(new RetailerListAdapter(this, LeafletRetailerCache.getFeaturedRetailers()));
    return contentView;
  }
}
