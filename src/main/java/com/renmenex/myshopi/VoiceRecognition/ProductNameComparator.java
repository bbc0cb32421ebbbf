/*
 * Orders categories by display name with case-sensitive String.compareTo; arguments that are not
 * Category2 throw ClassCastException.
 */
package com.renmenex.myshopi.VoiceRecognition;

import com.renmenex.myshopi.locale.Category2;

import java.util.Comparator;

final class ProductNameComparator implements Comparator
{
	@Override
	public final int compare(final Object object1, final Object object2)
	{
		return ((Category2) object1).getDisplayName().compareTo(((Category2) object2).getDisplayName());
	}
}
