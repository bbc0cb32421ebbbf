package com.renmenex.leaflets.Activities;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ListItem2;

/**
 * Shows a page clip that a list item holds (BaseActivity.dataManager): its category is a
 * LeafletCategory whose code is the ImageStorage URI of the clip, and the item's comment holds the
 * validity text.
 */
public class KnippedLeaflet extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.leaflets_knipped);
    showBackNavigation(false);

    ListItem2 item = dataManager;
    if (item == null) {
      finish();
      return;
    }
    getSupportActionBar().setTitle(item.category.getDisplayName());

    String code = item.category.getCode();
    if (code != null) {
      ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(Uri.parse(code).getPath()));
    }

    TextView validity = (TextView) findViewById(R.id.textView_Date);
    String comment = item.getQuantity() != null ? item.getQuantity().getComment() : null;
    if (StringUtils.isNotEmpty(comment)) {
      validity.setText(comment);
    } else {
      validity.setVisibility(View.GONE);
    }
  }
}
