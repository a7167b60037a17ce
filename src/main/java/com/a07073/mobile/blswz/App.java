/*
 * Sets up the shared Universal Image Loader once when the process starts, and keeps static fields
 * that screens read and write across the app. exitApp finishes the given activity unless its class
 * name contains MainActivity, then finishes mContext and ends the process.
 */
package com.a07073.mobile.blswz;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.a07073.mobile.blswz.entity.PictureGroup;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
	public Activity mContext;
	public static String version = "1";
	public static PictureGroup picGroup;
	public static boolean auto_load = false;
	public static String version_update_url;

	@Override
	public void onCreate() {
		super.onCreate();
		// Three loader threads below normal priority, a 10,000,000-byte memory cache keeping one
		// size per image, and disk cache files named by an MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(10000000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void exitApp(Activity context) {
		Log.i("App", "context.getClass().getName():" + context.getClass().getName());
		if (context == null || !context.getClass().getName().contains("MainActivity")) {
			context.finish();
		}
		
		mContext.finish();
		System.exit(0);
	}
}
