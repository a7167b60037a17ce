/*
 * Lists items for the lever string from the intent. getNetData sends the lever through GetNetData,
 * and mHandler parses the JSON reply with ReolveSearchList and replaces the adapter's rows.
 * Tapping a row opens VideoActivity when its isvideo flag is 1, and StrategyDetailActivity
 * otherwise, passing the row id. The Volley callbacks are empty because this screen never calls
 * getJsonData.
 */
package com.a07073.mobile.blswz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.adapter.LeversDetailsNewsAdapter;
import com.a07073.mobile.blswz.entity.SearchGroup;
import com.a07073.mobile.blswz.entity.SearchModel;
import com.a07073.mobile.blswz.reolve.ReolveSearchList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeversActivity extends BaseActivity {

	String TAG = "LeversActivity";
	private Button back_btn;
	private ListView def_lv;
	private LeversDetailsNewsAdapter mAdapter;
	/**
	 * This is the same list object the adapter reads, so the handler fills it in place and then
	 * notifies.
	 */
	private List<SearchModel> mList = new ArrayList<SearchModel>();
	private final int what = ConstantsWeb.LEVELS_DETAIL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeversActivity.this.finish();
			}
		});
		def_lv = (ListView) findViewById(R.id.def_lv);
		mAdapter = new LeversDetailsNewsAdapter(this, imageLoader, 
				mList, null);
		def_lv.setAdapter(mAdapter);
		// A missing extra gives null here, which is passed on as the lever value.
		String lever = getIntent().getStringExtra("lever");
		def_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				if (mList.get(position).getIsvideo() == 1){
					intent.setClass(LeversActivity.this, VideoActivity.class);
				} else {
					intent.setClass(LeversActivity.this, StrategyDetailActivity.class);
				}
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);
			}
		});
		getNetData(lever);
	}
	
	private void getNetData(String lever) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("lever", lever));
		GetNetData.getData(this, mHandler, what, -1, param);
	}


	@Override
	public void onResponse(String response) {
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
	/**
	 * Created with the activity on the main thread, so messages are handled there and the adapter
	 * is updated on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			Log.i(TAG, "json:" + json);
			// Null or empty JSON is ignored, leaving the current rows.
			if (json == null || "".equals(json)) {
				return;
			}
			switch (msg.what) {
			// A case label must be a constant expression, so what and LEVELS_DETAIL are
			// compile-time constants.
			case what:
				Log.e(TAG, "json:zzz  " + json);
				SearchGroup searchGroup = new ReolveSearchList().reolve(LeversActivity.this,
						json, msg.arg1);
				Log.e(TAG, "searchGroup  " + searchGroup);
				if (searchGroup != null && searchGroup.getSearchList() != null) {
					// Each reply replaces the rows rather than appending to them.
					mList.clear();
					mList.addAll(searchGroup.getSearchList());
					Log.i(TAG, "searchGroup.getPage()==1:");
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
}
