/*
 * Screen for creating a shopping list from a typed name and an optional photo. Tapping the photo
 * opens a chooser to search the web by the typed name, take a photo, pick one from the gallery, or
 * clear it. Results come back through handleActivityResult, which stores the image URI in photoUri
 * and shows a sampled bitmap. The confirm button or the keyboard's Done action calls saveList,
 * which passes the name and photoUri to the hosting Create_List activity. The host must be a
 * Create_List, and capture and gallery pick need mounted external storage.
 */
package com.renmenex.myshopi.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.ImageIntents;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.droid4you.util.cropimage.CropImage;

public class ListDetailsFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

	private Button		confirmButton;
	public EditText		nameEdit;
	ImageView			photoView;
	/**
	 * URI of the chosen image, or null for no photo; it is passed to createShopList on save.
	 */
	String				photoUri;

	/**
	 * Handles activity results
	 */
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// This local shadows the field; the field changes only when a new image is accepted.
		String photoUri = null;
		super.handleActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Web image search
			case 1443:
				if (resultCode == Activity.RESULT_OK) {
					// Web search returns the chosen image's URI in the searchOnWebImageUri extra;
					// a null value keeps the current photo.
					photoUri = data.getExtras().getString("searchOnWebImageUri");
					if (photoUri != null) {
						this.photoUri = photoUri;
						photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(photoUri), getSafeContext()));
						((TextView) contentView.findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
					}
				}

				break;
			// On camera wizard
			case 1463:
			// Both codes take the image URI held by ImageIntents; a cancel clears it instead of
			// showing it.
			case 4856:
				if (resultCode == Activity.RESULT_CANCELED) {
					ImageIntents.clearImageUri();
				} else {
					photoUri = ImageIntents.getImageUri();
					this.photoUri = photoUri;
					photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(photoUri), getSafeContext()));
					((TextView) contentView.findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
				}
				break;
			// Crop
			case 1519:
				if (resultCode == Activity.RESULT_CANCELED) {
					ImageIntents.clearImageUri();
				} else {
					// An accepted result goes on to cropping with CropImage rather than being
					// shown directly.
					ImageIntents.cropImage(getActivity(), CropImage.class);
				}
				break;
		}
	}

	/**
	 * Handles clicks
	 */
	@Override
	public void onClick(View v) {
		// OK
		if (v == confirmButton) {
			saveList();
		}
		// Photo
		else if (v == photoView) {
			String newPhoto = getResources().getString(R.string.takePhoto);
			String fromGallery = getResources().getString(R.string.photoFromGallery);
			// The dialog's item indexes 0 to 3 follow this array's order: web search, new photo,
			// gallery, no photo.
			CharSequence[] items = { getResources().getString(R.string.proposalInternetPhoto), newPhoto, fromGallery, getResources().getString(R.string.noPhoto) };

			new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					// Search on web
					switch (i) {
						case 0:
							// Uses the list name typed so far as the search keyword and launches
							// GoogleImage.
							ImageIntents.searchKeyword(getActivity(), nameEdit.getText().toString(), getResources().getString(R.string.noActiveConnection), GoogleImage.class);
							break;
						// Shoot a photo
						case 1:
							// Capture and gallery pick are refused with a toast when external
							// storage is not mounted.
							if (ImageStorage.isExternalStorageMounted()) {
								FragmentActivity activity = getActivity();
								((BaseActivity) getActivity()).getString(R.string.app_name);
								ImageIntents.captureImage(activity);
							} else {
								Toast.makeText(getSafeContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							}
							break;
						// Choose from gallery
						case 2:
							if (ImageStorage.isExternalStorageMounted()) {
								ImageIntents.pickImage(getActivity());
							} else {
								Toast.makeText(getSafeContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							}
							break;
						// No image
						case 3:
							// Clearing resets photoUri to null and restores the default drawable
							// and the add-photo label.
							photoUri = null;
							photoView.setImageResource(R.drawable.caddy_45);
							((TextView) contentView.findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
							break;
					}
				}
			}).create().show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;

		super.onConfigurationChanged(newConfig);
		// portrait
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
		} else // landscape
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	/**
	 * Called at the creation of the fragment.
	 */
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.create_list_other_fragment, null);

		confirmButton = (Button) contentView.findViewById(R.id.bt_Positive);
		confirmButton.setOnClickListener(this);


		//Initialize photoView
		photoView = (ImageView) contentView.findViewById(R.id.imageView);
		photoView.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.textView_MiniCamera)).setVisibility(View.VISIBLE);

		// init Name
		nameEdit = (EditText) contentView.findViewById(R.id.editText);
		// Deletes the text when it is exactly one space, so a name cannot start with a space. For
		// example, typing a space into an empty field leaves it empty, while "a " is kept.
		nameEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				String s = arg0.toString();
				int l = s.length();

				if (s.equals(" ")) {
					arg0.delete(l - 1, l);
				}


			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
		nameEdit.setSelection(nameEdit.getText().length());
		nameEdit.setOnEditorActionListener(this);

		return contentView;
	}

	private void saveList() {
		// Whitespace-only names are rejected with a toast; an accepted name is passed on with its
		// spaces untrimmed.
		if (nameEdit.getText().toString().trim().length() > 0) {
			((Create_List) getActivity()).createShopList(null, nameEdit.getText().toString(), photoUri);
		} else {
			Toast.makeText(getSafeContext(), getResources().getString(R.string.theListNameIsMandatory), Toast.LENGTH_SHORT).show();
		}
	}

	/*** IMPLEMENT ON EDITOR ACTION LISTENER METHODS ****/
	/**
	 * Handles the editor action
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Returns true only for the Done action, marking it consumed; other actions fall through
		// to default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			saveList();
			return true;
		}
		return false;
	}
}
