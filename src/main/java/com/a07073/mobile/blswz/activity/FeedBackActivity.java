/*
 * Feedback form that checks the entered text and sends it through GetNetData with fixed p_id and
 * type_id fields. A click closer than 500 ms to the last accepted one is rejected with a toast.
 */
package com.a07073.mobile.blswz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	private Button commit_btn;
	EditText feed_back_et;
	private Button back_btn;
	String TAG = "FeedBackActivity";
	private final int what = ConstantsWeb.FEED_BACK;
	/**
	 * Time of the last accepted click. It starts at 0, so the first click always passes.
	 */
	long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		feed_back_et = (EditText) findViewById(R.id.feed_back_et);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn.setOnClickListener(this);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// For example, after a click accepted at t, one at t+300 is rejected and one at t+600
		// passes, since rejections leave time unchanged.
		if (System.currentTimeMillis() - time < 500){
			Toast.makeText(this, "点击过快，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			time = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.commit_btn:
				String text = feed_back_et.getText().toString();
				if (text == null || text.trim().equals("")) {
					Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
				} else {
					// Length counts the untrimmed text, so surrounding spaces count toward the
					// five characters.
					if (text.length() < 5) {
						Toast.makeText(this, "最少输入5个字符", Toast.LENGTH_SHORT)
								.show();
					} else {
						List<NameValuePair> listParam = new ArrayList<NameValuePair>();
						listParam.add(new BasicNameValuePair("p_id", "6"));
						listParam.add(new BasicNameValuePair("type_id", "1"));
						listParam.add(new BasicNameValuePair("content", text));
						// No handler is passed, so the reply is not read here, and the success
						// toast follows the call at once.
						GetNetData.getData(this, null, what, -1, listParam);
						Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;
	
			default:
				break;
			}
		}
	}

}
