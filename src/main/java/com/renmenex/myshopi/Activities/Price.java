/*
 * Loads the product's price info into an amount field and a unit spinner built from the category's
 * units. It preselects the stored unit, or the item's selected unit when there is no price. The
 * positive button parses the amount, accepting a comma or a dot as the decimal separator. It
 * writes the amount and the unit code back to the category's CategoryPrice and saves it. Both
 * buttons then close the screen, except when the amount cannot be parsed.
 */
package com.renmenex.myshopi.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.CategoryPrice;
import com.renmenex.myshopi.locale.Currency;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.Unit;

/**
 * Edits the unit price of the product of editedItem: an amount and the unit it is quoted in. An
 * empty amount removes the price.
 */
public class Price extends BaseActivity implements View.OnClickListener {
	/** Set by Infos before it starts this screen. */
	public static ListItem2 editedItem;

	private EditText priceField;
	private Spinner unitSpinner;
	private Button positiveButton;
	private Button negativeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitIfNull(editedItem);
		setContentView(R.layout.price);
		getSupportActionBar().setTitle(editedItem.category.getDisplayName());

		((TextView) findViewById(R.id.textView_Currency)).setText(Currency.getCurrent().symbol);
		priceField = (EditText) findViewById(R.id.editText_Price);
		unitSpinner = (Spinner) findViewById(R.id.spinner_Unit);
		positiveButton = (Button) findViewById(R.id.bt_Positive);
		negativeButton = (Button) findViewById(R.id.bt_Negative);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		ArrayAdapter<Unit> units = new ArrayAdapter<Unit>(this, android.R.layout.simple_spinner_item,
				editedItem.category.getUnits());
		units.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(units);

		CategoryPrice priceInfo = editedItem.category.priceInfo;
		// A zero price counts as no price: the field stays empty and the unit falls back to the
		// item's own selected unit.
		if (priceInfo.price != 0) {
			// Commas are shown as dots so the text parses back the same way in onClick; for
			// example, a formatted 2,50 is shown as 2.50.
			priceField.setText(StringUtils.formatAmount(priceInfo.price).replace(',', '.'));
			unitSpinner.setSelection(Quantity.findUnitIndex(editedItem, priceInfo.priceType));
		} else {
			unitSpinner.setSelection(Quantity.findSelectedUnitIndex(editedItem));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton) {
			String text = priceField.getText().toString().trim().replace(',', '.');
			CategoryPrice priceInfo = editedItem.category.priceInfo;
			try {
				// An empty field or a lone dot stores 0, which removes the price. Otherwise, "1,5"
				// becomes "1.5" and parses to 1.5.
				priceInfo.price = text.length() == 0 || text.equals(".") ? 0f : Float.parseFloat(text);
			} catch (NumberFormatException e) {
				priceField.setError(getString(R.string.invalidPrice));
				// Returns without finishing, so the user can correct the amount.
				return;
			}
			// The price type is stored as the unit code at the selected position, not as the
			// spinner position itself.
			priceInfo.priceType = Quantity.getUnitCodeAt(editedItem, unitSpinner.getSelectedItemPosition());
			priceInfo.save(true);
		}
		finish();
	}
}
