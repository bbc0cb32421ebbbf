/*
 * Shows the details screen for the store picked on the map: onCreate hides both the details layout
 * and the empty view, reads the selected marker from StoreLocatorState and starts a
 * DetailsLoadTask for it. showOpeningHours fills the seven day rows from a Store and colours
 * today's row, while showFolders puts up to three leaflet thumbnails in fixed image slots.
 * folderClickListener depends on folderImages and folders sharing positions, so a tapped thumbnail
 * maps to its leaflet, which then opens in Viewer.
 */
package com.renmenex.storelocator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DateHelper;
import com.renmenex.leaflets.Activities.Viewer;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.storelocator.model.OpeningHours;
import com.renmenex.storelocator.model.Store;
import com.renmenex.storelocator.model.StoreLocatorState;
import com.renmenex.storelocator.model.StoreMarker;

import java.util.ArrayList;


public class Details extends BaseActivity {

    LinearLayout detailsLayout;
    TextView emptyView;
    ProgressBar progressBar;

    public String storeGuidKey = "storeGuid";

    /**
     * Position i here pairs with position i in folders; the click listener turns a tapped view
     * back into a leaflet through that pairing.
     */
    ArrayList<AsyncImageView> folderImages = new ArrayList<AsyncImageView>();
    ArrayList<Leaflet> folders = new ArrayList<Leaflet>();

    View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Leaflet leaflet;
            Intent leafletViewer;

            // showFolders gives this listener only to slots whose index is below folders.size(),
            // so indexOf returns a valid position in folders.
            leaflet = folders.get(folderImages.indexOf(view));
            // The leaflet guid goes to Viewer as a string under the "extraLeafletGuid" extra.
            leafletViewer = new Intent(Details.this, Viewer.class).putExtra("extraLeafletGuid", leaflet.guid.toString());
            startActivity(leafletViewer);
        }
    };

    void showOpeningHours(Store store) {
        // Both day arrays run Monday first, index 0 to 6. Highlighting today therefore needs
        // DateHelper.dayOfWeekIndex() to return 1 for Monday through 7 for Sunday.
        TextView[] dayLabels = {(TextView) findViewById(R.id.textView_mondayD),
                (TextView) findViewById(R.id.textView_tuesdayD),
                (TextView) findViewById(R.id.textView_wednesdayD),
                (TextView) findViewById(R.id.textView_thursdayD),
                (TextView) findViewById(R.id.textView_fridayD),
                (TextView) findViewById(R.id.textView_saturdayD),
                (TextView) findViewById(R.id.textView_sundayD)};
        TextView monday = (TextView) findViewById(R.id.textView_monday);
        TextView tuesday = (TextView) findViewById(R.id.textView_tuesday);
        TextView wednesday = (TextView) findViewById(R.id.textView_wednesday);
        TextView thursday = (TextView) findViewById(R.id.textView_thursday);
        TextView friday = (TextView) findViewById(R.id.textView_friday);
        TextView saturday = (TextView) findViewById(R.id.textView_saturday);
        TextView sunday = (TextView) findViewById(R.id.textView_sunday);
        TextView[] dayHours = {monday, tuesday, wednesday, thursday, friday, saturday, sunday};

        // One day with a first period is enough to fill every row; if no day has one, all rows
        // keep the layout's default text and nothing is highlighted.
        boolean hasOpeningHours = false;
        for (OpeningHours hours : store.schedules) {
            if (hours.hasFirstPeriod()) {
                hasOpeningHours = true;
                break;
            }
        }

        if (hasOpeningHours) {
            // getScheduleText builds the text for one day from the store's schedule, given its
            // Monday-first index.
            monday.setText(store.getScheduleText(0, getBaseContext()));
            tuesday.setText(store.getScheduleText(1, getBaseContext()));
            wednesday.setText(store.getScheduleText(2, getBaseContext()));
            thursday.setText(store.getScheduleText(3, getBaseContext()));
            friday.setText(store.getScheduleText(4, getBaseContext()));
            saturday.setText(store.getScheduleText(5, getBaseContext()));
            sunday.setText(store.getScheduleText(6, getBaseContext()));

            // highlight today
            dayHours[DateHelper.dayOfWeekIndex() - 1].setTextColor(getResources().getColor(R.color.green));
            dayLabels[DateHelper.dayOfWeekIndex() - 1].setTextColor(getResources().getColor(R.color.green));
        }
    }

    void showFolders(Store store) {
        // The layout has exactly three slots, so at most the first three leaflets are shown.
        folderImages.add((AsyncImageView) findViewById(R.id.imageView_Folder1));
        folderImages.add((AsyncImageView) findViewById(R.id.imageView_Folder2));
        folderImages.add((AsyncImageView) findViewById(R.id.imageView_Folder3));
        folders = store.leaflet.getLeaflets();

        // The section is filled only when the flag is set and the list is non-empty; otherwise the
        // heading, separator and thumbnail row are removed.
        if (store.leaflet.hasLeaflets && folders.size() > 0) {
            ((TextView) findViewById(R.id.textView_OtherFolders))
                    .setText(getString(R.string.Folders_from_X, store.leaflet.name));

            // Example: with two leaflets, slots 0 and 1 get thumbnails and the listener, and slot
            // 2 turns INVISIBLE, which keeps its space so the remaining thumbnails do not shift.
            for (int i = 0; i < folderImages.size(); i++) {
                if (folders.size() > i) {
                    folderImages.get(i).setImageUrl(folders.get(i).previewUrl(ImageSize.Thumbnail));
                    // The tag holds the same thumbnail URL that was passed to setImageUrl.
                    folderImages.get(i).setTag(folders.get(i).previewUrl(ImageSize.Thumbnail));
                    folderImages.get(i).setOnClickListener(folderClickListener);
                } else {
                    folderImages.get(i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ((TextView) findViewById(R.id.textView_OtherFolders)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imageView_Separator)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.linearLayout_RecommendedFolders)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_loc_details);

        detailsLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // The details layout and the empty view both start hidden, so the progress bar is the only
        // state shown while loading.
        detailsLayout.setVisibility(View.GONE);

        emptyView = (TextView) findViewById(R.id.textView_Empty);
        emptyView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The store to show is not read from the launching intent but from the shared
        // StoreLocatorState.
        StoreMarker marker = StoreLocatorState.getSelectedStore();

        // From Honeycomb on, execute() runs AsyncTasks one at a time on a single background
        // thread; the thread pool executor lets this load run alongside other tasks in the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new DetailsLoadTask(this, marker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new DetailsLoadTask(this, marker).execute();
    }
}
