/*
 * Screen for following one retailer, which is looked up in RetailerCache from the id in the
 * intent. The user can enter an e-mail address to register for promotions, or toggle a check box
 * that marks the retailer as a notification favourite. Registration is handed to RegisterTask
 * together with the retailer, the field and the button. The check box writes each change straight
 * to FavoriteRetailerStore.
 */
package com.renmenex.leaflets.Activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.cache.FavoriteRetailerStore;
import com.renmenex.leaflets.cache.RetailerCache;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

import java.util.UUID;

/**
 * Follows one retailer (extra "extraLeafletRetailerID"): by e-mail through RegisterTask, and as a
 * push favourite kept in FavoriteRetailerStore.
 */
public class Favorite extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  Retailer retailer;
  private EditText emailField;
  private Button registerButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.leaflets_favorite);
    showBackNavigation(false);

    // A missing extra or a malformed id makes this line throw, so the caller must pass a valid
    // retailer id.
    retailer = RetailerCache.getRetailer(UUID.fromString(getIntent().getStringExtra("extraLeafletRetailerID")));
    // An unknown id closes the screen at once; return stops the rest of setup from using a null
    // retailer.
    if (retailer == null) {
      finish();
      return;
    }
    getSupportActionBar().setTitle(retailer.name);

    ((AsyncImageView) findViewById(R.id.imageView)).setImageUrl(retailer.logoUrl);
    ((TextView) findViewById(R.id.textView_Title)).setText(getString(R.string.Get_new_promotions_from_X_by_email, retailer.name));

    emailField = (EditText) findViewById(R.id.editText_Email);
    registerButton = (Button) findViewById(R.id.bt_Register);
    registerButton.setOnClickListener(this);

    CheckBox notification = (CheckBox) findViewById(R.id.checkBox_Notification);
    notification.setText(getString(R.string.Notify_me_of_new_leaflets_from_X, retailer.name));
    // The saved state is set before the listener is attached, so setting it here does not call
    // setFavorite.
    notification.setChecked(FavoriteRetailerStore.isFavorite(retailer));
    notification.setOnCheckedChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    // The trimmed address is checked against the platform e-mail pattern. An invalid one shows an
    // error on the field and nothing is sent.
    if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
      emailField.setError(getString(R.string.Invalid_email));
      return;
    }
    // Each valid tap starts a new RegisterTask.
    new RegisterTask(this, retailer, emailField, registerButton).execute();
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    // Each toggle is saved at once; there is no separate save step.
    FavoriteRetailerStore.setFavorite(retailer, checked);
  }
}
