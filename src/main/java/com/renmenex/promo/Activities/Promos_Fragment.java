/*
 * Shows the promo list. onShow loads promos on a background thread, fresh from the network when
 * connected or else from PromoCache, and hands the list to loadHandler on the main thread.
 * loadHandler pulls club partner promos out while counting them, adds or removes placeholder rows
 * for banners, and binds the result to a PromosAdapter. A second thread refreshes images and
 * messages updateHandler, which redraws the list. The static reloadNeeded flag, set when the view
 * is created, decides whether onShow reloads or just re-runs loadHandler on the list it already
 * holds.
 */
package com.renmenex.promo.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.CardPartnerIds;
import com.renmenex.promo.Partners.PartnerClientCodes;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.promo.Partners.PromoSession;
import com.renmenex.promo.Partners.MealVoucherCards;
import com.renmenex.promo.Partners.TicketResto_CardNumber;
import com.renmenex.promo.model.Promo;
import com.renmenex.promo.cache.PromoCache;

import java.util.ArrayList;
import java.util.UUID;

public class Promos_Fragment extends BaseFragment {
    /**
     * Static, so Promos_Partner can read the same value in its onCreate.
     */
    public static boolean reloadNeeded = true;
    PromosAdapter adapter;

    ArrayList<Promo> promos;
    ListView listView;

    TextView emptyView;

    ProgressDialog progressDialog;

    /**
     * Marker promos with empty data. Each is added to or removed from the list in loadHandler so
     * the adapter can draw it as a special row. The same instance is kept across reloads, so
     * contains and remove find it again.
     */
    Promo sdkFivePromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo partnerCodePromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo partnerClubPromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo partnerHeaderPromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo partnerInlinePromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo notificationsPromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo mealVoucherCardPromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);
    Promo privatePromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);

    /**
     * Reset only when a new list arrives. On a plain redisplay the partners were already removed
     * from the list, so the count from the last load is kept.
     */
    int partnerPromoCount = 0;

    Promo mealVoucherErrorPromo = new Promo(null, null, null, null, null, null, null, 0, null, null, null,
            null, null, 0.0F, null, false, null, false, false, true, null, false, 0, null, null, null, null, null, null,
            null);

    /**
     * Serialises background loads so two threads never load promos at once.
     */
    Object lock = new Object();

    @Override
    public final void onShow() {
        super.onShow();
        if (reloadNeeded) {
            // Indeterminate and cancelable; loadHandler dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.promo_PromotionsLoading), true, true, null);
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // When offline, the cache content is used as it is.
                        if (NetworkUtils.isConnected(getSafeContext()))
                            PromoCache.loadAzurePromos();
                        ArrayList<Promo> loaded = PromoCache.getUsablePromos();
                        // The list travels as msg.obj, so loadHandler can tell a new list from a
                        // redisplay, which carries no object.
                        loadHandler.obtainMessage(0, loaded).sendToTarget();
                        if (NetworkUtils.isConnected(getSafeContext()))
                            new Thread() {
                                @Override
                                public void run() {
                                    PromoCache.refreshImages(getSafeContext(), updateHandler);
                                    AnalyticsEvent.flush(getSafeContext());
                                }
                            }.start();
                    }
                }
            }.start();
            // Cleared as soon as the thread starts, not when loading ends.
            reloadNeeded = false;
        } else
            loadHandler.sendEmptyMessage(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.promo_list, null);
        listView = (ListView) contentView.findViewById(R.id.listView);

        listView.addHeaderView(inflater.inflate(R.layout.header_view, null));
        listView.addFooterView(inflater.inflate(R.layout.header_view, null));

        emptyView = (TextView) contentView.findViewById(R.id.textView_Empty);

        // A newly created view forces the next onShow to load again.
        reloadNeeded = true;

        Analytics2.track(AnalyticsCategory2.Cashback, AnalyticsAction2.Start);

        return contentView;
    }

    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    promos = (ArrayList<Promo>) msg.obj;
                    partnerPromoCount = 0;
                }
                boolean needsNewAdapter = false;
                // Inside Tab_Fragments a new adapter is always built, and the old one is
                // invalidated first.
                if (adapter == null || getActivity() instanceof Tab_Fragments) {
                    needsNewAdapter = true;
                    if (adapter != null)
                        adapter.notifyDataSetInvalidated();
                }
                if (promos != null && promos.size() > 0) {
                    // The notifications row stays unless notifications are enabled and a
                    // newsletter email is set.
                    if (Parameters.getBoolean(ParameterKey.notificationsIsEnabled) &&
                            !StringUtils.isEmpty(Parameters.getString(ParameterKey.emailNewsletter)))
                        promos.remove(notificationsPromo);
                    else if (!promos.contains(notificationsPromo))
                        promos.add(notificationsPromo);

                    // The meal voucher card row is offered in the special zone while no card
                    // number is saved.
                    if (MealVoucherCards.isSpecialZone() &&
                            StringUtils.isEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber))) {
                        if (!promos.contains(mealVoucherCardPromo))
                            promos.add(mealVoucherCardPromo);
                    } else
                        promos.remove(mealVoucherCardPromo);

                    if (PartnerClientCodes.isSpecialZone() && StringUtils.isEmpty(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER))) {
                        if (!promos.contains(privatePromo))
                            promos.add(privatePromo);
                    } else
                        promos.remove(privatePromo);

                    // On retire les promos partenaires en les comptant
                    int mealVoucherCount = 0;
                    // Walks backwards so removing index i does not shift elements still to be
                    // visited.
                    for (int i= promos.size() - 1; i >= 0; i--) {
                        Promo promo = promos.get(i);
                        if (PartnerPromos.isClubPartner(promo)) {
                            partnerPromoCount++;
                            promos.remove(i);
                        } else if (MealVoucherCards.isMealVoucherCard(promo))
                            mealVoucherCount++;
                    }

                    // Position de la première promo carte partenaire
                    int partnerCardIndex = -1;
                    // The first card-partner position. Adding the inline row at that index puts it
                    // just above that promo, but a row already in the list keeps its place.
                    for (Promo promo : promos)
                        if (CardPartnerIds.isCardPartner(promo)) {
                            partnerCardIndex = promos.indexOf(promo);
                            break;
                        }

                    if (partnerCardIndex >= 0) {
                        if (!promos.contains(partnerInlinePromo))
                            promos.add(partnerCardIndex, partnerInlinePromo);
                    } else
                        promos.remove(partnerInlinePromo);

                    // Rows added at index 0 stack in reverse order of the code: a newly added
                    // discount row ends above the code row, which ends above the header or club
                    // row. The header and club rows exclude each other, since one needs partners
                    // and the other needs none.
                    if (PartnerPromos.isBelgiumAfterCutoff() && partnerPromoCount > 0) {
                        if (!promos.contains(partnerHeaderPromo))
                            promos.add(0, partnerHeaderPromo);
                    } else
                        promos.remove(partnerHeaderPromo);

                    // The club row is shown when no club partner promos came back and the user is
                    // logged out or is not a club member.
                    if (PartnerPromos.isBelgiumAfterCutoff() && partnerPromoCount == 0
                            && (!AccountSession.isLoggedIn()
                            || !AccountSettings.getBoolean(AccountField.isClubNestle))) {
                        if (!promos.contains(partnerClubPromo))
                            promos.add(0, partnerClubPromo);
                    } else
                        promos.remove(partnerClubPromo);

                    if (PromoSession.hasCode()) {
                        if (!promos.contains(partnerCodePromo))
                            promos.add(0, partnerCodePromo);
                    } else
                        promos.remove(partnerCodePromo);

                    // The discount row needs a cached rate of at least 5; a rate of 4.9 removes
                    // it.
                    if (PromoCache.discountRate >= 5.0f) {
                        if (!promos.contains(sdkFivePromo))
                            promos.add(0, sdkFivePromo);
                    } else promos.remove(sdkFivePromo);

                    // The error row appears when a card number is saved but no meal voucher promo
                    // came back.
                    if (MealVoucherCards.isSpecialZone() &&
                            StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber)) &&
                            mealVoucherCount == 0) {
                        if (!promos.contains(mealVoucherErrorPromo))
                            promos.add(mealVoucherErrorPromo);
                    } else
                        promos.remove(mealVoucherErrorPromo);

                    if (needsNewAdapter) {
                        adapter = new PromosAdapter(Promos_Fragment.this, promos);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.replaceItems(promos);
                    }

                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // For an empty or missing list: offline shows the connection message, an empty
                    // list shows the upcoming-promos text, and a null list shows the generic
                    // error.
                    if (!NetworkUtils.isConnected(getSafeContext())) {
                        emptyView.setText(getString(R.string.promo_AnActiveConnectionIsMandatoryToGetPromotions));
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (promos != null && promos.size() == 0) {
                        emptyView.setText(R.string.promo_new_promos_soon);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setText(getString(R.string.anErrorHappened));
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Deep-link actions on the host activity's intent open promo details or the card
                // number screen once the list is ready. The action is cleared afterwards so a
                // later redisplay does not open them again.
                try {
                    String action = getActivity().getIntent().getAction();
                    if (action != null && (action.equals("showpromobigpub") || action.equals("showpromodetails") || action.equals("goToTicketRestoIncorrectCode"))) {
                        if (getActivity().getIntent().hasExtra("extraPromoGuid")) {
                            // A GUID that does not parse throws, and the catch below logs it.
                            PromoBase_Activity.selectedPromo = PromoCache.getPromo(UUID.fromString(getActivity().getIntent().getStringExtra("extraPromoGuid")));
                            if (PromoBase_Activity.selectedPromo != null)
                                startActivity(new Intent(getActivity(), Pub.class).setAction(action));
                        }
                        if (action.equals("goToTicketRestoIncorrectCode")) {
                            Intent i = new Intent(getActivity(), TicketResto_CardNumber.class);
                            if (getActivity().getIntent().getExtras() != null)
                                i.putExtras(getActivity().getIntent().getExtras());
                            i.setAction(action);
                            startActivity(i);
                        }
                        getActivity().getIntent().setAction(null);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs for each image refresh message. Any failure, such as no adapter being bound
                // yet, is logged.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };
}
