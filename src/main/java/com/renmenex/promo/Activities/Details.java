/*
 * Shows one promotion (selectedPromo) and its participation (selectedBank), both taken from the
 * base activity, and sends each button to scanning, list adding, repayment steps or the full
 * details. onCreate returns early if either check fails. Otherwise it fills the texts from the
 * promotion and shows the product image from a cached file, or downloads it on a background thread
 * that reports through imageHandler. Keyboard and scan results come back in onActivityResult, and
 * a chosen list comes back under request 456; these end in a dialog or in addPromoToList. onResume
 * closes the screen when pendingUpdate is set.
 */
package com.renmenex.promo.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.barcode.BarcodeScanner;
import com.renmenex.barcode.Keyboard_Activity;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Currency;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.CardPartnerIds;
import com.renmenex.promo.Partners.MealVoucherCards;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.settings.Activities.SelectList;

import com.ui.message.MessageBuilder;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.UUID;

public class Details extends PromoBase_Activity implements OnClickListener {

	/**
	 * Read by the imageHandler callbacks, and assigned in onCreate before the download thread
	 * starts.
	 */
	ImageView promoImage;
	private TextView detailsText;
	private TextView cashbackText;
	private LinearLayout sloganLayout;
	private Button howItWorksButton;
	private Button addToListButton;
	private Button checkPurchaseButton;
	private Button repayButton;

	/**
	 * Message codes the download thread sends to imageHandler.
	 */
	private final int IMAGE_SAVED = 0;
	private final int NO_IMAGE = 1;
	/**
	 * Created with the activity, so the callback runs on that thread. IMAGE_SAVED fades the image
	 * out over 150 ms, swaps in the downloaded bitmap and fades it back in. NO_IMAGE, sent when
	 * nothing was downloaded, matches no case and leaves the image as it is.
	 */
	final Handler imageHandler = new Handler(new Handler.Callback() {
		@Override
		public final boolean handleMessage(final Message msg) {
			switch (msg.what) {
				case IMAGE_SAVED:
					Animation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setFillAfter(true);
					anim.setDuration(150);
					promoImage.startAnimation(anim);

					// A second handler delays the bitmap swap by 150 ms, so the fade-out above
					// ends before the new image fades in. The delayed message's what value is
					// ignored.
					Handler hand = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							// imageUri is written by the download thread before it sends
							// IMAGE_SAVED.
							promoImage.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
							promoImage.setVisibility(View.VISIBLE);
							Animation anim = new AlphaAnimation(0.0f, 1.0f);
							anim.setFillAfter(true);
							anim.setDuration(150);
							promoImage.startAnimation(anim);
							return true;
						}
					});
					hand.sendEmptyMessageDelayed(0, 150);
					break;
			}
			return true;
		}
	});
	/**
	 * Set by the download thread to the location ImageStorage returned for the saved stream, and
	 * read by the delayed callback above.
	 */
	Uri imageUri;

	/**
	 * Adds the current participation as an item of the given list, then shows an info message and
	 * logs a tracker entry and an analytics event. The list comes from currentList, from the only
	 * list in ListCache, or from SelectList's answer.
	 */
	private void addPromoToList(final ShoppingList2 liste) {
		// The participation is stored so the list item finds its category again.
		selectedBank.save();
		liste.addItem(new ListItem2(selectedBank), true);
		MessageBuilder.make(this, getString(R.string.promo_TheXXXPromotionIsAddedToYourList, selectedPromo.title), MessageBuilder.INFO).show();
		ListItemTracker.logAddToList(ItemAction.AddToList, "Promo", selectedBank);
		AnalyticsEvent.send(getBaseContext(), AnalyticsAction.AddedToList, selectedPromo.guid.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The locale is applied again before any string is read for the dialogs below.
		Parameters.applyLocale(getResources());
		// 15295 is the request code onClick uses for Keyboard_Activity. Results that are not
		// RESULT_OK, or that carry another code, fall through to the 456 check or are dropped.
		if (resultCode == Activity.RESULT_OK && requestCode == 15295) {
			Bundle extra = intent.getExtras();
			if (extra == null)
				return;

			// RestartScanner asks for the camera scanner again. The landscape setting is stored as
			// the inverse of hideKeyboardFlag, which mirrors how onClick derives the flag from
			// that setting.
			if (extra.containsKey("RestartScanner")) {

				Parameters.setBoolean(ParameterKey.scannerInLandscape, !BarcodeScanner.hideKeyboardFlag);

				BarcodeScanner.startScan(this, selectedPromo.productToScan, "PRODUCT_MODE");

			} else {
				// The dialog has only an OK button with no listener, so closing it does nothing
				// more.
				AlertDialog.Builder builderPopup = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.ok), null);

				// Comparer le product code
				if (selectedPromo.matchesBarcode(extra.getString("SCAN_RESULT"))) {
					selectedBank.setScannedBarcode(extra.getString("SCAN_RESULT"));
					builderPopup.setTitle(getString(R.string.promo_ValidProduct))
							.setMessage(
									getString(CardPartnerIds.isCardPartner(selectedPromo) ? R.string.promo_TheEncodedBarcodeMatchThisPromotion
											: R.string.promo_TheScannedProductMatchThisPromotion)).setIcon(R.drawable.ic_dialog_ok);
					Analytics.trackEvent("Promo", "ScanMatching", this.selectedPromo.guid + "|true");

				} else {
					builderPopup.setTitle(getString(R.string.promo_InvalidProduct))
							.setMessage(
									getString(CardPartnerIds.isCardPartner(selectedPromo) ? R.string.promo_TheEncodedBarcodeDoesNotMatchThisPromotion
											: R.string.promo_TheScannedProductDoesNotMatchThisPromotion)).setIcon(R.drawable.promo_scan_invalidate);
					Analytics.trackEvent("Promo", "ScanMatching", this.selectedPromo.guid + "|false");
					AnalyticsEvent.send(getBaseContext(), AnalyticsAction.EANNotMatch, selectedPromo.guid.toString(), extra.getString("SCAN_RESULT"));
				}

				AlertDialog popup = builderPopup.create();
				popup.show();
			}
		} else if (requestCode == 456 && resultCode == RESULT_OK) {
			// SelectList returns the chosen list as a UUID string under resultListGuid; it is
			// looked up in ListCache and added to directly.
			ShoppingList2 list = ListCache.getList(UUID.fromString(intent.getStringExtra("resultListGuid")));
			this.addPromoToList(list);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.checkPurchaseButton) {
			// Card partner promotions are checked by typing the code in Keyboard_Activity, with
			// productToScan as the prefilled text; all others open the camera scanner.
			if (CardPartnerIds.isCardPartner(selectedPromo)) {
				Intent intentKeyboard = new Intent(this, Keyboard_Activity.class).putExtra(Keyboard_Activity.EXTRA_CNK, true).putExtra(
						Keyboard_Activity.EXTRA_KEYBOARD_TEXT, selectedPromo.productToScan);
				startActivityForResult(intentKeyboard, 15295);
			} else {
				// hideKeyboardFlag is the inverse of the landscape setting; for example,
				// scannerInLandscape true gives false.
				BarcodeScanner.hideKeyboardFlag = Parameters.getBoolean(ParameterKey.scannerInLandscape) ? false : true;
				BarcodeScanner.startScan(this, selectedPromo.productToScan, "PRODUCT_MODE");
			}
			Analytics.trackEvent("Promo", "PromoInterface", "Details_DoIHaveGoodProduct");
		}

		else if (v == this.repayButton) {
			Intent steps = new Intent(this, Steps.class);
			this.startActivity(steps);
			Analytics.trackEvent("Promo", "PromoInterface", "Details_RepayMe");
		}

		else if (v == this.howItWorksButton) {
			Intent howItWorks = new Intent(this, HowThisWorks.class);
			this.startActivity(howItWorks);
			Analytics.trackEvent("Promo", "PromoInterface", "Details_HowThisWorks");
		} else if (v == this.addToListButton) {
			Analytics.trackEvent("Promo", "PromoInterface", "Details_AddToList");
			// The target list is chosen in this order: currentList if set; else the single list
			// when exactly one exists; else SelectList with extraCreateIfNone, whose answer comes
			// back as request 456.
			if (currentList != null) {
				addPromoToList(currentList);
			} else {
				if (ListCache.getLists().size() == 1) {
					addPromoToList(ListCache.getLists().get(0));
				} else {
					startActivityForResult(new Intent(this, SelectList.class).putExtra("extraCreateIfNone", true), 456);
				}
			}
		} else if ((v == this.detailsText) || (v == this.sloganLayout)) {
			Intent promotionDetails = new Intent(this, DetailsFull.class);
			this.startActivity(promotionDetails);
			Analytics.trackEvent("Promo", "PromoInterface", "Details_PromoDetails");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.promo_details);

		// Returns before any view is wired when the promotion or participation check fails,
		// leaving only the bare layout.
		if (!checkPromo(selectedPromo)) return;
		if (!checkParticipation(selectedBank)) return;

		this.getSupportActionBar().setTitle(selectedPromo.title);

		// Champs
		detailsText = (TextView) this.findViewById(R.id.text_Details);
		detailsText.setText(selectedPromo.slogan);
		detailsText.setOnClickListener(this);

		sloganLayout = (LinearLayout) this.findViewById(R.id.linearLayout_Slogan);
		sloganLayout.setOnClickListener(this);

		addToListButton = (Button) this.findViewById(R.id.bt_AddPromoToList);
		addToListButton.setOnClickListener(this);

		// Rembousez moi
		repayButton = (Button) this.findViewById(R.id.bt_GetMyMoney);
		// A cashback of 0 gives the plain label. Otherwise the formatted amount has its dots
		// turned into commas, so 1.50 is shown as 1,50.
		if (selectedPromo.cashback != 0f)
			repayButton.setText(getString(R.string.promo_RepayMeXXXEuro, StringUtils.formatAmount(selectedPromo.cashback).replace(".", ",")));
		else
			repayButton.setText(getString(R.string.promo_RepayMe));
		repayButton.setOnClickListener(this);

		// Comment ça marche
		howItWorksButton = (Button) this.findViewById(R.id.bt_HowThisWorks);
		howItWorksButton.setOnClickListener(this);

		// Vérifiez ceci, puis achetez
		checkPurchaseButton = (Button) this.findViewById(R.id.bt_CheckBeforePurchase);
		// The check button is offered only when the promotion lists at least one EAN; otherwise
		// the button and its separator image are hidden.
		if (selectedPromo.eans.size() > 0) {
			checkPurchaseButton.setOnClickListener(this);
		} else {
			checkPurchaseButton.setVisibility(View.GONE);
			((ImageView) this.findViewById(R.id.imageView_BetweenCheckBarcodeAndGetMoney)).setVisibility(View.GONE);
		}

		promoImage = (ImageView) this.findViewById(R.id.imageView);

		// A cached file from an earlier download is decoded directly. Otherwise the image is
		// fetched off the main thread, stored, and its path recorded on the promotion through
		// setCachedImagePath.
		if (selectedPromo.imageProductUri != null && new File(Uri.parse(selectedPromo.imageProductUri).getPath()).exists())
			promoImage.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(selectedPromo.imageProductUri).getPath()));
		else {
			final String imageUrl = selectedPromo.imageProduct;
			new Thread() {
				@Override
				public final void run() {
					InputStream is = null;
					// Without a connection the stream stays null, so the NO_IMAGE path is taken.
					if (NetworkUtils.isConnected(getBaseContext()))
						is = Downloader.openStream(imageUrl);

					if (is != null) {
						imageUri = ImageStorage.saveStreamWithContext(is, getBaseContext());
						selectedPromo.setCachedImagePath(Details.this.imageUri.toString());
						imageHandler.sendEmptyMessage(IMAGE_SAVED);
					} else
						imageHandler.sendEmptyMessage(NO_IMAGE);
				}
			}.start();
		}

		((TextView) this.findViewById(R.id.text_Price)).setText(selectedPromo.promoValue);

		// For an expired promotion, days left are counted within five days after endDate: the
		// remainder in whole days, rounded down, plus one. For example, endDate 2.5 days ago
		// leaves 2.5 days, truncated to 2, plus 1 gives 3. Less than one day left gives 1, which
		// picks the until-midnight text. While not expired, the period text needs no start date
		// and then shows only the end date.
		if (selectedPromo.isExpired()) {
			int diffInDays = (int) (((selectedPromo.endDate.getTimeInMillis() + (60 * 60 * 24 * 5 * 1000)) - Calendar.getInstance().getTimeInMillis()) / (60 * 60 * 24 * 1000)) + 1;

			if (diffInDays == 1) {
				((TextView) this.findViewById(R.id.text_EndOfLife))
						.setText(Html.fromHtml(getString(R.string.Expired_promotion_You_can_use_this_promo_until_midnight,
								DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true))));
			} else {
				((TextView) this.findViewById(R.id.text_EndOfLife)).setText(Html.fromHtml(getString(R.string.Expired_promotion_You_can_use_this_promo_until_X_days,
						DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true), diffInDays)));
			}
			((TextView) this.findViewById(R.id.text_EndOfLife)).setTextColor(Color.RED);
		} else
			if (selectedPromo.startDate != null)
				((TextView) this.findViewById(R.id.text_EndOfLife)).setText(getString(R.string.promo_ValidFromXUntilX_WithReturn,
						DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true)));
			else
				((TextView) this.findViewById(R.id.text_EndOfLife)).setText(getString(R.string.promo_ValidUntil_WithReturn,
						DateHelper.formatDate(selectedPromo.endDate, true)));

		cashbackText = (TextView) this.findViewById(R.id.text_Cashback);
		// The badge shows the cashback negated, with the current currency symbol, and runs the
		// rotate_45 animation. At zero cashback both the badge text and its background image are
		// hidden.
		if (selectedPromo.cashback != 0f) {
			cashbackText.setText(getString(R.string.xCurrency, "-" + StringUtils.formatAmount(selectedPromo.cashback).replace(".", ","),
					Currency.getCurrent().symbol));

			Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_45);
			cashbackText.startAnimation(anim);
		} else {
			((ImageView) this.findViewById(R.id.image_BackgroundCashback)).setVisibility(View.GONE);
			cashbackText.setVisibility(View.GONE);
		}

		// The promo-of-the-week, meal voucher and club badges are also hidden on versions before
		// Froyo, whatever the promotion says.
		if (!selectedPromo.isPromoOfTheWeek || (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO))
			((TextView) this.findViewById(R.id.text_PromoWeek)).setVisibility(View.GONE);
		if (!MealVoucherCards.isMealVoucherCard(selectedPromo) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO))
			((ImageView) this.findViewById(R.id.imageView_TicketRestaurant)).setVisibility(View.GONE);
		if (!PartnerPromos.isClubPartner(selectedPromo) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO))
			((TextView) this.findViewById(R.id.textView_ClubNestle)).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Club partner promotions get no share menu. Others share the title and promoValue, using
		// an empty string when promoValue is null.
		if (!PartnerPromos.isClubPartner(selectedPromo)) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.share, menu);
			ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.share));

			mShareActionProvider.setShareIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, getString(R.string.promo_GreatPromotionsInMyShopi, getString(R.string.app_name))).putExtra(
					Intent.EXTRA_TEXT,
					getString(R.string.promo_AdviceFriend, selectedPromo.title,
							this.selectedPromo.promoValue != null ? this.selectedPromo.promoValue : "")).setType("text/plain"));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before finishing, so it is acted on once.
		if (pendingUpdate) {
			pendingUpdate = false;
			this.finish();
		}
	}
}
