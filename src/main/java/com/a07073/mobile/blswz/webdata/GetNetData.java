/*
 * Starts a background fetch for a request code and delivers the reply text to a Handler. When the
 * device is online, each call gives a new NetDataImpl to a NetDataThread, which posts the request
 * and then sends the result. When it is offline, the Handler gets an empty string at once, sent
 * from the caller's thread. In both cases the message has what set to the request code and arg1
 * set to the page.
 */
package com.a07073.mobile.blswz.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.a07073.mobile.lib.net.HttpClientConn;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetNetData {

    /**
     * 判断网络是否连接，跟据请求方式返回不同的数据
     *
     * @param mContext
     * @param mHandler
     * @param apiName
     * @param page
     * @param listParam
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    public static boolean getData(final Context mContext, Handler mHandler,
                                  int apiName, int page, List<NameValuePair> listParam) {

        // 检测网络是否可用
        if (HttpClientConn.isConnect(mContext)) {
            // 跟据请求方式处理数据
            NetDataDao netDataDao = new NetDataImpl();
            // An empty url makes the thread look up the address by apiName in ConstantsWeb.
            NetDataThread thread = new NetDataThread(mContext, mHandler,
                    netDataDao, apiName, page, listParam, "");
            thread.start();

        } else {
            // 没有网络发送 ""字符串；
            Message msg = new Message();
            msg.what = apiName;
            msg.obj = "";
            msg.arg1 = page;

            mHandler.sendMessage(msg);
        }
        // Returns true in both branches, so the value does not show whether any data was fetched.
        return true;
    }

    public static boolean getDataByUrl(final Context mContext,
                                       Handler mHandler, int apiName, int page,
                                       List<NameValuePair> listParam, String url) {

        // 检测网络是否可用
        if (HttpClientConn.isConnect(mContext)) {
            // 跟据请求方式处理数据
            NetDataDao netDataDao = new NetDataImpl();
            // A non-empty url skips the code-to-address map, while apiName still tags the reply
            // message.
            NetDataThread thread = new NetDataThread(mContext, mHandler,
                    netDataDao, apiName, page, listParam, url);
            thread.start();
        } else {
            // 没有网络发送 ""字符串；
            Message msg = new Message();
            msg.what = apiName;
            msg.obj = "";
            msg.arg1 = page;

            mHandler.sendMessage(msg);
        }
        return true;
    }
}
