/*
 * Creates a loyalty card or, when started with "extraCardGuid" naming a cached card, edits that
 * card. The brand comes from "extraLoyaltyCardID" or from the edited card; with a brand, its name
 * and image are shown, and without one the user types a name. A scan returns through
 * onActivityResult: in create mode it goes straight to handleScanResult, while in edit mode it
 * only fills the number field until the positive button is pressed. handleScanResult settles the
 * format, checks it against the brand's offers, asks for confirmation where needed, and calls
 * saveCard, which saves and returns to Cards.
 */
package com.renmenex.loyaltyCards.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.barcode.BarcodeScanner;
import com.renmenex.helpers.StringUtils;
import com.renmenex.loyaltyCards.cache.BrandCache;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.scan.ScanDispatcher;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.makeramen.RoundedImageView;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class Create2 extends BaseActivity implements TextWatcher, View.OnClickListener {
	Brand brand;
	
	LoyaltyCard card;
	
	/**
	 * Holds the last code rejected for a format the brand does not offer, so that scanning the
	 * same code again skips that check.
	 */
	String lastFailedCode;
	
	LinearLayout namesLayout;
	TextView name1View;
	TextView name2View;
	EditText nameEdit;
	EditText numberEdit;
	/**
	 * Format remembered in edit mode, from the card or from the last scan, and tried first when
	 * the positive button is pressed.
	 */
	String scannedFormat;
	Button scanButton;
	
	Button positiveButton;
	Button negativeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackNavigation(false);

		if (this.getIntent().hasExtra("extraCardGuid")) {
			this.card = CardCache.getCard(UUID.fromString(this.getIntent().getStringExtra("extraCardGuid")));
		}

		// A card id that is absent or not found leaves card null, which selects the create layout;
		// only the edit layout has the positive and negative buttons.
		if (this.card == null) {
			this.setContentView(R.layout.loyalty_create2);
		} else {
			this.setContentView(R.layout.loyalty_edit);
			
			this.getSupportActionBar().setTitle(this.getString(R.string.loyalty_Edit_my_card));
			
			this.positiveButton = (Button)this.findViewById(R.id.bt_Positive);
			positiveButton.setOnClickListener(this);
			this.negativeButton = (Button)this.findViewById(R.id.bt_Negative);
			negativeButton.setOnClickListener(this);
		}
		
		this.name1View = (TextView)this.findViewById(R.id.textView_Name1);
		this.name2View = (TextView)this.findViewById(R.id.textView_Name2);
		this.nameEdit = (EditText)this.findViewById(R.id.editText_Name);
		this.numberEdit = (EditText)this.findViewById(R.id.editText_Num);
		this.namesLayout = (LinearLayout)this.findViewById(R.id.layout_Names);
		this.scanButton = (Button)this.findViewById(R.id.bt_Scan);
	    
		if(getIntent().hasExtra("extraLoyaltyCardID"))
			this.brand = BrandCache.getBrand(UUID.fromString(getIntent().getStringExtra("extraLoyaltyCardID")));
		else if(this.card != null)
			this.brand = this.card.brand;
	    
		// With a brand, the typed-name field is hidden and the header shows the brand name,
		// followed by " - category" when a category is set.
		if(this.brand != null) {
		   	this.nameEdit.setVisibility(View.GONE);
		   	this.name1View.setText(this.brand.name);
		   	
		   	if (StringUtils.isNotEmpty(this.brand.category)) {
		   		this.name2View.setText(" - " + this.brand.category);
		   	} else {
		   		this.name2View.setVisibility(View.GONE);
		   	}

		   	ImageLoader.loadLoyaltyImage((Brand)this.brand, (RoundedImageView)this.findViewById(R.id.imageView), this.getBaseContext());
		} else {
		   	this.namesLayout.setVisibility(View.GONE);
		   	this.nameEdit.addTextChangedListener(this);
			
			// Without a brand, a name is required: the scan button in create mode, or the positive
			// button in edit mode, stays disabled until afterTextChanged sees non-blank text.
			if (this.card == null) {
				this.scanButton.setEnabled(false);
			} else {
				this.positiveButton.setEnabled(false);
			}
		}

		if (this.card != null) {
			this.numberEdit.setText(card.barcode);
			this.nameEdit.setText(card.getDisplayName());
			this.scannedFormat = card.barcodeFormat;
			
			// A brandless card being edited keeps its number field disabled, so only a new scan
			// can change its barcode.
			if (this.brand == null) {						
				this.numberEdit.setEnabled(false);
			}
		}

		this.scanButton.setOnClickListener(this);
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    
	@Override
    public void afterTextChanged(Editable s) {
		if (this.card == null) {
	    	// Whitespace-only names count as empty: "  " trims to length 0 and keeps the button
	    	// disabled.
	    	this.scanButton.setEnabled(s.toString().trim().length() > 0);
		} else {
			this.positiveButton.setEnabled(s.toString().trim().length() > 0);
		}
    }
    
    /*
     * Guesses a barcode format able to encode the given code, or null if none fits.
     */
    private static String detectFormat(String code) {
    	// Codes shorter than 8 characters get no format; lengths 8, 12 and 13 try only EAN_8,
    	// UPC_A and EAN_13 respectively, with no fallback when that one fails.
    	if (code.length() < 8) {
    		return null;
    	}
    	
    	String format;
    	int length = code.length();
    	
    	switch (length) {
    	case 8:
    		format = canEncode(code, BarcodeFormat.EAN_8) ? BarcodeFormat.EAN_8.toString() : null;
    		break;
    	case 12:
    		format = canEncode(code, BarcodeFormat.UPC_A) ? BarcodeFormat.UPC_A.toString() : null;
    		break;
    	case 13:
    		format = canEncode(code, BarcodeFormat.EAN_13) ? BarcodeFormat.EAN_13.toString() : null;
    		break;
    	default:
    		format = null;
    		// For any other length, the first BarcodeFormat in declaration order that canEncode
    		// accepts is used, e.g. a 10-character code takes the earliest format that encodes it.
    		for (BarcodeFormat f : BarcodeFormat.values()) {
    			if (canEncode(code, f)) {
    				format = f.toString();
    				break;
    			}
    		}
    		break;
    	} 
    	
    	return format;
    }
    
    private void saveCard(String scannedCode, String scannedFormat) {
    	// A null format is detected from the code and may still be null here when detection fails.
    	if (scannedFormat == null) {
    		scannedFormat = detectFormat(scannedCode);
    	}

    	if (this.card == null) {
    		if(this.brand != null) {
	    		// Branded cards are saved with a null name; brandless ones use the trimmed text
	    		// from the name field.
	    		new LoyaltyCard(this.brand, scannedCode, null, scannedFormat).save(true);
	    	} else {
	    		new LoyaltyCard(null, scannedCode, this.nameEdit.getText().toString().trim(), scannedFormat).save(true);
	    	}
    	} else {
    		// An edited card's name is overwritten only when it has no brand, since branded cards
    		// hide the name field.
    		if (this.brand == null) {
    			this.card.defaultName = this.nameEdit.getText().toString().trim();
    		}

	    	this.card.barcode = scannedCode;
	    	this.card.barcodeFormat = scannedFormat;
    		this.card.save(true);
    	}
    	
    	// The event label is the brand's first shop label or the lowercased typed name; any
    	// exception here, such as a brand without shops, is ignored, so saving is not affected.
    	try {
    		Analytics.trackEvent(AnalyticsCategory.LoyaltyCard, "Create", this.brand != null ? this.brand.shops.get(0).label : this.nameEdit.getText().toString().trim().toLowerCase());
    	} catch (Exception e) {
    		
    	}
    	
    	final Intent intent = new Intent(this, Cards.class);
		// CLEAR_TOP brings back an existing Cards activity and finishes the activities above it,
		// including this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}
    
    /**
     * Encodes at 100 by 100 with a UTF-8 hint; any exception thrown by the writer counts as not
     * encodable.
     */
    private static boolean canEncode(String s, BarcodeFormat f) {
    	try {
        	Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
        	hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");    	
    		return new MultiFormatWriter().encode(s, f, 100, 100, hints) != null;
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    private void handleScanResult(final String scannedCode, String scannedFormat) {
    	if (scannedFormat == null) {
    		scannedFormat = detectFormat(scannedCode);
    	}
    	
    	// If the barcode format is not supported, show error message
    	if (scannedFormat == null) {
    		new AlertDialog.Builder(this)
    		.setMessage(this.getString(R.string.loyalty_Please_retry_or_contact_myShopi))
    		.setPositiveButton(this.getString(R.string.ok), null)
    		.setCancelable(false)
    		.create().show();
    		return;
    	}
    	
    	// A format that the brand's non-empty offers list does not contain is rejected, unless
    	// this code already failed once or equals the edited card's current barcode. For example,
    	// a first scan of a code in an unoffered format shows the retry dialog; scanning the same
    	// code again passes.
    	if (this.brand != null && this.brand.offers.size() != 0 && (this.brand.offers.size() <= 0 || !this.brand.offers.contains(BarcodeFormat.valueOf(scannedFormat)))
    		&& ! scannedCode.equals(this.lastFailedCode)
    		&& (this.card == null || !this.card.barcode.equals(scannedCode))) {
    		this.lastFailedCode = scannedCode;
    		
    		new AlertDialog.Builder(this)
    		.setMessage(this.getString(R.string.loyalty_The_scan_failed__Please_retry))
    		.setPositiveButton(this.getString(R.string.ok), null)
    		.setCancelable(false)
    		.create().show();
    		return;
    	}
    	
    	// An unchanged barcode on an edited card and a brand with visible false are saved without
    	// asking; every other code must be confirmed in a dialog titled with the code.
    	if (this.card != null && this.card.barcode.equals(scannedCode)) {
			saveCard(scannedCode, scannedFormat);   		
    	} else if (this.brand != null && !this.brand.visible) {
    		saveCard(scannedCode, scannedFormat);
    	} else {
    		// The dialog callback needs a final copy, because scannedFormat is reassigned above.
    		final String format = scannedFormat;
			new AlertDialog.Builder(this)
	    		.setTitle(scannedCode)
	    		.setMessage(this.getString(R.string.loyalty_Does_this_number_match_your_card))
	    		.setPositiveButton(this.getString(R.string.loyalty_Yes_correct), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						saveCard(scannedCode, format);
					}
				})
	    		.setNegativeButton(this.getString(R.string.no), null)
	    		.setCancelable(false)
	    		.create().show();
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// applyLocale is called before any result handling, whatever the request or result code.
    	this.applyLocale();
    	
    	if (resultCode == Activity.RESULT_OK && requestCode == 15295) {
    		final Bundle bundle = intent.getExtras();
    		
    		if (bundle != null) {
				// A "RestartScanner" result starts the scanner again instead of handling a code;
				// scannerInLandscape is stored as the inverse of hideKeyboardFlag, mirroring how
				// onClick derives that flag from it.
				if (bundle.containsKey("RestartScanner")) {
					if (this.brand == null || this.brand.offers.size() == 0) {
						BarcodeScanner.hideKeyboard = true;
					}
					Parameters.setBoolean(ParameterKey.scannerInLandscape, !BarcodeScanner.hideKeyboardFlag);
					
					ScanDispatcher.startScanner(this, this.getString(R.string.loyalty_Scan_your_loyalty_card), "ONE_D_MODE");
				} else if (this.card == null) {
	    			this.handleScanResult(bundle.getString("SCAN_RESULT"), bundle.getString("SCAN_RESULT_FORMAT"));
				} else {
					// In edit mode a scan only fills the number field and remembers its format;
					// saving waits for the positive button.
					this.numberEdit.setText(bundle.getString("SCAN_RESULT"));
	    			this.scannedFormat = bundle.getString("SCAN_RESULT_FORMAT");
				}
			}
    	}
    }
    
    @Override
    public void onClick(View v) {
    	if (v == this.scanButton) {
    		// hideKeyboardFlag is the inverse of the stored scannerInLandscape preference, and
    		// hideKeyboard is set when there is no brand or the brand lists no offers.
    		BarcodeScanner.hideKeyboardFlag = !Parameters.getBoolean(ParameterKey.scannerInLandscape);

    		if (this.brand == null || this.brand.offers.size() == 0) {
    			BarcodeScanner.hideKeyboard = true;
    		}
    		
    		BarcodeScanner.setKeyboardText(this.getString(R.string.loyalty_Copy_the_barcode_of_your_loyalty_card));
    		
    		BarcodeScanner.startScan(this, this.getString(R.string.loyalty_Scan_your_loyalty_card), "ONE_D_MODE");
    	} else if (v == this.positiveButton) {
    		// The remembered format is kept only if it can still encode the possibly hand-edited
    		// number; otherwise null makes handleScanResult detect a format again.
    		if (StringUtils.isNotEmpty(this.scannedFormat) && canEncode(this.numberEdit.getText().toString().trim(), BarcodeFormat.valueOf(this.scannedFormat))) {
    			this.handleScanResult(this.numberEdit.getText().toString().trim(), this.scannedFormat);
    		} else {
    			this.handleScanResult(this.numberEdit.getText().toString().trim(), null);
    		}
    	} else if (v == this.negativeButton) {
    		this.finish();
    	}
    }
}
