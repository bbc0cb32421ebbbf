/*
 * Shows the first page of the photo tutorial only when the showPromoPhotoTutorialAgain setting is
 * on and the caller passed no SKIP_TUTORIAL_EXTRA; otherwise it forwards at once to
 * PhotoTutorial2. Both paths go through goToTutorial2, which saves the don't-show-again choice and
 * closes this page.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renmenex.helpers.Views.ViewStyler;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

public class PhotoTutorial1 extends PromoBase_Activity implements View.OnClickListener {
    /**
     * Only the presence of this extra is checked, not its value.
     */
    public static String SKIP_TUTORIAL_EXTRA = "donctShowMe";

    Button positiveButton;
    CheckBox dontShowAgainBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Parameters.getBoolean(ParameterKey.showPromoPhotoTutorialAgain) ||
                getIntent().hasExtra(SKIP_TUTORIAL_EXTRA)) {
            goToTutorial2(true);
            return;
        }

        setContentView(R.layout.promo_photo_tutorial_1);

        dontShowAgainBox = (CheckBox) findViewById(R.id.checkBox);

        ViewStyler.styleCheckBox(getResources(), dontShowAgainBox);

        positiveButton= (Button) findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(this);
    }

    private void goToTutorial2(boolean fromPrevious) {
        Intent tuto2 = new Intent(this, PhotoTutorial2.class);
        // extraGoPhoto makes PhotoTutorial2 skip its own page and open the camera. The setting is
        // read here before the checkbox is saved below, so ticking the box still lets page two
        // show this once.
        if (fromPrevious ||
            !Parameters.getBoolean(ParameterKey.showPromoPhotoTutorialAgain))
            tuto2.putExtra("extraGoPhoto", true);

        // The box is null when this page was skipped, because it is only looked up after
        // setContentView.
        if (dontShowAgainBox != null && dontShowAgainBox.isChecked())
            Parameters.setBoolean(ParameterKey.showPromoPhotoTutorialAgain, false);

        startActivity(tuto2);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {
        if (v==positiveButton)
            goToTutorial2(false);
    }
}
