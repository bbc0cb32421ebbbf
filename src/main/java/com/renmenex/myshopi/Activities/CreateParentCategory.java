/*
 * Activity for naming a category and optionally choosing its photo. onCreate picks the parent from
 * "parentCategoryGuid" into the inherited shownCategory. It shows the photo area only when that
 * parent is root and, given "categoryGuid", loads that category for editing. Tapping the photo
 * opens a four-choice dialog, and each choice's activity result sets photoPath. Confirm either
 * updates the edited category or creates one under shownCategory, adds it to the parent's children
 * and returns its guid.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.ImageIntents;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Unit;
import com.droid4you.util.cropimage.CropImage;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Creates a category under shownCategory, or edits the one passed as "categoryGuid".
 */
public class CreateParentCategory extends BaseActivity implements TextWatcher, View.OnClickListener
{
	EditText	nameField;
	Button		confirmButton;
	Button		cancelButton;
	ImageView	photoView;
	/**
	 * Uri string of the chosen image. It stays null until a photo is picked, and the "no photo"
	 * choice resets it to null.
	 */
	String		photoPath;
	/**
	 * Set by the "no photo" choice so that confirming an edit still writes the null code.
	 * Otherwise a null photoPath means the photo is left untouched.
	 */
	boolean		photoCleared = false;

	/**
	 * Non-null only when the activity was started with "categoryGuid". It switches confirm from
	 * creating to updating.
	 */
	private Category2 editedCategory = null;

	// textWatcher
	public void afterTextChanged(Editable s)
	{
		String newEntry = s.toString();
		int length = newEntry.length();
		// Deletes the text only when it is exactly one space, so the name can't begin with a
		// blank. The deletion re-enters this watcher with empty text, which stops there.
		if (newEntry.equals(" ")) s.delete(length - 1, length);
		// Confirm is enabled only while the trimmed text is non-empty. For example " a " enables
		// it and "  " disables it.
		confirmButton.setEnabled(s.toString().trim().length() != 0);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		applyLocale();

		switch(requestCode)
		{
			case 1519:
				// Any result but a cancel hands the image to ImageIntents.cropImage with CropImage
				// as the crop activity.
				if (resultCode == RESULT_CANCELED) ImageIntents.clearImageUri(); else ImageIntents.cropImage(this, CropImage.class);
				break;
			case 4856:
				if (resultCode == RESULT_CANCELED) { ImageIntents.clearImageUri(); break; }

				// Only RESULT_OK reads the image, and any other code leaves photoPath as it was.
				if (resultCode == RESULT_OK)
				{
					photoPath = ImageIntents.getImageUri();
					photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(photoPath), getBaseContext()));
					((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
				}
				break;

			case 1463:
				if( resultCode == RESULT_CANCELED) { ImageIntents.clearImageUri() ; break; }

				// Unlike 4856, any result that is not a cancel is taken as a picked image.
				photoPath = ImageIntents.getImageUri();
				photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(photoPath), getBaseContext()));
				((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
				break;
			
			case 1443:
				if (resultCode == RESULT_OK) {
					// data is used without a null check on RESULT_OK. A missing
					// "searchOnWebImageUri" extra leaves the photo unchanged.
					Bundle extras = data.getExtras();

					String imageUri = extras.getString("searchOnWebImageUri");
					if (imageUri != null) {
						photoPath = imageUri;
						photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(photoPath), getBaseContext()));
						((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
                    }
                }
                break;
		}
	}

	public void onClick(View v)
	{
		if (v == confirmButton)
		{
			if (editedCategory != null) {
				editedCategory.setName(nameField.getText().toString());
				// The code is written only when a photo was picked or cleared, so an untouched
				// photo keeps its stored code.
				if (photoPath != null || photoCleared) editedCategory.setCode(photoPath, true);
				editedCategory.store();
			}
			else {
				String name = nameField.getText().toString();
				// The typed name serves as both names and the single keyword; the new category is
				// created under shownCategory.
				Category2 newCat = new Category2(UUID.randomUUID(), name , name, null, shownCategory.id, new ArrayList<Unit>(), new String[] { name }, 99999, true, "000000000000", true, true, null);
				// photoPath may be null here, which gives the new category no image.
				newCat.setCode(photoPath, true);
				newCat.store();
				// Adds the category to its parent's children at most once, so the parent already
				// lists it without a reload.
				if (!newCat.getParent().getChildren().contains(newCat))
					newCat.getParent().getChildren().add(newCat);
				dataChanged = true;
	            // Only the create path sets a result. The new category's guid returns as
	            // "categoryGuid", while an edit finishes with no result set.
	            shownCategory = newCat;

				Intent resultIntent = new Intent();
				resultIntent.putExtra("categoryGuid", shownCategory.id.toString());
				setResult(RESULT_OK, resultIntent);
			}
			finish();
		}
		else if (v == cancelButton)
		{
			finish();
		}
		else if (v == photoView)
		{
			String takePhoto = getResources().getString(R.string.takePhoto);
			String photoFromGallery = getResources().getString(R.string.photoFromGallery);
			// Item positions drive the switch below: 0 searches the web with the typed name, 1
			// takes a photo, 2 picks from the gallery, 3 removes the photo.
			CharSequence[] options = { getResources().getString(R.string.proposalInternetPhoto), takePhoto, photoFromGallery, getResources().getString(R.string.noPhoto) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item)
				{
					switch (item)
					{
						case 0:
							ImageIntents.searchKeyword(CreateParentCategory.this, nameField.getText().toString(), getResources().getString(R.string.noActiveConnection), GoogleImage.class);
							break;
						case 1:
							// Camera and gallery both need mounted external storage, and otherwise
							// only a toast is shown.
							if (ImageStorage.isExternalStorageMounted())
							{
								String tempFilename = getString(R.string.app_name);
								ImageIntents.captureImage(CreateParentCategory.this);
							}
							else Toast.makeText(getBaseContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							break;

						case 2:
							if (ImageStorage.isExternalStorageMounted())
							{
								ImageIntents.pickImage(CreateParentCategory.this);
							}
							else Toast.makeText(getBaseContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							break;

						case 3:
							// Clearing changes only local state. The category is updated when
							// confirm is pressed.
							photoPath = null;
							photoCleared = true;
							photoView.setImageResource(R.drawable.camera_big);
							((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
							break;
					}
				}
			});

			builder.create().show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE);
 }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_parent_category);

		nameField = (EditText) findViewById(R.id.editText);
		nameField.addTextChangedListener(this);

		confirmButton = (Button) findViewById(R.id.bt_Positive);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.bt_Negative);
		cancelButton.setOnClickListener(this);




		if (getIntent().getExtras() != null) {
			// An unknown parent guid leaves shownCategory as it was.
			if (getIntent().getExtras().containsKey("parentCategoryGuid")) {
				// UUID.fromString throws on a malformed guid, and an unknown guid leaves
				// shownCategory unchanged.
				Category2 newParent = CategoryCache.getCategory(UUID.fromString(getIntent().getExtras().getString("parentCategoryGuid")));
				if (newParent != null) {
					shownCategory = newParent;
				}
			}
		}

		// The photo area exists only directly under the root. Elsewhere it is hidden and photoView
		// stays null, which the null checks below and in onClick rely on.
		if (shownCategory.isRoot()) {
			photoView = (ImageView) findViewById(R.id.imageView);
			photoView.setOnClickListener(this);
		}
		else {
			RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.layout_Image);
			imageLayout.setVisibility(View.GONE);
		}

		// load existing category
		if (getIntent().hasExtra("categoryGuid"))
		{
			// The lookup result is used without a null check, so "categoryGuid" must name a cached
			// category.
			editedCategory = CategoryCache.getCategory(UUID.fromString(getIntent().getStringExtra("categoryGuid")));
			getSupportActionBar().setTitle(getString(R.string.editCategory));

			nameField.setText(editedCategory.getName());
			nameField.setSelection(nameField.getText().length());

			if (photoView != null) {
				// When the loader returns the same string passed as its last argument, the label
				// switches to the add-photo text.
				String ret = ImageLoader.loadProductImage(editedCategory, photoView, getBaseContext(), "camera if empty");
				if (ret != null) {
					if (ret.equals("camera if empty")) {
						((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
					}
				}
			}
		}
		else {
			if (photoView != null) {
				((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
			}
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
