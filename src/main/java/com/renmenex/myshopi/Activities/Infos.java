/*
 * Shows one product as a shopping-list entry and lets the user create a new product or edit an
 * existing item: name, aisle, quantity with unit, note, photo and price. onCreate picks the mode
 * from the intent action, builds or receives a ListItem2 and binds the views; product and
 * listItem.category then refer to the same object. Typing a quantity or picking a unit feeds
 * updatePriceDisplay, while aisle, photo and list choices return through onActivityResult keyed by
 * request code. saveProduct writes the quantity, and in create mode stores the new product and
 * adds its item to the current list, before the screen finishes.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.ImageIntents;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.CategoryEan;
import com.renmenex.myshopi.locale.CategoryPrice;
import com.renmenex.myshopi.locale.Currency;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.settings.Activities.Prices;
import com.renmenex.settings.Activities.SelectList;
import com.ui.message.MessageBuilder;
import com.droid4you.util.cropimage.CropImage;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Acts as its own listener for the quantity field's text, for clicks on the buttons, aisle, photo
 * and price areas, and for the unit spinner.
 */
public class Infos extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Enabled only when nameEditable is set in onCreate; otherwise the name is shown read-only.
	 */
	EditText	nameField;
	private EditText	quantityField;
	private EditText	noteField;

	private TextView	parentCategoryText;
	private TextView	priceText;
	private TextView	totalPriceText;
	private Button		positiveButton;
	private Button		negativeButton;

	private Spinner		unitSpinner;
	private RelativeLayout photoLayout;

	private LinearLayout	priceLayout;

	ImageView	photoView;
	/**
	 * After onCreate this is the same object as listItem.category, so changes made through either
	 * name affect both.
	 */
	Category2	product;
	/** The item edited: a new one when creating, else the selected item handed over. */
	ListItem2	listItem;

	/**
	 * The three flags below are switched on together in onCreate, only for promo-eligible products
	 * that are not special categories.
	 */
	private Boolean				photoEnabled				= false;
	private Boolean				parentCategoryEnabled	= false;

	private Boolean				nameEditable				= false;

	/**
	 * Creation extras read from the intent; a non-null ean makes the new product a CategoryEan.
	 */
	String ean;
	String parentCategoryGuid;
	String newCategoryName;

	/**
	 * isCreating and isEditing are set from the intent action and are never both true;
	 * isEditingCategory is only set alongside isEditing.
	 */
	private Boolean				isCreating					= false;
	private Boolean				isEditing					= false;
	private Boolean				isEditingCategory			= false;
	private Boolean				hasEan						= false;

	/*
	 * gestion de l'affichage des unites sur le categoryItem ametre le texte
	 * sur le categoryItem
	 */
	private void updateUnitSpinner() {
		// The adapter is rebuilt from the item's product units on each call, which is why
		// onActivityResult calls this after an aisle change and onResume calls it on each return.
		ArrayAdapter<Unit> dataAdapter = new ArrayAdapter<Unit>(this,
				android.R.layout.simple_spinner_item, listItem.category.getUnits());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(dataAdapter);

		// On n'utilise les prix que si prices==true et le produit a un prix
		if (Parameters.getBoolean(ParameterKey.prices) && product.priceInfo.price != 0
				&& listItem.getQuantity().getAmount() == 0) {
			listItem.getQuantity().setUnitCode(product.priceInfo.priceType);
		}

		// Passing false skips the selection animation; the index is looked up from the item's
		// current quantity.
		unitSpinner.setSelection(Quantity.findSelectedUnitIndex(listItem), false);
	}

	/*
	 * mise a jour du prix unitaire et du prix total
	 */
	private void updatePriceDisplay() {
		// With prices turned off nothing is touched here; onResume hides the whole price area
		// instead.
		if (Parameters.getBoolean(ParameterKey.prices)) {
			CategoryPrice priceInfo = product.priceInfo;
			if (priceInfo.price != 0) {
				String formattedPrice = StringUtils.formatAmount(priceInfo.price);
				priceText.setText(getString(R.string.xCurrencyPer, formattedPrice,
						Currency.getCurrent().symbol) + " " + Unit.findLoadedUnit(priceInfo.priceType));

				// Accepts both decimal separators: typing ',5' becomes '.5', then '0.5', which
				// parses to 0.5; an empty or blank field counts as 0.
				String shoppingquantity = quantityField.getText().toString().replace(',', '.');
				if (shoppingquantity.startsWith(".")) {
					shoppingquantity = "0" + shoppingquantity;
				}
				Float qty = shoppingquantity.trim().equals("") ? 0 : Float.valueOf(shoppingquantity);; // Quantity amount

				ListItem2 shoppingItem = listItem; // Shopping ListItem2

				// S'il y a un resultat price à afficher, alors trouver le
				// code unit dans l'unit selected
				Integer unitCode = Quantity.getUnitCodeAt(shoppingItem,
						unitSpinner.getSelectedItemPosition());
				// Le prix de l'unité n'est valable que si l'unité
				// selected est la meme que l'unit du resultat price
				Float productUnitPrice = 0f;
				// A total is shown only when the selected unit is the unit the price is quoted in.
				// Example: price 2.5 per that unit and quantity 1.5 give 3.75; with another unit
				// selected, or quantity 0, the total text is cleared.
				if (shoppingItem.category.priceInfo.priceType == unitCode && qty != 0) {
					productUnitPrice = shoppingItem.category.priceInfo.price * qty;
				}

				if (productUnitPrice != 0) {
					totalPriceText.setText(getString(R.string.total)
							+ " "
							+ getString(R.string.xCurrency,
									StringUtils.formatAmount(productUnitPrice), Currency.getCurrent().symbol));
				} else {
					totalPriceText.setText("");
				}
			} else {
				totalPriceText.setText("");
				priceText.setText((""));
			}
		}
	}

	/*
	 * sauvegarde du produit avec recupération de l'unité le nom et la quantité
	 */
	private void saveProduct() {
		// A lone '.' or ',' is treated as 0 rather than parsed; the check in afterTextChanged
		// keeps other input to forms like '12', '12.' or ',5' that parse once the comma is
		// replaced.
		float amount = 0;
		if (quantityField.getText().length() != 0
				&& !quantityField.getText().toString().equals(".")
				&& !quantityField.getText().toString().equals(",")) {
			amount = Float.valueOf(quantityField.getText().toString().replace(',', '.'));
		}
		// The note is trimmed and the unit is read from the spinner position, so the Quantity
		// reflects what is on screen at save time.
		Quantity item = new Quantity(noteField.getText().toString().trim(), amount,
				Quantity.getUnitCodeAt(listItem, unitSpinner.getSelectedItemPosition()));

		listItem.setQuantity(item);

		// Only here, in create mode, does this class store the new product and add its item to the
		// current list.
		if (isCreating) {
			product.setName(nameField.getText().toString().trim());
			product.setShortName(nameField.getText().toString().trim());
			product.store();
			// The products tab then shows the new product's aisle, scrolled to the end where it is.
			scrollToBottom = true;
			shownCategory = product.getParent();
			currentList.addItem(listItem, true);

			ListItemTracker.logAddToList(ItemAction.AddToList, "InfoCreate", product);
		}
		// The typed name is written back only for promo-eligible products.
		if (isEditing) {
			shownCategory = product.getParent();
			if (product.promoEligible) {
				product.setName(nameField.getText().toString().trim());
				product.setShortName(nameField.getText().toString().trim());
				product.store();
			}
			// When editing a category the quantity row is hidden, so the list item itself is not
			// saved.
			if (!isEditingCategory) {
				listItem.save(true, true);
			}
		}
	}

	/*
	 * filtre la saisie de la quantite (5 chiffres, 2 decimales)
	 */
	@Override
	public void afterTextChanged(Editable edit) {
		// Allows up to five integer digits and up to two decimals with either '.' or ',';
		// '12345.67' passes while '123456' fails and loses its last character.
		final int l = edit.length();
		if (l > 0 && !edit.toString().matches("([0-9]{0,5}(\\.[0-9]{0,2})?)?")
				&& !edit.toString().matches("([0-9]{0,5}(,[0-9]{0,2})?)?")) {
			// The last character is removed wherever the cursor was; that edit calls this watcher
			// again, which rechecks the shorter text, so one character goes per pass until the
			// text matches.
			edit.delete(l - 1, l);
		}
		updatePriceDisplay();
	}

	/**
	 * Avant que le texte ne soit changé
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * gestion des choix de la prise et/ou de la recherch de photo via le
	 * nom du produit
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent values) {
		applyLocale();

		switch (requestCode) {
			case 1443:
				// Result from online search
				if (resultCode == RESULT_OK) {
					String imageUri = values.getExtras().getString("searchOnWebImageUri");
					String newCategoryNameTemp = values.getExtras().getString("searchOnWebNewCategoryName");
					if (imageUri != null) {
						product.setCode(imageUri, true);
						// In create mode product.dirty was set in onCreate, so the new image code
						// is not stored now and waits for the store call in saveProduct.
						if (!product.dirty) {
							product.store();
						}

						ImageLoader.loadProductImage(listItem.category, photoView, getBaseContext(), "camera if empty");
						((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);

						// The suggested name only fills an empty field, never overwriting what the
						// user typed.
						if (nameField.getText().length() == 0
								&& newCategoryNameTemp != null) {
							nameField.setText(newCategoryNameTemp);
						}
					}

				}
				break;
			case 4856:
				if (resultCode == RESULT_CANCELED) {
					ImageIntents.clearImageUri();
				} else if (resultCode == RESULT_OK) {
					// listItem.category is the same object as product, so this branch updates the
					// same product as the others.
					listItem.category.setCode(ImageIntents.getImageUri(), true);
					if (!product.dirty) {
						listItem.category.store();
					}

					ImageLoader.loadProductImage(product,
							photoView, getBaseContext(), "camera if empty");
					((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
				}
				break;
			case 1463:
				// Image ready: attach it to the product
				if (resultCode == RESULT_CANCELED) {
					ImageIntents.clearImageUri();
				} else {
					product.setCode(ImageIntents.getImageUri(), true);
					if (!product.dirty) {
						product.store();
					}

					ImageLoader.loadProductImage(product, photoView, getBaseContext(), "camera if empty");
					((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.editPhoto);
				}
				break;
			case 1519:
				// Image chosen: start cropping it
				if (resultCode == RESULT_CANCELED) {
					ImageIntents.clearImageUri();
				} else {
					ImageIntents.cropImage(this, CropImage.class);
				}
				break;
			case 16153:
				if (resultCode == RESULT_OK) {

					Category2 parentCategory = CategoryCache.getCategory(UUID
							.fromString(values.getExtras().getString("ParentCategory")));

					// Nothing changes when the same aisle object comes back.
					if (parentCategory != product.getParent()) {
						// A product being created only gets its parent set in memory; an existing
						// one is moved and the aisle to show is updated.
						if (isCreating) {
							product.setParent(parentCategory);
						} else {
							shownCategory = parentCategory;
							product.moveTo(parentCategory, true);
						}
						parentCategoryText.setText(product.getParent().getDisplayName());
						// The unit list is rebuilt after the aisle change.
						updateUnitSpinner();
					}
				}
				break;
			case 3548:
				if (resultCode == RESULT_OK) {
					// Reached from option 158, which calls saveProduct first; in create mode that
					// call already added the item to the current list, so it is removed here
					// before being added to the chosen list.
					currentList.removeItem(listItem);
					ShoppingList2 list = ListCache.getList(UUID.fromString(values.getStringExtra("resultListGuid")));
					list.addItem(listItem, true);

					MessageBuilder.make(this,
							listItem.category.getDisplayName() + " " + getString(R.string.wasTransferedIn) + " " +
									list.name,
							MessageBuilder.CONFIRM).show();
					finish();
				}
				break;
		}
	}

	/*
	 * Quand on clique sur le bouton qui met a jour ou sur l'image
	 */
	@Override
	public void onClick(View v) {
		// In create mode cancelling just closes; otherwise the item leaves the current list and
		// its product is recorded in history.
		if (v == negativeButton) {
			if (isCreating) {
				finish();
			} else {
				currentList.removeItem(listItem);
				HistoryCache.recordHistory(listItem.category);

				finish();
			}
		} else if (v == positiveButton) {

			// A blank or whitespace-only name blocks saving and keeps the screen open.
			if (nameField.getText().toString().trim().length() == 0) {
				MessageBuilder.make(this,
						getResources().getString(R.string.theProductNameIsMandatory), MessageBuilder.ALERT).show();
			} else {
				saveProduct();
				finish();
			}
		} else if (v == parentCategoryText) {
			// Opens aisle selection; the chosen aisle's id comes back under request code 16153 in
			// the ParentCategory extra.
			startActivityForResult(new Intent(this, SelectAisle.class).putExtra(
					"categoryName", product.getDisplayName()), 16153);
		} else if (v == photoLayout && listItem.category.promoEligible)
		{
			String choicetitle = getResources().getString(R.string.productPhoto);

			String choiceTake = getResources().getString(R.string.takePhoto);
			String choiceSelect = getResources().getString(R.string.photoFromGallery);
			// The order of these four entries must match the switch cases below: 0 search online,
			// 1 camera, 2 gallery, 3 remove photo.
			CharSequence[] items = new CharSequence[4];
			items[0] = getResources().getString(R.string.proposalInternetPhoto);
			items[1] = choiceTake;
			items[2] = choiceSelect;
			items[3] = getResources().getString(R.string.noPhoto);

			final AlertDialog.Builder builder = new AlertDialog.Builder(Infos.this);
			builder.setTitle(choicetitle).setItems(
					items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
								case 0:

									ImageIntents.searchKeyword(
											Infos.this,
											nameField.getText().toString(),
											getResources().getString(
													R.string.noActiveConnection),
											GoogleImage.class);
									break;
								case 1:
									if (ImageStorage.isExternalStorageMounted()) {
										String imageName = getString(R.string.app_name);
										ImageIntents.captureImage(Infos.this);
									} else {
										Toast.makeText(
												getBaseContext(),
												getResources().getString(
														R.string.needSdCard),
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 2:
									if (ImageStorage.isExternalStorageMounted()) {
										ImageIntents.pickImage(Infos.this);
									} else {
										Toast.makeText(
												getBaseContext(),
												getResources().getString(
														R.string.needSdCard),
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 3:
									// A null code clears the product's image reference; as in the
									// other photo handlers, a product still being created is not
									// stored here.
									listItem.category.setCode(null, true);
									if (!product.dirty) {
										listItem.category.store();
									}
									photoView.setImageResource(R.drawable.camera_big);
									((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
							}

						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v == priceLayout) {
			// An existing item is saved first so the price screen works on the current quantity; a
			// new one is not, since saving would already add it to the list.
			if (!isCreating) {
				saveProduct();
			}

			// The item is handed to the price screen through a static field rather than the
			// intent.
			Price.editedItem = listItem;

			startActivity(new Intent(this, Price.class));
		}
	}

	/*
	 * changement de l'orientation
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * Creation de l'activite
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		nameField = (EditText) findViewById(R.id.editText_Name);
		photoView = (ImageView) findViewById(R.id.imageView);
		/*
		 * Recuperer les extras
		 */
		Bundle intentExtras = getIntent().getExtras();
		// Any action other than actionCreate, including none, opens in edit mode.
		if (getIntent().getAction() != null && getIntent().getAction().equals("actionCreate")) {
			isCreating = true;
		} else {
			if (getIntent().getAction() != null && getIntent().getAction().equals("actionEditCategory")) {
				isEditingCategory = true;
			}
			isEditing = true;
		}

		// Category editing hides quantity input; saveProduct then skips saving the item.
		if (isEditingCategory) {
			((LinearLayout) findViewById(R.id.linearLayout_Quantity)).setVisibility(View.GONE);
		}

		if (intentExtras != null) {
			ean = intentExtras.getString("extra_ean");
			newCategoryName = intentExtras.getString("newCategoryName");
			parentCategoryGuid = intentExtras.getString("extraCategoryParentGuid");
			if (ean != null) {
				hasEan = true;
			}
		}

		if (isCreating) {
			getSupportActionBar().setTitle(getString(R.string.createAProduct));
			// Despite its name, parentCategory ends up holding the new product itself; its parent
			// is given by parentCategoryUuid, falling back to the default root.
			Category2 parentCategory = null;
			UUID parentCategoryUuid = null;
			if (parentCategoryGuid != null)
				parentCategoryUuid = UUID.fromString(parentCategoryGuid);
			else
				parentCategoryUuid = Category2.DEFAULT_ROOT_ID;

			// A scanned code makes the product a CategoryEan with empty names and shows the code
			// in the title.
			if (hasEan) {
				parentCategory = new CategoryEan(UUID.randomUUID(), "", "", parentCategoryUuid, ean, null);
				getSupportActionBar().setTitle(getString(R.string.createAProduct) + " : " + ean);
			} else {
				if (newCategoryName == null)
					newCategoryName = "";
				// Otherwise the product starts with the name passed in, or an empty one.
				parentCategory = new Category2(UUID.randomUUID(), newCategoryName, newCategoryName, null,
						parentCategoryUuid,
						new ArrayList<>(), null, 99999, true, "000000000000", true, false, null);
			}

			product = parentCategory;
			// Marking it dirty stops the photo handlers from storing it before saveProduct.
			product.dirty = true;
			listItem = new ListItem2(product);
		} else {
			// In edit mode, listItem is the selected item handed over. In create mode, the line below simply
			// points product at the same new object.
			listItem = dataManager;
		}
		product = listItem.category;

		if (product.promoEligible && !product.isSpecialCategory()) {
			parentCategoryEnabled = true;
			photoEnabled = true;
			nameEditable = true;
		}
		// Editable names get a grey hint color; read-only ones get a disabled field.
		if (nameEditable) {
			nameField.setHintTextColor(getResources().getColor(R.color.grey_hint));
		} else
			nameField.setEnabled(false);
		nameField.setText(product.getDisplayName());

		noteField = (EditText) findViewById(R.id.editText_Note);
		unitSpinner = (Spinner) findViewById(R.id.spinner_Unit);
		unitSpinner.setOnItemSelectedListener(this);

		parentCategoryText = (TextView) findViewById(R.id.bt_ParentCategory);
		// Without aisle editing the aisle cell is disabled, restyled and padded by 5 dp on the
		// left.
		if (parentCategoryEnabled) {
			parentCategoryText.setOnClickListener(this);
		} else {
			parentCategoryText.setEnabled(false);
			parentCategoryText.setBackgroundResource(R.drawable.canvas_cell_cutted_top);
			parentCategoryText.setPadding((int) DimensionUtils.dpToPx(
					getResources(), 5), 0, 0, 0);
		}

		positiveButton = (Button) findViewById(R.id.bt_Positive);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.bt_Negative);
		negativeButton.setOnClickListener(this);
		// The negative button cancels a creation but removes an existing item from the list.
		if (isCreating) {
			negativeButton.setText(R.string.cancel);
		} else {
			negativeButton.setText(R.string.deleteFromMyList);
		}

		quantityField = (EditText) findViewById(R.id.editText_Quantity);
		quantityField.addTextChangedListener(this);

		photoLayout = (RelativeLayout) findViewById(R.id.layout_Image);
		if (photoEnabled) {
			((TextView) findViewById(R.id.textView_MiniCamera)).setVisibility(View.VISIBLE);
			photoLayout.setOnClickListener(this);
		}

		priceLayout = (LinearLayout) findViewById(R.id.relativeLayout_Price);

		// Get  priceText view
		priceText = (TextView) findViewById(R.id.textView_Price);
		totalPriceText = (TextView) findViewById(R.id.textView_TotalPrice);

		if (nameField.getText() == null || nameField.getText().length() == 0) {
			nameField.setText(product.getDisplayName());
		}

		parentCategoryText.setText(product.getParent().getDisplayName());

		updateUnitSpinner();

		Quantity qty = listItem.getQuantity();
		// A zero amount leaves the field empty rather than showing 0; setting the text triggers
		// afterTextChanged, registered above, which updates the price.
		if (qty.getAmount() != 0)
			quantityField.setText(StringUtils.formatNumber(qty.getAmount() + ""));
		if (qty.getComment().length() > 0)
			noteField.setText(qty.getComment() + "");

		// Special categories pass no placeholder mode; the add-photo caption is set only when the
		// loader returns the camera flag.
		String imgFlag = ImageLoader.loadProductImage(listItem.category, photoView, getBaseContext(),
				!product.isSpecialCategory() ? "camera if empty" : null);
		if (imgFlag != null && imgFlag.equals("camera if empty"))
			((TextView) findViewById(R.id.textView_MiniCamera)).setText(R.string.addPhoto);
	}

	/*
	 * Creation des menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The favorite star is offered for every product except special categories, and its icon
		// shows whether the product is linked.
		if (!product.isSpecialCategory()) {
			MenuItem flag = menu.add(0, 953, 0,
					getString(R.string.favorite)).setIcon(
					(product.isLinked()
							? R.drawable.ic_action_star_filled
							: R.drawable.ic_action_star_empty));

			MenuItemCompat.setShowAsAction(flag, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		menu.add(0, 1424,
				0,
				getString(R.string.productsPrice));

		// Moving the item to another list is offered only when more than one list exists.
		if (ListCache.getLists().size() > 1)
			menu.add(0, 158, 0,
					getString(R.string.changeTheListTheProductBelong));
		// At most one delete entry appears: 128 for enabled non-promo products, which disables
		// them, and 168 for promo-eligible ones, which deletes them.
		if (!product.promoEligible && product.isEnabled())
			menu.add(0, 128, 0,
					getString(R.string.deleteFromCategories));
		if (product.promoEligible)
			menu.add(0, 168, 0,
					getString(R.string.deleteFromCategories));

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * si on change l'unité
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		updatePriceDisplay();
	}

	/**
	 * No unit changed, so the price display is left as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/*
	 * action quand on clique sur option du menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case 953:
				// Toggles the link state, then reads it back to pick the confirmation text.
				product.setActive(!product.isLinked());
				if (product.isLinked()) {
					MessageBuilder.make(
							this,
							nameField.getText().toString().trim()
									+ " "
									+ getResources().getString(
									R.string.isAddToStarreds), MessageBuilder.CONFIRM).show();
				} else {
					MessageBuilder.make(
							this,
							nameField.getText().toString().trim()
									+ " "
									+ getResources().getString(
									R.string.isRemovedFromStarreds), MessageBuilder.CONFIRM).show();
				}
				// Rebuilds the menu so the star icon matches the new state.
				supportInvalidateOptionsMenu();

				break;
			case 128:
				AlertDialog.Builder deleteMessage = new AlertDialog.Builder(
						Infos.this).setTitle(
						getString(R.string.deleteX,
								product.getDisplayName())).setMessage(
						getString(R.string.xWillBeRemoveFromCategories,
								product.getDisplayName()));
				deleteMessage.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The product is not deleted; only its extension is disabled and
								// saved.
								product.extension.enabled = false;
								product.extension.save(true);
								dialog.dismiss();
								finish();
							}
						});
				deleteMessage.setNegativeButton(getResources().getString(R.string.cancel), null);
				AlertDialog deleteDialog = deleteMessage.create();
				deleteDialog.show();

				break;

			case 168:
				AlertDialog.Builder dialog = new AlertDialog.Builder(Infos.this)
						.setMessage(
								getString(
										R.string.xWillBeRemoveFromCategories,
										product.getDisplayName()))
						.setTitle(product.getDisplayName());
				dialog.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the product itself through its category, then closes.
								listItem.category.delete(true);
								dialog.dismiss();
								finish();
							}
						});
				dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
				dialog.create().show();

				break;
			case 158:
				// Same name check as the save button, but shown as a toast; the product is saved
				// before the target list is picked.
				if (nameField.getText().toString().trim().length() == 0) {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(R.string.theProductNameIsMandatory),
							Toast.LENGTH_SHORT).show();
				} else {
					saveProduct();
					startActivityForResult(new Intent(Infos.this, SelectList.class), 3548);
				}

				break;
			case 1424: {
				// Unlike the price area, this opens the general prices screen and passes no item.
				startActivity(new Intent(Infos.this, Prices.class));
				break;
			}

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Unit spinner and price display are refreshed on every return to the screen, for example
		// after the Price screen opened from the price area.
		updateUnitSpinner();
		if (Parameters.getBoolean(ParameterKey.prices)) {
			totalPriceText.setHint(getString(R.string.total2, Currency.getCurrent().symbol));

			// Render the price info if there ara any
			priceLayout.setVisibility(View.VISIBLE);
			priceLayout.setOnClickListener(this);
			updatePriceDisplay();
		} else
			priceLayout.setVisibility(View.GONE);

		// A new product with no name yet opens with the keyboard on the name field.
		if (isCreating && nameField.getText().length() == 0) {
			KeyboardHelper.showKeyboard(this, nameField);
		}
	}

	/**
	 * Filtering and price updates happen in afterTextChanged, so this callback stays empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
