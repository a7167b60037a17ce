/*
 * Offers to download and install a Flash player APK. On Yes, an existing flash.apk in the app's
 * external-storage folder is installed at once; otherwise mdownApkRunnable streams flashUrl into a
 * ".download" file on a new thread and posts progress messages to mHandler. The handler moves the
 * bar, and on the first arg2 of 100 renames the partial file to flash.apk and passes it to
 * FileUtil.setupApk. A negative arg2 closes the dialog with a network-error toast. Cancel, dismiss
 * or an error clears the volatile isDownloading flag, which ends the read loop.
 */
package com.a07073.mobile.blswz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SetUpFlashDoalog extends Dialog implements
		android.view.View.OnClickListener {
	private Thread downThread;
	TextView title_tv;
	ProgressBar update_pb,progress_pb;
	Button yes_btn,no_btn;
	RelativeLayout dialog_rl;
	/**
	 * downStates makes later Yes taps return once a download has started; setupStates makes the
	 * rename and install run only once.
	 */
	private boolean downStates = false,setupStates=false;
	private String flashUrl="http://dl.download.example/2013/1212/FlashPlaye.apk";
	int progress = 0;
	String TAG="SetUpFlashDoalog";
	Context context;
	private Handler mHandler;
	private final int what=100000;
	/**
	 * Bytes land under this partial name and become flash.apk only in the completion handler, so
	 * onClick installs an existing flash.apk directly.
	 */
	String fileName="falsh.apk.download";
	public SetUpFlashDoalog(Context context) {
		this(context,R.style.NothingDialog);
		setContentView(R.layout.dialog_setup_flash);
		title_tv=(TextView) findViewById(R.id.title_tv);
		update_pb=(ProgressBar) findViewById(R.id.update_pb);
		progress_pb=(ProgressBar) findViewById(R.id.progress_pb);
		yes_btn=(Button) findViewById(R.id.yes_btn);
		dialog_rl=(RelativeLayout) findViewById(R.id.dialog_rl);
		no_btn=(Button) findViewById(R.id.no_btn);
		yes_btn.setOnClickListener(this);
		no_btn.setOnClickListener(this);


	}

	public SetUpFlashDoalog(Context context, int theme) {
		super(context, theme);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == what) {
					//更新进度
					Log.i(TAG, "progress:" + progress);
					Log.e(TAG, "msg.arg2:" + msg.arg2);
					// arg2 -1 is sent only from the download thread's catch block.
					if (msg.arg2 < 0) {
						dismiss();
						Toast.makeText(SetUpFlashDoalog.this.context,
								"网络错误，请稍后在升级",
								Toast.LENGTH_SHORT).show();
						return;
					}
					progress_pb.setProgress(progress);
					// arg2 can reach 100 twice: with length 1280, ten 128-byte reads give count
					// 1280 and progress 100 inside the loop, then the end-of-stream read sends 100
					// again; setupStates lets only the first one install.
					if (msg.arg2 == 100) {
						if (setupStates) {
							return;
						} else {
							Log.i(TAG, "下载完成开始安装msg.arg2:"
									+ msg.arg2);
							setupStates = true;
						}
						// 安装
						String apkName = "flash.apk";
						String path = new StringBuilder(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()).append(
								"/07073/blswz/").toString();
						FileUtil.reNameTo(path + fileName,
								path + apkName);
						FileUtil.setupApk(SetUpFlashDoalog.this.context, path + apkName);
						dismiss();
						return;
					}

				}
			}
		};

		this.context=context;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			Log.e(TAG, "确定按钮点击");
			if(downStates)
			{
				return;
			}
			String apkName = "flash.apk";
			String path = new StringBuilder(Environment
					.getExternalStorageDirectory()
					.getAbsolutePath()).append("/07073/blswz/")
					.toString();
			File file = new File(path + apkName);
			if (file.exists()) {
				FileUtil.setupApk(context, path + apkName);
				dismiss();
				return;
			}
			downStates=true;
			
			progress_pb.setVisibility(View.VISIBLE);
			title_tv.setText("正在更新...");
			yes_btn.setVisibility(View.GONE);
			yes_btn.setClickable(false);
			no_btn.setText("取消");
			dialog_rl.setBackgroundResource(R.drawable.dialog_bg_sec);
			downThread = new Thread(mdownApkRunnable);			
			downThread.start();
			
			break;
		case R.id.no_btn:
			Log.e(TAG, "取消按钮点击");
			isDownloading = false;
			dismiss();
			break;

		default:
			break;
		}
	}

	volatile boolean isDownloading = true;
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {

			String path = new StringBuilder(Environment
					.getExternalStorageDirectory()
					.getAbsolutePath()).append("/07073/blswz/")
					.toString();
			try {
				File downloadFile = new File(path + fileName);
				if (!downloadFile.exists()) {
					// 确保父目录存在
					new File(path).mkdirs();
					downloadFile.createNewFile();
				}

				int TIMEOUT_MS = 3000;
				Log.e(TAG, "Url:"+flashUrl);
				int length = 0;
				URL url = new URL(flashUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Only a 200 response is streamed; any other status throws, and the catch below
				// turns it into the arg2 -1 failure message.
				if (conn.getResponseCode() == 200) {
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(downloadFile);
					int count = 0;
					byte buf[] = new byte[128];
					// isDownloading is tested after each chunk, so a cancel ends the loop without
					// reaching the end-of-stream message, and no install follows.
					do {
						int numread = is.read(buf);
						count += numread;
						// Percentage of bytes so far: count 640 of length 2560 gives 25. With no
						// content length (-1) the result is negative, so progress stays put until
						// end of stream sets 100.
						int newProgress = (int) (((float) count / length) * 100);

						if (progress < newProgress) {
							progress = newProgress;
						}

						Message msg = mHandler.obtainMessage();
						msg.arg1 = progress;
						if (numread <= 0) {
							// 下载完毕开始安装, also when no content length was given
							progress = 100;
							Log.i(TAG, " 下载完成 "
									+ downloadFile.getAbsolutePath());
							// 下载完毕后发消息
							msg.what = what;
							msg.arg2 = 100;
							mHandler.sendMessage(msg);// 已经完成了下载
							break;
						}
						// written before the progress is sent in arg2, so that at arg2 100 the file is whole
						fos.write(buf, 0, numread);
						msg.arg2 = progress;
						msg.what = what;
						mHandler.sendMessage(msg);
					} while (isDownloading);
					fos.close();
					is.close();
				} else {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("update", " 下载过程bug");
				isDownloading = false;
				Message msg = mHandler.obtainMessage();
				msg.what = what;
				msg.arg2 = -1;
				mHandler.sendMessage(msg);
			}
		}
	};
	@Override
	public void dismiss() {
		super.dismiss();
		Log.e("update", "  dismiss = ");
		if (downThread != null) {
			isDownloading = false;
		}
	}
}
