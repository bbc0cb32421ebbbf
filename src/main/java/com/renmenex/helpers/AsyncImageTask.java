/*
 * Downloads the bitmap for one url on a worker thread and shows it in its AsyncImageView if the
 * view's tag still equals that url. AsyncImageView creates and starts the task, and may clear url
 * so that a stale result is not shown.
 */
package com.renmenex.helpers;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.renmenex.helpers.net.Downloader;

final class AsyncImageTask extends AsyncTask<Object, Object, String> {

    final AsyncImageView targetView;
	String url;
	Bitmap bitmap;
	Integer priority;
		
	public AsyncImageTask(AsyncImageView targetView, String url) {
		this.targetView = targetView;
		this.url = url;
		this.priority = null;
	}

	@Override
	final protected String doInBackground(Object... notUsed) {
		// priority is null unless set after construction; when set, it applies to the worker
		// thread running this task.
		if(priority != null) {
			Thread.currentThread().setPriority(priority);
		}
		if(url != null) {
			bitmap = Downloader.loadBitmap(targetView.getContext(),url);
		}
		return url;
	}

	@Override
	final protected void onPostExecute(String resultUrl) {
		try
		{
			// The tag check drops results for a url the view no longer wants; a bitmap shown here
			// goes through the view's override, which nulls this task's url.
			if(targetView.getTag().equals(resultUrl) && bitmap != null) {
				targetView.setImageBitmap(bitmap);
			}
			targetView.setVisibility(View.VISIBLE);
		}
		catch(Exception ex) {
			AppLogger.logException(ex);
		}
		// Drops the reference once the bitmap has been handed to the view or discarded.
		bitmap = null;
		
	}

}
