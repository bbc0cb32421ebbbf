package com.renmenex.recipes.helpers;

/** What a NavItem opens: a site page, a screen, or a group of items. */
public final class ItemType {
	public static final int URL_INTENT = 0;
	public static final int INTENT = 1;
	public static final int GROUP = 2;
}
