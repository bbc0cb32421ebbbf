package com.renmenex.sync.engine;

import android.content.Context;
import android.net.Uri;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.io.File;
import java.io.InputStream;

/**
 * Download queue of synced images: a list whose image is a web URL (imageUrl) or a category whose
 * image is a web URL (sortKey) gets a local copy (list.imageUri, category.code). enqueue only
 * queues; start and sync run the queue on one background thread.
 */
public final class SyncService {
	private static final ImageQueue queue = new ImageQueue("SyncService") {
		void handle(Object object) {
			download(object);
		}
	};

	public static void enqueue(Object object) {
		if (needsDownload(object)) {
			queue.add(object);
		}
	}

	public static void sync(Object object) {
		enqueue(object);
		start();
	}

	public static void start() {
		queue.start();
	}

	static boolean isLocalImage(String uri) {
		if (uri == null || !uri.startsWith("file:")) {
			return false;
		}
		String path = Uri.parse(uri).getPath();
		return path != null && new File(path).exists();
	}

	private static boolean needsDownload(Object object) {
		if (object instanceof ShoppingList2) {
			ShoppingList2 list = (ShoppingList2) object;
			return StringUtils.isWebUrl(list.imageUrl) && !isLocalImage(list.imageUri);
		}
		if (object instanceof Category2) {
			Category2 category = (Category2) object;
			return StringUtils.isWebUrl(category.sortKey) && !isLocalImage(category.getCode());
		}
		return false;
	}

	private static void download(Object object) {
		Context context = BaseActivity.getAppContext();
		if (context == null || !needsDownload(object)) {
			return;
		}
		String url = object instanceof ShoppingList2 ? ((ShoppingList2) object).imageUrl : ((Category2) object).sortKey;
		InputStream in = Downloader.openStream(url);
		if (in == null) {
			return;
		}
		Uri uri = ImageStorage.saveStreamWithContext(in, context);
		if (uri == null) {
			return;
		}

		if (object instanceof ShoppingList2) {
			ShoppingList2 list = (ShoppingList2) object;
			// A list deleted meanwhile is not saved back.
			if (ListCache.getList(list.uuid) == list) {
				list.setImage(uri.toString(), false);
				list.save(false, false);
			}
		} else {
			Category2 category = (Category2) object;
			if (CategoryCache.getCategory(category.id) == category) {
				category.setCode(uri.toString(), false);
				category.save(false);
			}
		}
	}
}
