/*
 * Posts paged requests through HttpClientConn and returns whatever text that call gives back.
 */
package com.a07073.mobile.blswz.webdata;

import android.content.Context;

import com.a07073.mobile.lib.net.HttpClientConn;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetDataImpl implements NetDataDao {
	/**
	 * Looks up the address by apiName in the shared map; a code with no entry passes a null url to
	 * postPageAndParam.
	 */
	@Override
	public String getData(Context mContext, int page, int apiName,
                          List<NameValuePair> listParam) {
		// 获得对应apiName的url地址
		final String url = ConstantsWeb.getInstance().getUrlmap()
				.get(apiName);
		String result = HttpClientConn.postPageAndParam(mContext, page,
				url, listParam);

		return result;

	}

	/**
	 * apiName is not used here, and only the given url is posted to.
	 */
	@Override
	public String getDataByUrl(Context mContext, int page, int apiName,
                               List<NameValuePair> listParam, String url) {
		String result = HttpClientConn.postPageAndParam(mContext, page,
				url, listParam);
		return result;
	}
}
