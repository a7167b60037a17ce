/*
 * Runs one fetch on its own thread and reports the reply to a Handler as a message that carries
 * the request code, the page and the reply text.
 */
package com.a07073.mobile.blswz.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetDataThread extends Thread{
	private Handler mHandler;
	// 调用该dao。
	private NetDataDao dataDao;
	private int what;
	private List<NameValuePair> listParam;
	private Context mContext;
	private int page;
	private String url;
	
	public NetDataThread(Context mContext,Handler mHandler,NetDataDao dataDao,int apiName,int page,List<NameValuePair> listParam,String url){
		this.mHandler = mHandler;
		this.dataDao = dataDao;
		this.what = apiName;
		this.mContext = mContext;
		this.page = page;
		this.listParam = listParam;
		this.url = url;
	}
	
	@Override
	public void run(){
		String json;
		// A null or empty url selects the lookup by request code, and any other value is posted to
		// directly.
		if (url == null || url.equals("")) {
			json = dataDao.getData(mContext, page, what, listParam);
		} else {
			json = dataDao.getDataByUrl(mContext, page, what, listParam, url);
		}
		// Without a Handler the fetched text is discarded.
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = json;
			msg.arg1 = page;

			mHandler.sendMessage(msg);
		}
		
	}
}
