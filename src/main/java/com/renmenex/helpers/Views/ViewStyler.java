package com.renmenex.helpers.Views;

import android.content.res.Resources;
import android.widget.CheckBox;

import com.renmenex.myshopi.R;

public final class ViewStyler {

  /** Gives a check box the app's own box and text colour, whatever the system theme. */
  public static void styleCheckBox(Resources resources, CheckBox checkBox) {
    if (checkBox == null)
      return;
    checkBox.setButtonDrawable(resources.getDrawable(R.drawable.checkbox_button));
    checkBox.setTextColor(resources.getColor(R.color.checkbox_text));
  }
}
