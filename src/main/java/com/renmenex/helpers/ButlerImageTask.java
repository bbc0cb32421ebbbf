/*
 * Downloads a bitmap sized to its AsyncImageButlerView and shows it if the view's tag is still the
 * task's url. On the worker thread it waits for the view to be laid out, derives a width and
 * height from its size and maxWidth, puts them into the url, and downloads. onPostExecute then
 * sets the image on the UI thread.
 */
package com.renmenex.helpers;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renmenex.helpers.net.Downloader;

final class ButlerImageTask extends AsyncTask<Object, Object, String> {

    AsyncImageButlerView targetView;
	String url;
	Bitmap bitmap;
	Integer priority;

    Integer maxWidth;
		
	private String loadScaledBitmap() {
		if(priority != null) {
			Thread.currentThread().setPriority(priority);
		}

        int dimWidth, dimHeight, i;

        String imageURLWithParams;

        try {
        // Waits up to 20 × 50 ms, one second in all, for a non-zero width. If the width stays
        // zero, the sizes below come out as 0. An interrupt ends the wait early.
        for(i = 0; this.targetView.getWidth() == 0 && i < 20; i++)
                Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
       

        // Asks for 80% of the view size. A 500-pixel width gives 400, which is cut to 300 when
        // maxWidth is 300. A maxWidth of -1 forces -1, and then url is sent unchanged.
        dimWidth = (int) (this.targetView.getWidth() * 0.8);
        if(this.maxWidth != null  && (dimWidth > this.maxWidth || this.maxWidth == -1))
            dimWidth = this.maxWidth;

        dimHeight = (int) (this.targetView.getHeight() * 0.8);
        // Height is capped by maxWidth too, not by a separate limit.
        if(this.maxWidth != null  && (dimHeight > this.maxWidth || this.maxWidth == -1))
            dimHeight = this.maxWidth;

        if(url != null) {
            if(dimWidth != -1) {
                // Fills the {width} and {height} placeholders when both appear; otherwise appends
                // the sizes as &width= and &height= parameters.
                imageURLWithParams = url.contains("{width}") && url.contains("{height}")
                        ? url.replace("{width}", String.valueOf(dimWidth))
                        .replace("{height}", String.valueOf(dimHeight))
                        : url + "&width=" + dimWidth + "&height=" + dimHeight;
            } else {
                imageURLWithParams = url;
            }

            bitmap = Downloader.downloadBitmap(imageURLWithParams);
        }
		return url;
	}
	
	@Override
	final protected String doInBackground(Object... notUsed) {
		return loadScaledBitmap();
	}

	
	@Override
	final protected void onPostExecute(String resultUrl) {
		try
		{
			// == compares references, so only the very String object the tag holds matches the
			// returned url.
			if(targetView.getTag() == resultUrl && bitmap != null) {
				targetView.setImageBitmap(bitmap);
			}
		}
		catch(Exception ex) {
			AppLogger.logException(ex);
		}
		bitmap = null;
		
	}

}
