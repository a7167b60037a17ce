/*
 * Contract for posting a paged request and returning the reply text, sent either to the address
 * registered for a request code or to an explicit url.
 */
package com.a07073.mobile.blswz.webdata;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public interface NetDataDao {
	/**
	 * 跟据请求，url和参数去网络获取Json数据
	 *
	 * @param mContext
	 * @param page
	 * @param apiName
	 * @param listParam
	 * @return
	 */

	public String getData(Context mContext, int page, int apiName,
                          List<NameValuePair> listParam);

	public String getDataByUrl(Context mContext, int page, int apiName,
                               List<NameValuePair> listParam, String url);

}
