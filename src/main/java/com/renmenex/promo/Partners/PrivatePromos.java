/*
 * Lets the user enter a private-promotion access code, check it over the network and store it in
 * Parameters under PRIVATE_PROMOS_NUMBER. With no stored code, the screen first asks whether the
 * user has one, and the yes button fades over to the entry layout; with a stored code, the entry
 * layout opens prefilled. validateAccessCode runs PartnerClientCodes.checkClientCode on a worker
 * thread and posts the integer result to handler, which stores the code, resets PromoCache and
 * shows the outcome. Clearing the field and validating revokes a stored code. onDestroy raises
 * destroyed so that late results skip their dialogs.
 */
package com.renmenex.promo.Partners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.cache.PromoCache;

public class PrivatePromos extends PromoBase_Activity implements OnClickListener, OnEditorActionListener {
	
	private Button negativeButton;
	private Button positiveButton;
	private Button validateButton;
	
	LinearLayout doYouHaveLayout;
	LinearLayout accessCodeLayout;
	EditText accessCodeField;
	TextView questionView;
	
	ProgressDialog progressDialog;
	
	/**
	 * Set in onDestroy and read by handler, because the background check's result can arrive after
	 * the activity is gone; nothing clears it again.
	 */
	private boolean destroyed;
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done in the code field runs the same validation as the validate button. Returning true
		// consumes the action; any other view or action falls through to default handling.
		if(v == accessCodeField && actionId == EditorInfo.IME_ACTION_DONE){
			validateAccessCode();
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.private_promos);
		
		validateButton =  (Button) findViewById(R.id.bt_Validate);
		validateButton.setOnClickListener(this);
		
		accessCodeField = (EditText) findViewById(R.id.editText_AccessCode);
		accessCodeField.setOnEditorActionListener(this);
		
		doYouHaveLayout = (LinearLayout) findViewById(R.id.layout_DoYouHave);
		accessCodeLayout = (LinearLayout) findViewById(R.id.layout_AccessCode);
		questionView = (TextView) findViewById(R.id.textView_Question);
		questionView.setOnClickListener(this);
		
		if(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER) != null){
			accessCodeField.setText(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER));
		}
		
		// When StringUtils.isNotEmpty rejects the stored number, the question is asked first. The
		// yes/no buttons are looked up only on this path, so with a stored code they stay null and
		// onClick's checks against them never match.
		if(!StringUtils.isNotEmpty(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER))){
			negativeButton = (Button) findViewById(R.id.bt_Negative);
			negativeButton.setOnClickListener(this);
			
			positiveButton = (Button) findViewById(R.id.bt_Positive);
			positiveButton.setOnClickListener(this);
			
			doYouHaveLayout.setVisibility(View.VISIBLE);
			accessCodeLayout.setVisibility(View.GONE);
		}else {
			// A stored code skips the question and shows the entry layout at once, without the
			// fade that the positive button uses.
			switchLayout(true);
		}
	}
	
	/**
	 * true swaps the two layouts immediately. false fades the question layout and question view
	 * out, then swaps visibility and fades the code layout and question view back in, so the swap
	 * happens only when the fade-out ends.
	 */
	private void switchLayout(final boolean show){
		if(show){
			doYouHaveLayout.setVisibility(View.GONE);
			accessCodeLayout.setVisibility(View.VISIBLE);
		}else {
			AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					doYouHaveLayout.setVisibility(View.GONE);
					accessCodeLayout.setVisibility(View.VISIBLE);
					AlphaAnimation anim = (AlphaAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(!show){
								// Focus and the soft keyboard come only after the code layout has
								// fully faded in.
								accessCodeField.requestFocus();
								KeyboardHelper.showKeyboard(getBaseContext(), accessCodeField);
							}
						}
					});
					
					AlphaAnimation questionViewAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in );
					anim.setFillAfter(true);
					questionView.startAnimation(questionViewAnimation);
					
					accessCodeLayout.startAnimation(anim);
				}
			});
			doYouHaveLayout.startAnimation(animation);
			
			// Runs alongside the layout's fade-out. Fill-after holds the question view in its
			// faded state until the fade-in started in the listener replaces this animation.
			Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out );
			anim.setFillAfter(true);
			questionView.startAnimation(anim);
		}
	}
	
	/**
	 * The trimmed text of the last validation is kept in a field because handler reads it when the
	 * background result arrives.
	 */
	String accessCode;
	
	/**
	 * Picks one of four outcomes from the trimmed text, the stored code and connectivity: a notice
	 * when offline with text typed, a network check of non-empty text, a prompt when both the
	 * field and the stored code are empty, or revoking access when only the field is empty.
	 */
	private void validateAccessCode(){
		// Offline with something typed: only a notice is shown, nothing is stored and no check
		// starts.
		if(accessCodeField.getText().toString().trim().length() > 0 && !NetworkUtils.isConnected(getAppContext())){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.Private_promotions))
			.setMessage(getString(R.string.noActiveConnection))
			.setIcon(R.drawable.ic_dialog_ok)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok),null)
			.create()
			.show();
		}else {
			accessCode = accessCodeField.getText().toString().trim();
			if(accessCode.length() > 0 && !NetworkUtils.isConnected(getAppContext())){
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Private_promotions))
				.setMessage(getString(R.string.noActiveConnection))
				.setIcon(R.drawable.ic_dialog_ok)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),null)
				.create()
				.show();
			}else if(accessCode.length() > 0){
				// The thread gets its own final copy, since accessCode is reassigned if validation
				// runs again before the result arrives.
				final String code = accessCode;
				progressDialog = ProgressDialog.show(this,null, getString(R.string.Access_code_validation));
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						// The check runs off the UI thread. Its integer result becomes the
						// message's what value, which handler switches on.
						int valid = PartnerClientCodes.checkClientCode(code, getBaseContext());
						handler.sendEmptyMessage(valid);
						progressDialog.dismiss();
					}
				}).start();
			}else if(accessCode.length() == 0 && StringUtils.isEmpty(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER))){
				// Empty field and no stored code: ask for a code, and write an empty string to the
				// stored number when the dialog is dismissed.
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Private_promotions))
				.setMessage(getString(R.string.Please_enter_an_access_code))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reset the number
						Parameters.setString(ParameterKey.PRIVATE_PROMOS_NUMBER, "");
					}
				})
				.create()
				.show();
			}else {
				// Example: a prefilled code is erased and validated. The stored number is emptied,
				// the cache is reset and the screen closes, but only once OK is pressed.
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Private_promotions))
				.setMessage(getString(R.string.You_dont_have_access_to_private_promotions_anymore))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reset the number
						Parameters.setString(ParameterKey.PRIVATE_PROMOS_NUMBER, "");
						// Clean cache
						PromoCache.reset();
						finish();
					}
				})
				.create()
				.show();
			}
		}
	}
	
	// Result of the access code check: 1 = valid, 0 = invalid, 2 = error
	Handler handler = new Handler(){
		// Built during construction, so it uses the looper of the thread that created the
		// activity. The dialogs below are therefore created there, even though the result comes
		// from the worker thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A valid code is still stored when the screen is gone; only the dialogs are skipped.
			if(destroyed && msg.what != 1){
				return;
			}
			
			switch (msg.what) {
				case 1:
					if(accessCode.length() > 0){
						// The code is stored and the cache reset before the destroyed check, so
						// both happen even when the screen is already gone.
						Parameters.setString(ParameterKey.PRIVATE_PROMOS_NUMBER,accessCode);
						// Clean cache
						PromoCache.reset();
						if(destroyed){
							break;
						}
						new AlertDialog.Builder(PrivatePromos.this)
						.setTitle(getString(R.string.Private_promotions))
						.setMessage(getString(R.string.Now_you_have_access_to_private_promotions))
						.setIcon(R.drawable.ic_dialog_ok)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						})
						.create()
						.show();
					}
					break;
					
				case 0:
					if(accessCode.length() > 0){
						new AlertDialog.Builder(PrivatePromos.this)
						.setMessage(getString(R.string.Invalid_access_code))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),null)
						.create()
						.show();
					}
					break;
					
				case 2:
					new AlertDialog.Builder(PrivatePromos.this)
					.setTitle(getString(R.string.Error))
					.setMessage(getString(R.string.anErrorHappened))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),null)
					.create()
					.show();
					break;

				default:
					break;
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Closes this screen when a child started for result with request code 453 reports
		// RESULT_OK.
		if(requestCode == 453 && resultCode == Activity.RESULT_OK){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Raised before the progress dialog is dismissed, so a result arriving later skips its
		// dialogs.
		destroyed = true;
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		if(view == negativeButton){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.Private_promotions))
			.setMessage(getString(R.string.Private_promotions_are_only_available_for__))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create()
			.show();
		}else if(view == positiveButton){
			switchLayout(false);
		}else if(view == validateButton){
			validateAccessCode();
		}else if(view == questionView){
			// Opens a send intent to a fixed contact address. If no app can handle it,
			// ActivityNotFoundException is swallowed and nothing happens.
			try {
				startActivity(new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@company.example"})
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Private_promotions))
				.putExtra(Intent.EXTRA_TEXT, ""));
			} catch (ActivityNotFoundException e) {}
		}
	}

}
