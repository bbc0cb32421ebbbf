package com.renmenex.leaflets.Activities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.net.ImageCacheType;
import com.renmenex.leaflets.Activities.Views.LeafletInfoView;
import com.renmenex.leaflets.imagequality.ImageQualityResolver;
import com.renmenex.myshopi.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pages of the viewer's leaflet, plus a trailing info page. A non-identity matrix is applied to
 * every newly loaded page.
 */
final class LeafletViewerPagerAdapter extends PagerAdapter {
    final Viewer viewer;
    Matrix matrix;

    LeafletViewerPagerAdapter(Viewer paramViewer) {
        matrix = new Matrix();
        viewer = paramViewer;
    }

    /**
     * Removes the view that instantiateItem returned for this item.
     */
    public final void destroyItem(View paramView, int paramInt, Object paramObject) {
        ((ViewPager) paramView).removeView((View) paramObject);
    }

    // On tablets two leaflet pages share one item; the last item is the leaflet info view
    public final int getCount() {
        // Example with 10 pages: a tablet gets 10/2+2 = 7 items (page 1, pairs 2–3 to 8–9, page
        // 10, then info). A phone gets 10+1 = 11.
        if (DeviceUtils.isTablet(viewer.getResources()))
            return this.viewer.leaflet.pageCount / 2 + 2;
        return this.viewer.leaflet.pageCount + 1;
    }

    public final Object instantiateItem(View paramView, final int paramInt) {
        View localView;
        // Every item except the last is a page; the last is the info view.
        if (paramInt < getCount() - 1) {
            localView = this.viewer.getLayoutInflater().inflate(
                    R.layout.leaflets_viewer_item, null);
            final ImageViewTouch touch = (ImageViewTouch) localView
                    .findViewById(R.id.imageView);
            touch.b(it.sephiroth.android.library.imagezoom.c.b);
            // Page numbers are 1-based. Item 0 is page 1 alone, a tablet item i > 0 starts at page
            // 2i, and a phone item i shows page i+1.
            final String localObject2 = viewer.leaflet.pageUrl(
                    DeviceUtils.isTablet(viewer.getResources())
                            && paramInt != 0 ? 2
                            * paramInt : paramInt + 1, ImageQualityResolver
                            .getImageQuality(viewer.getBaseContext()));
            String localObject3 = null;
            if (DeviceUtils.isTablet(this.viewer.getResources())
                    && paramInt != 0) {
                // The second page exists only while pageCount > 2i. With 10 pages, item 5 shows
                // page 10 alone.
                boolean bool = this.viewer.leaflet.pageCount > paramInt * 2;
                localObject3 = null;
                if (bool) {
                    localObject3 = this.viewer.leaflet.pageUrl(2 * paramInt + 1,
                            ImageQualityResolver.getImageQuality(this.viewer
                                    .getBaseContext()));
                }
            }
            final String secondPageUrl = localObject3;
            final View pageRoot = localView;

            AsyncTask localAsyncTask = new AsyncTask() {
                final LeafletViewerPagerAdapter adapter = LeafletViewerPagerAdapter.this;
                final String pageUrl = localObject2;
                final String nextPageUrl = secondPageUrl;
                final ImageViewTouch touchImage = touch;
                final View pageView = pageRoot;
                final int pageIndex = paramInt;

                // Runs in the background. Returns the page bitmap, merged with the next page when
                // there is one.
                private Bitmap loadPageBitmap() {
                    // Wait until no other item is loading the same page
                    while (true) {
                        if (adapter.viewer.isPending(this.pageUrl)) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException localInterruptedException) {
                                AppLogger.logException(localInterruptedException);
                                // After an interrupt the wait goes on, polling every 50 ms until
                                // the url is no longer pending.
                                continue;
                            }
                        } else {
                            break;
                        }
                    }
                    // Marks the url as pending under the viewer lock so other items wait for it.
                    synchronized (adapter.viewer.lock) {
                        adapter.viewer.pendingPages.add(this.pageUrl);
                    }

                    ImageCacheType cacheType = ImageCacheType.LEAFLET_PAGES;
                    Bitmap localObject2 = Downloader.download(
                            this.adapter.viewer.getBaseContext(), cacheType,
                            pageUrl, true);
                    // The second page is waited for only after the first is downloaded; the first
                    // url stays pending meanwhile.
                    if (nextPageUrl != null) {

                        while (true) {
                            if (this.adapter.viewer.isPending(nextPageUrl)) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException localInterruptedException1) {
                                    AppLogger.logException(localInterruptedException1);
                                    continue;
                                }
                            } else {
                                break;
                            }
                        }
                        synchronized (adapter.viewer.lock) {
                            adapter.viewer.pendingPages.add(nextPageUrl);
                        }

                        ImageCacheType nextCacheType = ImageCacheType.LEAFLET_PAGES;
                        localObject2 = Viewer.combineBitmaps(localObject2, Downloader.download(this.adapter.viewer.getBaseContext(), nextCacheType, nextPageUrl, true));
                    }

                    return localObject2;
                }

                protected final Object doInBackground(Object[] paramAnonymousArrayOfVoid) {
                    return loadPageBitmap();
                }

                protected final void onPostExecute(Object paramAnonymousObject) {
                    Bitmap localBitmap = (Bitmap) paramAnonymousObject;
                    // onPostExecute runs on the main thread. Clearing both urls under the same
                    // lock lets waiting items go ahead.
                    synchronized (adapter.viewer.lock) {
                        adapter.viewer.pendingPages.remove(pageUrl);
                        if (nextPageUrl != null) {
                            adapter.viewer.pendingPages.remove(nextPageUrl);
                        }
                    }
                    // If no bitmap came back, the spinner stays visible.
                    if (localBitmap != null) {
                        Matrix localMatrix = null;
                        // An identity matrix is passed as null.
                        if (!adapter.matrix.isIdentity()) {
                            localMatrix = adapter.matrix;
                        }
                        touchImage.a(localBitmap, localMatrix);

                        ((ProgressBar) pageView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
                    }

                    // The intro is hidden once item 0 finishes, whether or not its bitmap loaded.
                    if (pageIndex == 0) {
                        adapter.viewer.hideIntro();
                    }
                }
            };
            // From API 11, execute() uses the serial executor, so page loads queue behind one
            // another.
            localAsyncTask.execute(new Void[0]);

            ((ViewPager) paramView).addView(localView, 0);

        } else {
            // The last item is a freshly built info view for the leaflet.
            LeafletInfoView localLeafletInfoView = new LeafletInfoView(viewer, viewer.leaflet);
            localView = localLeafletInfoView.createView();

            ((ViewPager) paramView).addView(localView, 0);
        }
        return localView;
    }

    public final boolean isViewFromObject(View paramView, Object paramObject) {
        // Items are the page views themselves, so an identity comparison is enough.
        return paramView == (View) paramObject;
    }
}
