/*
 * Fills a savings action's detail screen from selectedPromo: the units to buy, its price, its
 * validity and the participating products image. The image comes from a stored local copy when it
 * exists; otherwise a background thread downloads it, keeps it in the Promo table and asks
 * imageHandler to show it. The buttons lead to Steps_Savings, HowThisWorks, DetailsFull, or add
 * selectedBank to a shopping list, either directly or through SelectList and onActivityResult. The
 * screen closes itself on resume once pendingUpdate is set.
 */
package com.renmenex.savingsActions.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.Activities.DetailsFull;
import com.renmenex.promo.Activities.HowThisWorks;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.settings.Activities.SelectList;

import java.io.File;
import java.io.InputStream;
import java.util.UUID;

/**
 * Detail screen of a savings action (selectedPromo, selectedBank): the units to buy, the
 * participating products, and the way to add a ticket (Steps_Savings).
 */
public class Details_Savings extends PromoBase_Activity implements View.OnClickListener {

	private ImageView productsImage;
	private Button howItWorksButton;
	private Button addTicketButton;
	private Button addToListButton;
	private TextView descriptionText;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; the
	 * download thread posts here so that the ImageView is changed by that thread and not by the
	 * downloader.
	 */
	final Handler imageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Decodes from the stored local Uri each time, so it shows whatever copy was last
			// recorded on the promo.
			if (selectedPromo.imageParticipatingProductsUri != null)
				productsImage.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(selectedPromo.imageParticipatingProductsUri).getPath()));
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.savings_details);
		// When either check fails, onCreate stops here and leaves the views unfilled.
		if (!checkPromo(selectedPromo)) return;
		if (!checkParticipation(selectedBank)) return;

		this.getSupportActionBar().setTitle(selectedPromo.title);

		((TextView) findViewById(R.id.text_Title)).setText(selectedPromo.title);
		((TextView) findViewById(R.id.text_Slogan)).setText(selectedPromo.slogan);
		descriptionText = (TextView) findViewById(R.id.text_Details);
		descriptionText.setText(selectedPromo.description);
		descriptionText.setOnClickListener(this);
		((TextView) findViewById(R.id.text_Quantity)).setText(getResources().getQuantityString(R.plurals.savings_BuyXUnits,
				selectedPromo.quantityToBuy, selectedPromo.quantityToBuy, selectedPromo.unitLabel != null ? selectedPromo.unitLabel : ""));
		((TextView) findViewById(R.id.text_Price)).setText(selectedPromo.promoValue);

		// Shown only when multiple tickets are allowed and a description exists; otherwise it is
		// removed from the layout with GONE.
		TextView multipleText = (TextView) findViewById(R.id.text_MultipleTickets);
		if (selectedPromo.allowMultipleTickets && StringUtils.isNotEmpty(selectedPromo.multipleTicketsDescription))
			multipleText.setText(selectedPromo.multipleTicketsDescription);
		else
			multipleText.setVisibility(View.GONE);

		TextView endText = (TextView) findViewById(R.id.text_EndOfLife);
		// An expired promo shows only the expired text; otherwise a start date, when there is one,
		// selects the from-until form over the until-only form.
		if (selectedPromo.isExpired())
			endText.setText(getString(R.string.Expired));
		else if (selectedPromo.startDate != null)
			endText.setText(getString(R.string.promo_ValidFromXUntilX, DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true)));
		else
			endText.setText(getString(R.string.promo_ValidUntil, DateHelper.formatDate(selectedPromo.endDate, true)));

		howItWorksButton = (Button) findViewById(R.id.bt_HowThisWorks);
		howItWorksButton.setOnClickListener(this);
		addTicketButton = (Button) findViewById(R.id.bt_AddTicket);
		addTicketButton.setOnClickListener(this);
		addToListButton = (Button) findViewById(R.id.bt_AddPromoToList);
		addToListButton.setOnClickListener(this);

		productsImage = (ImageView) findViewById(R.id.imageView);
		// A stored Uri whose file no longer exists falls through to a new download.
		if (selectedPromo.imageParticipatingProductsUri != null && new File(Uri.parse(selectedPromo.imageParticipatingProductsUri).getPath()).exists())
			imageHandler.sendEmptyMessage(0);
		else if (selectedPromo.imageParticipatingProducts != null) {
			final String imageUrl = selectedPromo.imageParticipatingProducts;
			new Thread() {
				@Override
				public void run() {
					// Without a connection, or when no stream opens, nothing is saved and the
					// image stays empty.
					InputStream is = NetworkUtils.isConnected(getBaseContext()) ? Downloader.openStream(imageUrl) : null;
					if (is != null) {
						Uri saved = ImageStorage.saveStreamWithContext(is, getBaseContext());
						if (saved != null) {
							// The local Uri is written to the promo and saved before the handler
							// is messaged, so the handler finds it.
							selectedPromo.imageParticipatingProductsUri = saved.toString();
							selectedPromo.save();
							imageHandler.sendEmptyMessage(0);
						}
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addTicketButton) {
			startActivity(new Intent(this, Steps_Savings.class));
			Analytics.trackEvent("Promo", "PromoInterface", "DetailsSavings_AddTicket");
		} else if (v == howItWorksButton) {
			startActivity(new Intent(this, HowThisWorks.class));
			Analytics.trackEvent("Promo", "PromoInterface", "DetailsSavings_HowThisWorks");
		} else if (v == descriptionText) {
			startActivity(new Intent(this, DetailsFull.class));
		} else if (v == addToListButton) {
			// With exactly one list the promo goes straight into it; otherwise SelectList asks for
			// a list, may create one when there is none, and answers with request code 456.
			if (ListCache.getLists().size() == 1)
				addPromoToList(ListCache.getLists().get(0));
			else
				startActivityForResult(new Intent(this, SelectList.class).putExtra("extraCreateIfNone", true), 456);
		}
	}

	private void addPromoToList(ShoppingList2 list) {
		// The participation is saved first, then wrapped in a new list item, and the list's
		// addItem gets true.
		selectedBank.save();
		list.addItem(new ListItem2(selectedBank), true);
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.promo_TheXXXPromotionIsAddedToYourList, selectedPromo.title))
				.setPositiveButton(getString(R.string.ok), null).create().show();
		// Reports the promo guid as an item added to a list.
		AnalyticsEvent.send(getBaseContext(), AnalyticsAction.AddedToList, selectedPromo.guid.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK answer to request 456 is handled; the chosen list is found by the GUID in
		// resultListGuid.
		if (requestCode == 456 && resultCode == RESULT_OK)
			addPromoToList(ListCache.getList(UUID.fromString(intent.getStringExtra("resultListGuid"))));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closed once a request was saved (Finalize_Savings sets the flag).
		if (pendingUpdate) {
			// Here the flag is cleared before finishing, whereas Steps_Savings finishes while
			// leaving it set.
			pendingUpdate = false;
			this.finish();
		}
	}
}
