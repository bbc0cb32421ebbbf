/*
 * Pages through a leaflet in the Viewer. Every item but the last shows one page, or a pair of
 * pages on tablets, and the last item is a LeafletInfoView. Each page item starts an AsyncTask
 * that downloads its image or images, joins a pair into one bitmap, then shows it and hides the
 * spinner. Tasks coordinate through the viewer's pendingPages set, guarded by viewer.lock, so two
 * items don't fetch the same page URL at once. URLs are added before a download and removed in
 * onPostExecute.
 */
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

final class LeafletViewerPagerAdapter extends PagerAdapter {
    final Viewer viewer;
    /**
     * Shared by all page items and passed along with each loaded bitmap, except that an identity
     * matrix is replaced by null.
     */
    Matrix matrix;

    LeafletViewerPagerAdapter(Viewer viewer) {
        matrix = new Matrix();
        this.viewer = viewer;
    }

    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // On tablets two leaflet pages share one item; the last item is the leaflet info view
    public final int getCount() {
        // Example: a 5-page leaflet on a tablet gives 5/2+2 = 4 items. They are page 1 alone,
        // pages 2 and 3, pages 4 and 5, then the info view. On a phone the same leaflet gives 6
        // items.
        if (DeviceUtils.isTablet(viewer.getResources()))
            return this.viewer.leaflet.pageCount / 2 + 2;
        return this.viewer.leaflet.pageCount + 1;
    }

    public final Object instantiateItem(View container, final int position) {
        View itemView;
        // Every position except the last is a page item.
        if (position < getCount() - 1) {
            itemView = this.viewer.getLayoutInflater().inflate(
                    R.layout.leaflets_viewer_item, null);
            final ImageViewTouch touch = (ImageViewTouch) itemView
                    .findViewById(R.id.imageView);
            touch.b(it.sephiroth.android.library.imagezoom.c.b);
            // Page numbers start at 1. On a phone, position p shows page p+1. On a tablet,
            // position 0 shows page 1 and any later position p starts at page 2p.
            final String firstPageUrl = viewer.leaflet.pageUrl(
                    DeviceUtils.isTablet(viewer.getResources())
                            && position != 0 ? 2
                            * position : position + 1, ImageQualityResolver
                            .getImageQuality(viewer.getBaseContext()));
            String secondUrl = null;
            if (DeviceUtils.isTablet(this.viewer.getResources())
                    && position != 0) {
                // Page 2p+1 exists only when pageCount exceeds 2p. For example, with 4 pages,
                // position 2 shows page 4 alone and secondUrl stays null.
                boolean hasSecondPage = this.viewer.leaflet.pageCount > position * 2;
                secondUrl = null;
                if (hasSecondPage) {
                    secondUrl = this.viewer.leaflet.pageUrl(2 * position + 1,
                            ImageQualityResolver.getImageQuality(this.viewer
                                    .getBaseContext()));
                }
            }
            final String secondPageUrl = secondUrl;
            final View pageRoot = itemView;

            AsyncTask loadTask = new AsyncTask() {
                final LeafletViewerPagerAdapter adapter = LeafletViewerPagerAdapter.this;
                final String pageUrl = firstPageUrl;
                final String nextPageUrl = secondPageUrl;
                final ImageViewTouch touchImage = touch;
                final View pageView = pageRoot;
                final int pageIndex = position;

                private Bitmap loadPageBitmap() {
                    // Wait until no other item is loading the same page
                    while (true) {
                        if (adapter.viewer.isPending(this.pageUrl)) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                AppLogger.logException(e);
                                // An interrupted sleep is logged and the wait simply resumes.
                                continue;
                            }
                        } else {
                            break;
                        }
                    }
                    // The URL is marked pending under the viewer's lock and cleared only in
                    // onPostExecute. Other items asking for it poll every 50 ms until then.
                    synchronized (adapter.viewer.lock) {
                        adapter.viewer.pendingPages.add(this.pageUrl);
                    }

                    ImageCacheType cacheType = ImageCacheType.LEAFLET_PAGES;
                    Bitmap bitmap = Downloader.download(
                            this.adapter.viewer.getBaseContext(), cacheType,
                            pageUrl, true);
                    // On tablets the second page is waited for and marked pending in the same way.
                    // Its bitmap is then merged with the first through Viewer.combineBitmaps.
                    if (nextPageUrl != null) {

                        while (true) {
                            if (this.adapter.viewer.isPending(nextPageUrl)) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    AppLogger.logException(e);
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
                        bitmap = Viewer.combineBitmaps(bitmap, Downloader.download(this.adapter.viewer.getBaseContext(), nextCacheType, nextPageUrl, true));
                    }

                    return bitmap;
                }

                protected final Object doInBackground(Object[] params) {
                    return loadPageBitmap();
                }

                protected final void onPostExecute(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    // Both URLs are released first, even when the download produced no bitmap, so
                    // items waiting on them can proceed.
                    synchronized (adapter.viewer.lock) {
                        adapter.viewer.pendingPages.remove(pageUrl);
                        if (nextPageUrl != null) {
                            adapter.viewer.pendingPages.remove(nextPageUrl);
                        }
                    }
                    // A null bitmap leaves the progress bar showing on that item.
                    if (bitmap != null) {
                        Matrix displayMatrix = null;
                        if (!adapter.matrix.isIdentity()) {
                            displayMatrix = adapter.matrix;
                        }
                        touchImage.a(bitmap, displayMatrix);

                        ((ProgressBar) pageView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
                    }

                    // The intro is hidden once the first item's load finishes, whether or not it
                    // produced a bitmap.
                    if (pageIndex == 0) {
                        adapter.viewer.hideIntro();
                    }
                }
            };
            loadTask.execute(new Void[0]);

            ((ViewPager) container).addView(itemView, 0);

        } else {
            // The last item builds a fresh LeafletInfoView for the current leaflet and starts no
            // background work.
            LeafletInfoView infoView = new LeafletInfoView(viewer, viewer.leaflet);
            itemView = infoView.createView();

            ((ViewPager) container).addView(itemView, 0);
        }
        return itemView;
    }

    public final boolean isViewFromObject(View view, Object object) {
        // Items are keyed by their root view, the same object that instantiateItem returns and
        // destroyItem removes.
        return view == (View) object;
    }
}
