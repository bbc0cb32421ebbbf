/*
 * Lets the user type a barcode by hand and hands it back to the starting activity under the extra
 * SCAN_RESULT. The Continue button and the keyboard's Go action both end in sendResultAndFinish,
 * which sets a result only for non-empty text. Optional extras change the title text and the
 * barcode image.
 */
package com.renmenex.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

public class Keyboard_Activity extends BaseActivity implements OnClickListener, OnEditorActionListener{
	
	public static String EXTRA_KEYBOARD_TEXT = "KEYBOARD_TEXT";
	public static String EXTRA_CNK = "extraCNK";
	
	EditText barcodeEditText;
	Button continueButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_keyboard_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        continueButton = (Button)findViewById(R.id.bt_Continue);
        continueButton.setOnClickListener(this);
    	barcodeEditText = (EditText)findViewById(R.id.editText_Barcode);
    	barcodeEditText.setOnEditorActionListener(this);
    	Bundle extras = getIntent().getExtras();
    	if(extras != null) {
    		// When present, this text extra replaces the text of the title view.
    		if(extras.containsKey(EXTRA_KEYBOARD_TEXT)) {
	    		((TextView)findViewById(R.id.textView_Title)).setText(extras.getString(EXTRA_KEYBOARD_TEXT));
    		}
    	}
    	// Opens the soft keyboard with the screen and keeps it shown.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    	// Only the presence of EXTRA_CNK matters; its value is never read.
    	if (getIntent().hasExtra(EXTRA_CNK))
    		((ImageView) findViewById(R.id.imageView_Barcode)).setImageResource(R.drawable.zxing_barcode_cnk);    	
	}
    
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Any other editor action returns false, leaving it to the default handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			sendResultAndFinish();
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if(v == continueButton) {
			sendResultAndFinish();
		}
	}
	
	private void sendResultAndFinish()
	{
		// Text of any non-zero length, spaces included, counts. With an empty field no result is
		// set, so the caller receives RESULT_CANCELED.
		if(barcodeEditText.getText().toString().length() > 0) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SCAN_RESULT", barcodeEditText.getText().toString());
			setResult(RESULT_OK, returnIntent);
		}
    	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(barcodeEditText.getWindowToken(), 0);
		// Reached with or without a result, after the always-visible keyboard has been hidden.
		finish();
	}
}
