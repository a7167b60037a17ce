/*
 * Static file helpers: saving a bitmap as a PNG to external storage, renaming a file, handing an
 * .apk to the system installer, and checking an update package's signatures before installing it.
 * setupUpdateApk calls isSignedLikeApp and passes the file to setupApk only when that check
 * succeeds; otherwise it deletes the file.
 */
package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.CodeSigner;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FileUtil {
	static String TAG = "FileUtil";
	
	/**
	 * 保存Bitmap到手机
	 * @param context
	 * @param mBitmap
	 */
	public static boolean saveBitmapToSd(Context context,Bitmap mBitmap,String name) {
		boolean flag = false;
		// When external storage is not mounted, nothing is written and false is returned.
		if (ExistSDCard()) {
			Log.e(TAG, "  name  :"
					+ name);
			try {				
				// Files go under studio/blswz/ at the external storage root; the directory is
				// created on first use, and a file with the same name is overwritten.
				File cache = new File(Environment.getExternalStorageDirectory(),"studio/blswz/");
				 Log.e(TAG, "  cache  :"
							+ cache.getAbsolutePath());
					if (!cache.exists()) {
						cache.mkdirs();
					}
				File file = new File(cache,"/"+name);
				Log.e(TAG, "  file  :"
						+ file.getAbsolutePath());
				OutputStream outStream = new FileOutputStream(file);			
				// PNG is lossless, so quality 100 does not change the output.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();			
				
				Toast.makeText(context, "保存成功,保存到"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				// flag turns true only after the write and the toast; any exception leaves it
				// false.
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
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
		boolean b = false;
		Log.i(TAG, "oldPath:" + oldPath);
		Log.i(TAG, "newPath:" + newPath);
		File oldFile = new File(oldPath);
		// Returns false when oldPath does not exist or when File.renameTo refuses.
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
		// Files that do not end in .apk are ignored without a message.
		boolean isApk = fileName.endsWith(".apk");
		Log.i(TAG, "安装");
		if (isApk) {
			Log.e(TAG, "安装工具");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 安装本应用的升级包: only a package signed like this app goes to the installer; any other
	 * file is deleted and a toast says so.
	 */
	public static void setupUpdateApk(Context mContext, String fileName) {
		if (isSignedLikeApp(mContext, fileName)) {
			setupApk(mContext, fileName);
		} else {
			new File(fileName).delete();
			Toast.makeText(mContext, "安装包校验失败，请稍后再升级", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when every entry of the archive, META-INF aside, is unaltered and signed by exactly the
	 * certificates this app is signed with.
	 */
	static boolean isSignedLikeApp(Context mContext, String fileName) {
		JarFile jar = null;
		try {
			Signature[] own = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Using a set makes the order of this app's certificates irrelevant.
			Set<Signature> expected = new HashSet<Signature>(Arrays.asList(own));
			// The second argument turns on signature verification for later reads.
			jar = new JarFile(fileName, true);
			byte[] buf = new byte[8192];
			boolean signed = false;
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				// Directories and META-INF files, where the signature files live, are skipped.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// reading an entry to its end checks it against the signature
				InputStream is = jar.getInputStream(entry);
				while (is.read(buf) != -1) {
				}
				is.close();
				Set<Signature> signers = new HashSet<Signature>();
				// An unsigned entry has no code signers, which leaves the set empty and fails the
				// check; each signer contributes the first certificate of its path.
				if (entry.getCodeSigners() != null) {
					for (CodeSigner signer : entry.getCodeSigners()) {
						signers.add(new Signature(signer.getSignerCertPath().getCertificates().get(0).getEncoded()));
					}
				}
				// Set equality means an extra or a missing signer also fails: an app signed only
				// by A accepts only entries signed by exactly {A}.
				if (signers.isEmpty() || !signers.equals(expected)) {
					return false;
				}
				signed = true;
			}
			// Returns false for an archive with no file entries outside META-INF.
			return signed;
		} catch (Exception e) {
			// A missing or unreadable file, or an entry whose contents fail verification while
			// being read, ends here as false.
			e.printStackTrace();
			return false;
		} finally {
			// The archive is closed on every path, and errors from closing are ignored.
			if (jar != null) {
				try {
					jar.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
