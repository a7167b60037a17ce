/*
 * Opens web addresses in whatever app handles them and, for videos, first checks that a fixed
 * player package is installed. startVideo relies on check: if the package is missing and a network
 * connection exists, it shows a SetUpFlashDoalog. The static isDialogWake flag keeps more than one
 * such dialog from being up at a time.
 */
package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.a07073.mobile.blswz.dialog.SetUpFlashDoalog;
import com.a07073.mobile.lib.net.HttpClientConn;

import java.util.List;

public class Broswer {
	private static  String TAG="Broswer";
	public static void start1(Context mContext, String url) {
		// A null or empty url is replaced by a fixed default address.
		if (url == null||url.equals("")) {
			url = "http://www.gameportal.example";
		}
		Intent intent = new Intent();
		// ACTION_VIEW with the parsed URI lets the system choose the app that opens it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mContext.startActivity(intent);
	}
	private static boolean isDialogWake = false;
	public static void startVideo(Context mContext, String url) {
		Log.i(TAG, "startVideo===");
		if (check(mContext)) {
			start1(mContext, url);
		} else {
			if (!HttpClientConn.isConnect(mContext)) {
				Toast.makeText(mContext, "网络异常，请检测网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!isDialogWake) {
				
				final SetUpFlashDoalog ud = new SetUpFlashDoalog(mContext);
				ud.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ud.dismiss();
						isDialogWake = false;
						Log.i(TAG, "update_btn isDialogWake "+isDialogWake);
					}
				});

				// Not cancelable, so the back key cannot close it; any dismissal runs onDismiss,
				// which clears isDialogWake.
				ud.setCancelable(false);
				ud.show();
				isDialogWake = true;
			}
		}
	}
	private static boolean check(Context mContext) {
		boolean flag = false;
        //从全局设置里获取包工具类
        PackageManager pm = mContext.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        // Scans every installed package and returns true on the first exact name match, false if
        // there is none.
        for(PackageInfo packageInfo : packageInfos) {

            if("com.adobe.flashplayer".equals(packageInfo.packageName) ){
                flag = true;
                break;
            }
        }

        return flag;
	}
}
