/*
 * An ImageView that loads its picture from a url in the background through AsyncImageTask, keeping
 * at most one task per view. setImageUrl records the url as the view's tag and starts a task, and
 * the task shows its bitmap only if the tag still matches. The three image setters clear the
 * current task's url, so any image set directly outranks a download in flight.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renmenex.myshopi.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageView extends ImageView {

	/**
	 * Should only be called from UI Thread
	 */
	public final void setImageUrl(String url) {
		setTag(url);
		// Returns early only while the current task still holds this same url. Once any image has
		// been set, that url is null, so the same url loads again.
		if(loadTask != null && loadTask.url != null && loadTask.url.equals(url)) {
			// Already loading
			return;
		}
		// Going through the override, this also clears the old task's url, and with the tag
		// already changed, the old result no longer matches.
		setImageResource(R.drawable.b_0);
		if(url != null) {
			if(loadTask != null) {
				// cancel(false) lets a running download finish but makes AsyncTask skip
				// onPostExecute.
				loadTask.cancel(false);
				loadTask = null;
			}
			loadTask = new AsyncImageTask(this,url);
			// executeOnExecutor exists from Honeycomb on; older versions use execute and not this
			// class's executor.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(executor);
			}
			else {
				loadTask.execute();
			}
		}
	}
	
	public AsyncImageView(Context context) {
		super(context);
	}
	
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	AsyncImageTask loadTask;
	
	private void clearPendingUrl(){
		try
		{
			if(loadTask != null) {
				loadTask.url = null;
			}
		}
		catch(Exception ex){}
	}
	
    @Override
    public void setImageBitmap(Bitmap bm) {
   		super.setImageBitmap(bm);
   		clearPendingUrl();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    	clearPendingUrl();
    }

    @Override
    public void setImageResource(int resId) {
    	super.setImageResource(resId);
    	clearPendingUrl();
    }


	static int poolCoreSize = 60;
	static int poolMaxSize = 80;
	static int keepAliveSeconds = 10;
    /**
     * This queue has no bound, so the pool never starts more than its 60 core threads; the maximum
     * of 80 applies only once a queue is full.
     */
    final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    static Executor executor = new ThreadPoolExecutor(poolCoreSize, poolMaxSize, keepAliveSeconds,
    															TimeUnit.SECONDS, workQueue);

}
