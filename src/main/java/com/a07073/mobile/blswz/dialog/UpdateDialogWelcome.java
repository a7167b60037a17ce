/*
 * Shows an update prompt that, on confirm, either installs an APK already saved under
 * /07073/blswz/ on external storage or downloads it from App.version_update_url into a
 * ".apk.download" file on a background thread. The download thread posts messages to mHandler on
 * the dialog's thread, carrying the percentage in arg2. There, values from 0 to 99 move the
 * progress bar, 100 renames the file and starts the install, and a negative value dismisses with a
 * toast. The volatile isDownloading flag, cleared by cancel or dismiss, ends the read loop. Only
 * the one-argument constructor inflates the layout and binds views and listeners, which onClick
 * relies on.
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

import com.a07073.mobile.blswz.App;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.utils.FileUtil;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新dialog
 */
public class UpdateDialogWelcome extends Dialog implements android.view.View.OnClickListener {

	TextView title_tv;
	ProgressBar update_pb;
	ProgressBar progress_pb;
	Button yes_btn;
	Button no_btn;
	RelativeLayout dialog_rl;
	/**
	 * Set once a download starts, so further confirm clicks do nothing.
	 */
	private boolean downStates = false;
	/**
	 * Guards the install so it runs once: when count reaches length, a message with arg2 100 is
	 * sent, and the following read of -1 sends a second one.
	 */
	private boolean setupStates = false;
	/**
	 * Highest percentage reached; written by the download thread, read by the handler, and it
	 * never goes down.
	 */
	int progress = 0;
	String TAG = "UpdateDialog";
	private final int what = ConstantsWeb.VERSIONS_UPDATE_APP;// 下载的handler标志
	Context context;
	/**
	 * Name used while downloading; the ".download" suffix is dropped by the rename once the
	 * download is complete.
	 */
	String fileName = "blswz" + App.version + ".apk.download";
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so the dialog
	 * must be created on the main thread for the view updates here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == what) {
				Log.i(TAG, "progress:" + progress);
				Log.i(TAG, "msg.arg2:" + msg.arg2);
				// Negative arg2 comes only from the download thread's catch block.
				if (msg.arg2 < 0) {
					// 网络错误
					dismiss();
					Toast.makeText(context, "网络错误，请稍后在升级", Toast.LENGTH_SHORT).show();
				} else {
					// Uses the shared field, not msg.arg1, so the bar never moves backwards.
					progress_pb.setProgress(progress);
					if (msg.arg2 == 100 && !setupStates) {
						// 下载完成
						Log.i(TAG, "下载完成:");
						setupStates = true;
						String apkName = "blswz" + App.version + ".apk";
						String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/07073/blswz/";
						// 更名
						FileUtil.reNameTo(path + fileName, path + apkName);
						FileUtil.setupUpdateApk(context, path + apkName);
						UpdateDialogWelcome.this.dismiss();
					}
				}

			}
		}

	};
	private Thread downThread;
	/**
	 * Volatile so the download loop sees a cancel made on the main thread.
	 */
	volatile boolean isDownloading = true;

	public UpdateDialogWelcome(Context context) {
		this(context, R.style.NothingDialog);
		// Inflate only after this(...) has run super and stored context.
		setContentView(R.layout.dialog_update_app);
		title_tv = (TextView) findViewById(R.id.title_tv);
		update_pb = (ProgressBar) findViewById(R.id.update_pb);
		progress_pb = (ProgressBar) findViewById(R.id.progress_pb);
		yes_btn = (Button) findViewById(R.id.yes_btn);
		dialog_rl = (RelativeLayout) findViewById(R.id.dialog_rl);
		no_btn = (Button) findViewById(R.id.no_btn);
		yes_btn.setOnClickListener(this);
		no_btn.setOnClickListener(this);
	}

	public UpdateDialogWelcome(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			// 事件处理
			Log.e(TAG, "确定按钮点击");
			if (!downStates) {
				// 判断是否点过了
				String apkName = "blswz" + App.version + ".apk";
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/07073/blswz/";
				File file = new File(path + apkName);
				// A finished APK from an earlier run is installed directly without downloading
				// again.
				if (file.exists()) {
					FileUtil.setupUpdateApk(context, path + apkName);
					UpdateDialogWelcome.this.dismiss();
					break;
				}
				downStates = true;
				// 更新ui
				progress_pb.setVisibility(View.VISIBLE);
				title_tv.setText("正在更新...");
				yes_btn.setVisibility(View.GONE);
				yes_btn.setClickable(false);
				no_btn.setText("取消");
				dialog_rl.setBackgroundResource(R.drawable.dialog_bg_sec);
				// 开启下载线程
				downThread = new Thread(mdownApkRunnable);
				downThread.start();
			}
			break;
		case R.id.no_btn:
			Log.e(TAG, "取消按钮点击");
			// The loop stops after its current read; the partial ".download" file is kept and
			// overwritten on the next download.
			isDownloading = false;
			UpdateDialogWelcome.this.dismiss();
			break;
		}
	}

	/**
	 * 下载更新的线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/07073/blswz/";

			try {

				File downloadFile = new File(path + fileName);
				// mkdirs creates the folder first, else createNewFile would fail.
				if (!downloadFile.exists()) {
					// 不存在
					new File(path).mkdirs();
					downloadFile.createNewFile();
				}

				Log.e(TAG, "Url:" + App.version_update_url);
				URL url = new URL(App.version_update_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置访问参数
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				// Any other status throws, and the catch reports it as arg2 -1.
				if (conn.getResponseCode() == 200) {

					// getContentLength returns -1 when the length is unknown; then newProgress is
					// negative, progress stays 0, and only the end-of-stream branch sets 100.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					FileOutputStream fs = new FileOutputStream(downloadFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[128];
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						int newProgress = (int) (((float) count / length) * 100);
						if (progress < newProgress) {
							progress = newProgress;
						}
						// 更新进度
						Message message = mHandler.obtainMessage();
						message.arg1 = progress;
						// read returns -1 at end of stream, which is treated as completion.
						if (numread <= 0) {
							// 下载完成, also when no content length was given
							progress = 100;
							Log.i(TAG, downloadFile.getAbsolutePath());
							// 告诉handler下载完成
							message.what = what;
							message.arg2 = 100;
							mHandler.sendMessage(message);
							break;
						}
						// 写入文件, before the progress is sent in arg2, so that at arg2 100 the file is whole
						fs.write(buf, 0, numread);
						message.arg2 = progress;
						message.what = what;
						// 发送消息
						mHandler.sendMessage(message);
					} while (isDownloading);

					// 结束
					fs.close();
					is.close();
				} else {
					throw new IOException("HTTP " + conn.getResponseCode());
				}

			} catch (Exception e) {

				// Any failure, including a bad URL or a write error, dismisses the dialog through
				// the arg2 -1 message.
				e.printStackTrace();
				Log.e("update", " 下载过程bug");
				isDownloading = false;
				Message message = mHandler.obtainMessage();
				message.what = what;
				message.arg2 = -1;
				mHandler.sendMessage(message);
			}

		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		Log.e("update", "  dismiss = ");
		// The flag is cleared only when a download thread has been started.
		if (null != downThread) {
			isDownloading = false;
		}
	}
}
