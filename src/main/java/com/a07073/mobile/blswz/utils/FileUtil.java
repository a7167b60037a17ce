package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtil {
	static String TAG = "FileUtil";
	
	/**
	 * 保存Bitmap到手机
	 * @param context
	 * @param mBitmap
	 */
	public static boolean saveBitmapToSd(Context context,Bitmap mBitmap,String name) {
		boolean flag = false;
		if (ExistSDCard()) {
			Log.e(TAG, "  name  :"
					+ name);
			try {				
				File cache = new File(Environment.getExternalStorageDirectory(),"studio/blswz/");
				 Log.e(TAG, "  cache  :"
							+ cache.getAbsolutePath());
					if (!cache.exists()) {
						// mkdirs also creates missing parent directories.
						cache.mkdirs();
					}
				File file = new File(cache,"/"+name);
				Log.e(TAG, "  file  :"
						+ file.getAbsolutePath());
				OutputStream outStream = new FileOutputStream(file);			
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();			
				
				Toast.makeText(context, "保存成功,保存到"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * True only for MEDIA_MOUNTED. Read-only mounted storage reports a different state.
	 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * 重命名文件
	 * 
	 * @param oldPath
	 *            oldPath
	 * @param newPath
	 *            newPath
	 */
	public static boolean reNameTo(String oldPath, String newPath) {
		// Returns false when the old file is missing or File.renameTo fails, for example when
		// moving across filesystems.
		boolean b = false;
		Log.i(TAG, "oldPath:" + oldPath);
		Log.i(TAG, "newPath:" + newPath);
		File oldFile = new File(oldPath);
		if (oldFile.exists()) {
			File newFile = new File(newPath);
			if (oldFile.renameTo(newFile))
				b = true;
		}
		return b;
	}
	/**
	 * 根据文件路径进行安装
	 * 
	 * @param mContext
	 */
	public static void setupApk(Context mContext, String fileName) {
		// Only names ending in lowercase ".apk" are handed to the installer.
		boolean isApk = fileName.endsWith(".apk");
		Log.i(TAG, "安装");
		if (isApk) {
			Log.e(TAG, "安装工具");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
			// NEW_TASK is required because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
