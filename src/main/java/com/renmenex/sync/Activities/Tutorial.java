/*
 * Walks the user through four onboarding steps for automatic synchronization, moving between four
 * layouts with fade animations. Step 1 leads to step 2. Step 2 turns on automatic sync if it is
 * off; with no logged-in session it opens account registration for a result, otherwise it goes
 * straight to step 3, which shows the account email. Step 3 leads to step 4, whose button finishes
 * with RESULT_OK, while "not now" finishes without a result. Opening the screen marks the tutorial
 * as seen, and back works only when the launching intent carries the go-back extra.
 */
package com.renmenex.sync.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.Activities.Master;
import com.renmenex.account.Activities.Profil;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;

public class Tutorial extends BaseActivity implements View.OnClickListener {

    private Button positive1Button;
    private Button positive2Button;
    private Button positive3Button;
    private Button positive4Button;
    private Button notNowButton;
    private LinearLayout layoutTuto4;
    LinearLayout layoutTuto3;
    LinearLayout layoutTuto1;
    LinearLayout layoutTuto2;

    /**
     * Called both after a successful registration and when a session already exists. It fades out
     * step 2 and fades in step 3, whose HTML text has the stored account email inserted.
     */
    private void showAccountEmail() {

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);

        // The outgoing layout is set to GONE only when its fade-out ends, so both layouts are
        // visible during the crossfade.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutTuto2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutTuto2.startAnimation(fadeOutAnimation);
        ((TextView) findViewById(R.id.textView3)).setText(Html.fromHtml(getString(R.string.Connect_on_several_devices_with_the_account_X_to_get_your_lists, AccountSettings.getValue(AccountField.email))));

        // The incoming layout must be made VISIBLE before its fade-in, because onCreate set it to
        // GONE.
        layoutTuto3.setVisibility(View.VISIBLE);
        layoutTuto3.startAnimation(fadeInAnimation);
    }


    private void finishTutorial() {
        finish();
        // overridePendingTransition takes effect because it is called right after finish.
        overridePendingTransition(R.anim.profil_help_nothing, R.anim.profil_help_translate_down);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 12565 matches the request code used when step 2 launches registration.
        if (requestCode == 12565) {

            if (resultCode == RESULT_OK) {
                showAccountEmail();
            } else {
                // A cancelled registration closes the tutorial without a result, and automatic
                // sync stays on if step 2 enabled it.
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Without the extra, back does nothing, so the user must leave through the buttons.
        if (getIntent().hasExtra("extraCanGoBack")) {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {

        if (view == positive1Button) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutTuto1.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            layoutTuto1.startAnimation(fadeOutAnimation);
            layoutTuto2.setVisibility(View.VISIBLE);
            layoutTuto2.startAnimation(fadeInAnimation);

        } else if (view == positive2Button) {

            // The flag is stored, the event tracked and the service started and scheduled only
            // when automatic sync was off, so repeated taps do not start it again.
            if (!Parameters.getBoolean(ParameterKey.SYNC_AUTO)) {

                Analytics2.track(AnalyticsCategory2.Synchro, AnalyticsAction2.Activation, "Enabled");
                Parameters.setBoolean(ParameterKey.SYNC_AUTO, true);

                SyncService.start();
                SyncScheduler.schedule();
            }

            if (!AccountSession.isLoggedIn()) {
                // Registration opens with flags for register mode and sync origin, and
                // onActivityResult handles its outcome.
                startActivityForResult(new Intent(this, Master.class).putExtra(Profil.EXTRA_REGISTER_MODE, true).putExtra(Master.EXTRA_FROM_SYNC, true), 12565);
            } else {
                showAccountEmail();
            }

        } else if (view == notNowButton) {

            // Finishing here without setResult leaves the caller with the default RESULT_CANCELED.
            finishTutorial();

        } else if (view == positive3Button) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    layoutTuto3.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The same crossfade as in step 1, from step 3 to step 4.
            layoutTuto3.startAnimation(fadeOutAnimation);
            layoutTuto4.setVisibility(View.VISIBLE);
            layoutTuto4.startAnimation(fadeInAnimation);


        } else if (view == positive4Button) {

            // This is the only path that reports RESULT_OK to the caller.
            setResult(RESULT_OK);
            finishTutorial();
        }
    }


    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.sync_tutorial);

        getSupportActionBar().hide();

        // init des boutons
        positive1Button = (Button) findViewById(R.id.bt_Positive1);
        positive1Button.setOnClickListener(this);

        positive2Button = (Button) findViewById(R.id.bt_Positive2);
        positive2Button.setOnClickListener(this);

        notNowButton = (Button) findViewById(R.id.textView_NotNow);
        notNowButton.setOnClickListener(this);

        positive3Button = (Button) findViewById(R.id.bt_Positive3);
        positive3Button.setOnClickListener(this);

        positive4Button = (Button) findViewById(R.id.bt_Positive4);
        positive4Button.setOnClickListener(this);

        TextView txtCgu = (TextView) findViewById(R.id.textView_CGU);
        // LinkMovementMethod makes the links in the HTML terms text clickable.
        txtCgu.setMovementMethod(LinkMovementMethod.getInstance());
        txtCgu.setText(Html.fromHtml(getString(R.string.By_subscribing_you_accept_CGU_and_privacy)));

        // init des layouts
        this.layoutTuto1 = ((LinearLayout) findViewById(R.id.layout_Tuto1));

        this.layoutTuto2 = ((LinearLayout) findViewById(R.id.layout_Tuto2));
        // Steps 2 to 4 start GONE and appear only through their crossfades; step 1 keeps its
        // layout visibility.
        this.layoutTuto2.setVisibility(View.GONE);

        this.layoutTuto3 = (((LinearLayout) findViewById(R.id.layout_Tuto3)));
        this.layoutTuto3.setVisibility(View.GONE);

        this.layoutTuto4 = (((LinearLayout) findViewById(R.id.layout_Tuto4)));
        this.layoutTuto4.setVisibility(View.GONE);

        if (getIntent().hasExtra("extraCanGoBack")) {
            // The terms text is hidden when the go-back extra is present.
            txtCgu.setVisibility(View.GONE);
        }

        // The seen flag is stored as soon as the screen is created, so leaving at any step still
        // counts as having seen the tutorial.
        Parameters.setBoolean(ParameterKey.TUTORIAL_SYNCHRO_SAW, true);

        ((TextView) findViewById(R.id.textView1)).setText(Html.fromHtml(((TextView) findViewById(R.id.textView1)).getText().toString()));
        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(((TextView) findViewById(R.id.textView2)).getText().toString()));
        ((TextView) findViewById(R.id.textView3)).setText(Html.fromHtml(((TextView) findViewById(R.id.textView3)).getText().toString()));
        ((TextView) findViewById(R.id.textView4)).setText(Html.fromHtml(((TextView) findViewById(R.id.textView4)).getText().toString()));
    }
}
