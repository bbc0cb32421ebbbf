/*
 * Adapts a fixed, caller-supplied list of fragments to a view pager: the page count is the list
 * size, and each position returns the fragment already stored at that index, never creating a new
 * one.
 */
package com.renmenex.myshopi.Activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmenex.myshopi.Activities.Helpers.BaseFragment;

import java.util.ArrayList;

public final class CreateListPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * Kept as the same list the caller passed in, so adding or removing entries there changes
	 * which pages exist.
	 */
	private final ArrayList<BaseFragment> fragments;
	final Create_List list;
	
	public CreateListPagerAdapter(Create_List list, FragmentManager fragmentManager, ArrayList fragments)
	{
		super(fragmentManager);
		this.list = list;
		this.fragments = fragments;
	}
	
	@Override
	public final int getCount()
	{
		return  this.fragments.size();
	}
	
	@Override
	public final Fragment getItem(int position)
	{
		return this.fragments.get(position);
	}
}
