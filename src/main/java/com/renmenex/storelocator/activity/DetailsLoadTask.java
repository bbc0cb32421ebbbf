/*
 * Loads the full details of one store marker off the UI thread and fills the Details screen with
 * them. doInBackground calls LeafletCache.getLeaflets() and then ShopDetailsLoader.fetchDetails
 * for the marker. onPostExecute hides the progress bar and then shows either the filled details
 * layout or, when no Store came back, the empty view. The phone and directions click handlers it
 * installs capture the loaded Store.
 */
package com.renmenex.storelocator.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.cache.LeafletCache;
import com.renmenex.myshopi.R;
import com.renmenex.storelocator.model.Store;
import com.renmenex.storelocator.model.StoreLocatorState;
import com.renmenex.storelocator.model.StoreMarker;
import com.renmenex.storelocator.retailers.ShopDetailsLoader;

final class DetailsLoadTask
        extends AsyncTask {
    /**
     * The activity whose progressBar, detailsLayout and emptyView fields are toggled in
     * onPostExecute, and whose views are looked up and filled.
     */
    final Details details;
    StoreMarker store;

    public DetailsLoadTask(Details aDetails,
                           StoreMarker store) {
        this.details = aDetails;
        this.store = store;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Its return value is discarded; it runs on the background thread before the details
        // fetch.
        LeafletCache.getLeaflets();
        return ShopDetailsLoader.fetchDetails(store);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result means no details and leads to the empty view branch at the end.
        final Store shop = (Store) result;
        super.onPostExecute(shop);

        details.progressBar.setVisibility(View.GONE);

        if (shop != null) {
            // Set visibility:
            details.detailsLayout.setVisibility(View.VISIBLE);

            details.showOpeningHours(shop);
            details.showFolders(shop);

            // Fill details:
            ((TextView) details.findViewById(R.id.textView_Name)).setText(shop.name);
            ((TextView) details.findViewById(R.id.textView_Address)).setText(shop.city);
            ((TextView) details.findViewById(R.id.textView_City)).setText(shop.postalCode + " " + shop.street);

            // Without a phone number the whole row is hidden. With one, the row shows the label
            // plus the number, and a tap opens the dialer with a tel: URI built from it.
            if (shop.phone != null) {
                ((TextView) details.findViewById(R.id.textView_Phone)).setText(details.getString(R.string.phone) + " " + shop.phone);
                ((TextView) details.findViewById(R.id.textView_Phone)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(final View v) {
                        details.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + shop.phone)));
                    }
                });
            } else {
                ((TextView) details.findViewById(R.id.textView_Phone)).setVisibility(View.GONE);
            }

            ((AsyncImageView) details.findViewById(R.id.imageView)).setImageUrl(shop.leaflet.logoUrl);

            ((Button) details.findViewById(R.id.bt_CalculateItinary)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(final View view) {
                    try {
                        // With a known user location, a directions URL runs from the user's
                        // latitude,longitude to the URL-encoded store summary. Otherwise a geo:
                        // URI is built from the store's own latitude,longitude, with the summary
                        // as the query.
                        if (StoreLocatorState.getUserLocation() != null) {
                            Uri directionsUri = Uri.parse(
                                    "http://maps.google.com/maps" + "?f=d&source=s_d" + "&saddr=" +
                                            StoreLocatorState.getUserLocation().getLatitude() + "," +
                                            StoreLocatorState.getUserLocation().getLongitude() + "&daddr=" + Uri.encode(shop.getSummary()));
                            details.startActivity(new Intent("android.intent.action.VIEW", directionsUri));
                        } else {
                            String geoString = "geo:" + shop.latitude + "," + shop.longitude + "?q=" + Uri.encode(shop.getSummary());
                            details.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(geoString)));
                        }
                    } catch (Exception ex) {
                        // Any exception, such as ActivityNotFoundException when no app handles the
                        // intent, is only logged, so the tap does nothing visible.
                        AppLogger.logException(ex);
                    }
                }
            });
        } else {
            // The progress bar was already hidden above, so only the empty view remains visible.
            details.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
