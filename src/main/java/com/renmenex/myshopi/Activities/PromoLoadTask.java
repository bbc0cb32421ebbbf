package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.promo.mCoupon.Activities.Details;
import com.renmenex.promo.mCoupon.model.MCouponPromo;
import com.renmenex.promo.model.Promo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows a loading view, loads promos on a worker thread, then fills section.container with the
 * promos or with a message when there are none.
 */
final class PromoLoadTask extends AsyncTask {

    final PromoSection section;

    PromoLoadTask(PromoSection promoSection) {
        section = promoSection;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {

        // on initialise le cache, et on charge les promos disponibles
        PromoCache.loadAzurePromos();
        // Both cache calls run here on the worker thread, before the available promos are read.
        PromoCache.refreshImages(section.activity.getBaseContext(), null);

        // on récupère les promos disponibles
        ArrayList promos = PromoCache.getAvailablePromos();

        // Liste ne contenant que les promos à afficher sur l'accueil
        ArrayList promoTovisualize = null;

        // si aucune promo n'a été trouvée
        if (promos.size() <= 0) {
            // Returns null rather than an empty list; onPostExecute treats null and empty the same
            // way.
            return promoTovisualize;
        }

        // The list can still end up empty if every promo is redeemed.
        promoTovisualize = new ArrayList();

        // on construit la liste à afficher, elle ne peut contenir que 3 promos
        // si l'on n'est pas sur tablette

        // on verra dans la méthode onPostExectute quoi faire avec cette liste
        for (Iterator iterator = promos.iterator(); iterator
                .hasNext(); ) {
            Promo promo = (Promo) iterator.next();

            // les promos déjà consommées ne sont pas affichées
            if (promo.isUsed()) {
                // Redeemed promos are skipped before the limit check, so they do not count toward
                // the three.
                continue;
            }

            // si l'on n'est pas une tablette, et que l'on contient déjà 3
            // éléments, on n'ajoute pas les éléments suivants
            if (!DeviceUtils.isTablet(section.activity.getResources()) && promoTovisualize.size() >= 3) {
                // On phones the loop stops once three promos are kept, e.g. five unredeemed promos
                // show the first three in cache order. Tablets keep all of them.
                break;
            }
            promoTovisualize.add(promo);
        }

        return promoTovisualize;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The result is null or a list of Promo, as built in doInBackground.
        final ArrayList promoList = (ArrayList) obj;
        super.onPostExecute(promoList);
        try {

            // On exécute ce qui suit dans le thread UI
            Handler mainHandler = new Handler(section.activity.getMainLooper());
            // onPostExecute already runs on the UI thread, so posting only defers the rebuild to a
            // later message on the main looper.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Clears the loading view added in onPreExecute, and any promos from an
                    // earlier run.
                    section.container.removeAllViews();

                    // si aucune promo n'a été trouvée
                    if (promoList == null || promoList.size() <= 0) {
                        // s'il n'y a pas de promo ici on réduit la
                        // grosseur du layout de promo
                        if ((section.container.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                            ((LinearLayout.LayoutParams) section.container.getLayoutParams()).height = (int) DimensionUtils
                                    .dpToPx(section.activity.getResources(), 140);
                        } else if ((section.container.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                            ((FrameLayout.LayoutParams) section.container.getLayoutParams()).height = (int) DimensionUtils
                                    .dpToPx(section.activity.getResources(), 140);
                        }

                        // on est connecté, et il n'y a aucune promo en
                        // cours
                        if (NetworkUtils.isConnected(section.activity.getBaseContext())) {

                            // on affiche le message indiquant qu'aucune
                            // promo n'est disponible
                            section.container.addView(section.createNoPromoView(
                                    section.activity.getString(R.string.promo_new_promos_soon)));
                        }
                        // on n'est pas connecté, on ne peut charger les
                        // promo
                        else {
                            // on affiche le message invitant à se connecter
                            section.container.addView(section.createNoPromoView(
                                    section.activity.getString(R.string.Connect_to_internet_to_access_cashbacks)));
                        }

                        // This early exit keeps the CENTER gravity from onPreExecute. The 140 dp
                        // height is only applied when the container's layout params are
                        // LinearLayout or FrameLayout ones.
                        return;
                    }

                    // Promos are laid out from the top, undoing the centering used for the loading
                    // view.
                    section.container.setGravity(Gravity.NO_GRAVITY);

                    // s'il y a des promos, on les affiche

                    Iterator iterator = promoList.iterator();

                    for (; iterator.hasNext(); ) {
                        // indexOf uses equals and returns the first match, so isLastItem relies on
                        // the promos in the list being distinct.
                        final Promo promo = (Promo) iterator.next();
                        // on récupère le layout d'une promotion

                        LinearLayout linearLayout = section.container;

                        // regarder quel layout mettre en fonction de la
                        // position de la promotion
                        // l'affichage des promos se fait sous la forme d'une
                        // ListView, on peut donc utiliser indexOf sans craintes
                        boolean isLastItem = (promoList.indexOf(promo) == promoList.size() - 1) ? (true) : (false);

                        LayoutInflater layoutInflater = section.activity.getLayoutInflater();
                        View promoLayout = null;

                        // Inflated without a parent and added to the container at the end of the
                        // loop.
                        promoLayout = layoutInflater.inflate(R.layout.landing_area_promotion_item,
                                null);

                        // on renseigne les textviews
                        ((TextView) promoLayout.findViewById(R.id.textView_Title)).setText(promo.title);
                        ((TextView) promoLayout.findViewById(R.id.textView_Subtitle)).setText(promo.slogan);

                        // s'il y a une image pour la promo
                        if (promo.imageSmallUri != null
                                && new File(Uri.parse(promo.imageSmallUri).getPath()).exists()) {

                            ((AsyncImageView) promoLayout.findViewById(R.id.imageView)).setImageBitmap(BitmapFactory
                                    .decodeFile(Uri.parse(promo.imageSmallUri).getPath()));
                        }
                        // sinon on affiche l'image d'attente
                        else {
                            // The waiting image is used when imageUri is null or its file does not
                            // exist yet.
                            AsyncImageView imageView = (AsyncImageView) promoLayout.findViewById(R.id.imageView);
                            imageView.setImageResource(R.drawable.wait_image_list);
                        }

                        // on fait disparaitre le diviseur si l'element
                        // est le dernier de la liste
                        View divider = null;
                        // Only the last promo's divider is hidden, and INVISIBLE keeps its space.
                        // The null check lets layouts without a divider work.
                        if (isLastItem && (divider = promoLayout.findViewById(R.id.imageView_Divider)) != null) {
                            divider.setVisibility(View.INVISIBLE);
                        }

                        // le listener pour consulter la promo est automatique
                        promoLayout.setOnClickListener(new View.OnClickListener() {

                            // The promo is handed over through a static field, so it must be set
                            // before the detail screen starts. MCouponPromo opens Details; any
                            // other promo opens Pub.
                            @Override
                            public void onClick(View view) {

                                // On enregistre la promo actuell
                                PromoBase_Activity.selectedPromo = promo;

                                // si c'est un mCoupon
                                if ((promo instanceof MCouponPromo)) {
                                    // on ouvre la vue detail
                                    section.activity.startActivity(new Intent(section.activity, Details.class));

                                }
                                // c'est une publication classique
                                else {
                                    // on ouvre la vue detail
                                    section.activity.startActivity(new Intent(section.activity, com.renmenex.promo.Activities.Pub.class));
                                }

                            }
                        });

                        linearLayout.addView(promoLayout);
                    }
                }
            });
        } catch (Exception ex) {
            // Only errors thrown while posting are caught here. Exceptions inside run() happen
            // later and escape this block.
            ex.printStackTrace();
        }

    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground. The loading view stays centered until
        // onPostExecute clears the container.
        super.onPreExecute();
        LayoutInflater inflater = section.activity.getLayoutInflater();
        View loadingView = inflater.inflate(R.layout.landing_area_promotion_loading_item, null);
        section.container.addView(loadingView);
        section.container.setGravity(Gravity.CENTER);
    }
}
