/*
 * Shows the second tutorial page, or goes straight to the camera when started with extraGoPhoto.
 * launchCamera creates the output URI and asks a camera app to write the picture there. On
 * success, onActivityResult passes that URI as a string to PhotoFuzzy, and it closes this page in
 * every case. photoUri is kept in the saved instance state so it survives the activity being
 * recreated while the camera is open.
 */
package com.renmenex.promo.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.Views.ViewStyler;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

public class PhotoTutorial2 extends PromoBase_Activity implements View.OnClickListener {
    Button positiveButton;
    CheckBox dontShowAgainBox;
    private Uri photoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_photo_tutorial_2);

        // Restores the capture target so onActivityResult still has it after recreation.
        if (savedInstanceState != null)
            photoUri = savedInstanceState.getParcelable("photoUri");

        if (getIntent().hasExtra("extraGoPhoto")) {
            // Only on a fresh start: after recreation the camera was already launched and its
            // result is still pending.
            if (savedInstanceState == null)
                launchCamera();
        } else {
            dontShowAgainBox = (CheckBox) findViewById(R.id.checkBox);

            if (Parameters.getString(ParameterKey.showPromoPhotoTutorialAgain) != null)
                dontShowAgainBox.setVisibility(View.INVISIBLE);
            else
                ViewStyler.styleCheckBox(getResources(), dontShowAgainBox);

            positiveButton= (Button) findViewById(R.id.bt_Positive);
            positiveButton.setOnClickListener(this);
        }
    }

    /**
     * The output URI is created before the intent, so the camera writes straight to it. If no app
     * handles ACTION_IMAGE_CAPTURE, an error toast is shown and the screen closes.
     */
    private void launchCamera() {
        getBaseContext();
        photoUri = ImageStorage.createExternalImageUri(getString(R.string.app_name), ImageStorage.imageFolder);
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // 1515 is the request code that onActivityResult checks.
            startActivityForResult(takePictureIntent, 1515);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getBaseContext(), getString(R.string.anErrorHappened), Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null URI, meaning no capture target was set or it was lost, shows an error. A
        // cancelled capture or another request code closes quietly.
        if (photoUri != null) {
            if (resultCode==RESULT_OK && requestCode==1515) {
                Intent gotTuto = new Intent(this, PhotoFuzzy.class)
                        .putExtra("extraImageUri", photoUri.toString());
                startActivity(gotTuto);
            }
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.anErrorHappened), Toast.LENGTH_LONG)
                    .show();
        }

        // Finishing here keeps this page off the back stack whichever branch ran.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the capture target outlives recreation while the camera app has the foreground.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {
        if (v==positiveButton) {
            // The checkbox choice is saved after the camera intent is started. If no camera app
            // exists, the page is already finishing at this point.
            launchCamera();
            if (dontShowAgainBox != null && dontShowAgainBox.isChecked())
                Parameters.setBoolean(ParameterKey.showPromoPhotoTutorialAgain, false);
        }
    }
}
