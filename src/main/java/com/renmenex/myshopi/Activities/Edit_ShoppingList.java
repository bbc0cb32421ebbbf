/*
 * Lets the user rename a cached shopping list and choose its photo, then writes both back to the
 * list. onCreate looks the list up by the GUID extra and fills the name field and the image. The
 * photo-source dialog opened from onClick starts pickers, and their outcomes come back through
 * onActivityResult into imageUri. Only saveList writes to shopList, so the back key, the negative
 * button and cancelled pickers leave the stored list as it was.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.ImageIntents;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.droid4you.util.cropimage.CropImage;

public class Edit_ShoppingList extends com.renmenex.myshopi.Activities.Helpers.BaseActivity
	implements android.view.View.OnClickListener,
		android.widget.TextView.OnEditorActionListener
{
	private ShoppingList2	shopList;
	private Button        	positiveButton;
	private Button        	negativeButton;
				 ImageView   	photoView;
	EditText    	nameEditText;
	/**
	 * Holds the pending image choice. onCreate seeds it from the list, picker results replace it,
	 * and the "no photo" choice sets it to null; only saveList copies it back into the list.
	 */
	String    	imageUri;
	TextView  	photoLabel;

	// On enregistre la liste si un nom a été saisi.
	private void saveList()
	{
		// Only a zero-length name is refused, and the toast leaves the screen open with the edits
		// intact. On success the name and imageUri are both copied into the list before save, so
		// they are persisted together, and finish runs only after the save.
		if (nameEditText.getText().length() == 0)
		{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.theListNameIsMandatory), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// On met à jour le nom.
			shopList.name = nameEditText.getText().toString();

			// On met à jour l'image.
			shopList.setImage(imageUri, true);

			// On enregistre la liste.
			shopList.save(true, true);

			// On quitte.
			finish();
		}
	}

	// Gestion de la touche back.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean res;
		// Back closes the screen without calling saveList, so any edits are discarded; returning
		// true keeps the base class from handling the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			finish();
			res = true;
		}
		else
		{
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	protected void onActivityResult(int methodRequestCode, int methodResultCode, android.content.Intent methodResultIntent)
	{
		// This runs before the switch, so it happens for every request code, including codes that
		// match no case.
		applyLocale();

		Bundle methodIntentExtras;
		switch (methodRequestCode)
		{
			case 4856:
			{
				// Only RESULT_OK loads the new image. RESULT_CANCELED drops the URI held by
				// ImageIntents, and any other result code changes nothing.
				if (methodResultCode == android.app.Activity.RESULT_OK)
				{
					imageUri = ImageIntents.getImageUri();
					photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(android.net.Uri.parse(imageUri), getBaseContext()));
					photoLabel.setText(R.string.editPhoto);
				}
				else if (methodResultCode == android.app.Activity.RESULT_CANCELED)
				{
					ImageIntents.clearImageUri();
				}
				break;
			}
			case 1519:
			{
				if (methodResultCode == android.app.Activity.RESULT_CANCELED)
				{
					ImageIntents.clearImageUri();
				}
				else
				{
					// Any result other than cancel, not only RESULT_OK, goes on to cropping the
					// image.
					ImageIntents.cropImage(this, CropImage.class);
				}
				break;
			}
			case 1463:
			{
				// Unlike the first case, every result that is not a cancel counts as success, and
				// the URI is read from ImageIntents.
				if (methodResultCode == android.app.Activity.RESULT_CANCELED)
				{
					ImageIntents.clearImageUri();
				}
				else
				{
					imageUri = ImageIntents.getImageUri();
					photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(android.net.Uri.parse(imageUri), getBaseContext()));
					photoLabel.setText(R.string.editPhoto);
				}
				break;
			}
			case 1443:
			{
				if (methodResultCode == android.app.Activity.RESULT_OK)
				{
					methodIntentExtras = methodResultIntent.getExtras();
					String methodImageUri = methodIntentExtras.getString("searchOnWebImageUri");
					// SaveResultRunnable puts a null URI string here when saving the bitmap fails;
					// in that case the current photo and imageUri are kept.
					if (methodImageUri != null)
					{
						imageUri = methodImageUri;
						photoView.setImageBitmap(ImageLoader.decodeSampledBitmap(android.net.Uri.parse(imageUri), getBaseContext()));
						photoLabel.setText(R.string.editPhoto);
					}
				}
				break;
			}
		}
	}

	// Gestion du clic sur un bouton.
	@Override
	public void onClick(View methodSourceView)
	{
		if (methodSourceView == positiveButton)
		{
			saveList();
		}
		else if (methodSourceView == photoView)
		{
			// On affiche la boîte de dialogue pour demander le type de source.
			CharSequence[] methodChoices = {getResources().getString(R.string.proposalInternetPhoto),
											getResources().getString(R.string.takePhoto),
											getResources().getString(R.string.photoFromGallery),
											getResources().getString(R.string.noPhoto)};
			String methodDialogTitle = getResources().getString(R.string.productPhoto);
			AlertDialog.Builder methodBuilder = new AlertDialog.Builder(this);
			// Item indices follow the order of methodChoices: 0 is the web search, 1 the camera, 2
			// the gallery and 3 no photo.
			methodBuilder.setTitle(methodDialogTitle).setItems(methodChoices, new AlertDialog.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface methodDialog, final int methodWhich)
				{
					final String methodApplicationName;
					switch (methodWhich)
					{
						case 0: // Photo d'internet.
						{
							// The current text of the name field becomes the search keyword, even
							// when it is empty.
							ImageIntents.searchKeyword(Edit_ShoppingList.this,
														nameEditText.getText().toString(),
														getResources().getString(R.string.noActiveConnection),
														GoogleImage.class);
							break;
						}
						case 1: // Photo du téléphone.
						{
							// The camera and gallery choices are both refused with a toast when
							// external storage is not mounted.
							if (ImageStorage.isExternalStorageMounted())
							{
								methodApplicationName = getString(R.string.app_name);
								ImageIntents.captureImage(Edit_ShoppingList.this);
							}
							else
							{
								Toast.makeText(getBaseContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							}
							break;
						}
						case 2: // Depuis la galerie.
						{
							if (ImageStorage.isExternalStorageMounted())
							{
								ImageIntents.pickImage(Edit_ShoppingList.this);
							}
							else
							{
								Toast.makeText(getBaseContext(), getResources().getString(R.string.needSdCard), Toast.LENGTH_SHORT).show();
							}
							break;
						}
						case 3: // Aucune.
						{
							// When the user chooses no photo, saveList later passes this null
							// imageUri to setImage.
							imageUri = null;
							photoView.setImageResource(R.drawable.camera_big);
							photoLabel.setText(R.string.addPhoto);
							break;
						}
					}
				}
			});
			methodBuilder.create().show();
		}
		else if (methodSourceView == negativeButton)
		{
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration methodNewConfig)
	{
		super.onConfigurationChanged(methodNewConfig);
		android.content.res.Configuration configuration = methodNewConfig;
		if (configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
		{

		}
		else if (configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
		{

		}
	}

	@Override
	public void onCreate(Bundle methodBundle)
	{
		super.onCreate(methodBundle);
		setContentView(R.layout.edit_list);

		// On initialise les éléments de la fenêtre.
		positiveButton = (Button) findViewById(R.id.bt_Positive);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.bt_Negative);
		negativeButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.editText);
		photoView = (ImageView) findViewById(R.id.imageView);
		photoLabel = (TextView) findViewById(R.id.textView_MiniCamera);

		// On récupère les extras de l'intent de création de la fenêtre.
		Bundle methodIntentExtras = getIntent().getExtras();

		// Modification du titre de la fenêtre.
		getSupportActionBar().setTitle(getResources().getText(R.string.editList));

		// On récupère la liste sélectionnée.
		shopList = com.renmenex.myshopi.cache.ListCache.getList(java.util.UUID.fromString(methodIntentExtras.getString("shopListGuid")));

		// On affiche les propriétés de la liste
		nameEditText.setText(shopList.name);
		ImageLoader.loadRetailerImage(shopList,
                photoView,
                getBaseContext());
        imageUri = shopList.imageUri;
        // Only lists without a retailer get a clickable photo and a visible label. When the list
        // has a retailer, the photo view never receives this listener, so the photo dialog in
        // onClick cannot be opened from it.
        if (shopList.retailer == null) // Si pas de logo proposé.
        {
			photoView.setOnClickListener(this);
			photoLabel.setVisibility(View.VISIBLE);
        	// With no stored image, the camera placeholder replaces whatever loadRetailerImage
        	// displayed.
        	if (StringUtils.isEmpty(imageUri))
        	{
        		photoView.setImageResource(R.drawable.camera_big);
				((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
        	}
        }
        else
        {
			photoLabel.setVisibility(View.INVISIBLE);
        }

		// On retire l'espace saisi seul au début du nom.
		nameEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				String methodText = s.toString();
				int methodPos = methodText.length();
				// Only a field whose whole text is a single space is cleared. Typing " " into an
				// empty field gives length 1, and delete(0, 1) empties it; text such as "a " or "
				// x" is left as it is.
				if (methodText.equals(" "))
				{
					s.delete(methodPos - 1, methodPos);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		// Puts the cursor after the prefilled name, so typing adds to the end of it.
		nameEditText.setSelection(nameEditText.getText().length());

		// On prépare l'édit text pour gérer la touche ENTREE.
		nameEditText.setOnEditorActionListener(this);
	}

	// Gestion de la touche ENTREE.
	@Override
	public boolean onEditorAction(TextView methodEditText, int methodEditorAction, KeyEvent methodEvent)
	{
		boolean methodConsumed = false;
		// Only the Done action saves, and it is reported as consumed even when saveList refuses an
		// empty name. Other actions return false, so default handling continues.
		if (methodEditorAction == EditorInfo.IME_ACTION_DONE)
		{
			saveList();
			methodConsumed = true;
		}
		return methodConsumed;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
