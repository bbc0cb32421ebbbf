package com.renmenex.recipes.activity;

import com.renmenex.recipes.Recipe;
import com.mobeta.android.dslv.DragSortListView;

final class Starreds$3 implements DragSortListView.DropListener {
	final Starreds starreds;

	Starreds$3(Starreds starreds) {
		this.starreds = starreds;
	}

	@Override
	public final void drop(int from, int to) {
		Recipe item = starreds.recipes.get(from);
		starreds.recipes.remove(from);
		starreds.recipes.add(to, item);
		starreds.editListView.invalidateViews();
	}
}
