/*
 * Confirms and runs a cache wipe: Yes shows the spinner and starts CleanThread, which clears
 * ImageLoader's disc cache and deletes all GonglueImpl records off the UI thread, then posts a
 * CLEAN_CACHE message to mHandler. The handler is bound to the looper of the thread that built the
 * dialog; it shows a success toast and dismisses. Create the dialog through the one-argument
 * constructor, since only it inflates the layout and wires the buttons.
 */
package com.a07073.mobile.blswz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CleanDialog extends Dialog implements android.view.View.OnClickListener{
	TextView title_tv;
	ProgressBar update_pb;
	Button yes_btn,no_btn;
	String TAG="CleanDialog";
	Context context;
	private Handler mHandler;
	/**
	 * Message code shared by CleanThread and mHandler; messages with any other code are ignored.
	 */
	private final int what=ConstantsWeb.CLEAN_CACHE;
	public CleanDialog(Context context) {
		this(context,R.style.NothingDialog);
		setContentView(R.layout.dialog_clean);
		title_tv=(TextView) findViewById(R.id.title_tv);
		update_pb=(ProgressBar) findViewById(R.id.update_pb);
		yes_btn=(Button) findViewById(R.id.yes_btn);
		no_btn=(Button) findViewById(R.id.no_btn);
		yes_btn.setOnClickListener(this);
		no_btn.setOnClickListener(this);

		
	}
	public CleanDialog(Context context, int theme) {
		super(context, theme);
		mHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == what) {
					Toast.makeText(CleanDialog.this.context, "清理成功", Toast.LENGTH_SHORT).show();
				CleanDialog.this.dismiss();
				}
			}
		};
		this.context=context;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			update_pb.setVisibility(View.VISIBLE);
			title_tv.setText("正在清理。。。");
			// Each Yes tap starts a new clearing thread; the toast and dismiss come back through
			// mHandler.
			new CleanThread().start();		
			
			break;
		case R.id.no_btn:
			dismiss();
			break;

		default:
			break;
		}
	}
	class CleanThread extends Thread{
		@Override
		public void run()
		{
			ImageLoader.getInstance().clearDiscCache();
			GonglueImpl.getGonglueImpl(context).delAll();
			Message msg=Message.obtain();
			msg.what=what;
			mHandler.sendMessage(msg);
		}
	}
}
