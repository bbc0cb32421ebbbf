/*
 * An ImageView whose three image setters also clear the url of its ButlerImageTask, so a task that
 * has not yet reached its download finds a null url. The class also holds the shared thread pool
 * settings for those tasks.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageButlerView extends ImageView {
	
	public AsyncImageButlerView(Context context) {
		super(context);
	}
	
	public AsyncImageButlerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AsyncImageButlerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The task whose url clearPendingUrl clears; package-visible.
	 */
	ButlerImageTask loadTask;
	
	/**
	 * A null url makes the task skip its download if it has not reached it yet, and return null as
	 * its result.
	 */
	private void clearPendingUrl(){
		try
		{
            if(loadTask != null) {
                loadTask.url = null;
            }
		} catch(Exception ex) {
		}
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
     * Holds at most 80 waiting tasks. ThreadPoolExecutor fills its 60 core threads first, then
     * this queue, then grows up to 80 threads; beyond that, execute throws
     * RejectedExecutionException.
     */
    final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(poolMaxSize);
    static Executor executor = new ThreadPoolExecutor(poolCoreSize, poolMaxSize, keepAliveSeconds,
    															TimeUnit.SECONDS, workQueue);

}
