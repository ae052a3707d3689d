/*
 * Wraps one shared AsyncHttpClient so screens can call the server and get parsed JSON back through
 * a HttpClientListener. Each listener-based method first checks NetworkUtil, and when offline it
 * reports Fails at once without sending anything. Otherwise it gives the shared client a
 * PersistentCookieStore built from the Context and sends the request. Replies are read as a JSON
 * envelope: a "status" of "1" means success, the payload sits under "list", and "msg" explains a
 * refusal. The caller's what code comes back unchanged in every callback, so one listener can tell
 * several requests apart.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.utils.method.NetworkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRestClient {

    public static final String BASE_URL = "http://shop-server.example/";
    public static final String POSTFIX = ".do";
    /**
     * One client serves every request, so all of them share its timeout and whichever cookie store
     * was set last.
     */
    private static AsyncHttpClient mInstrance = new AsyncHttpClient();
    HttpClientListener httpClientListener;

    static {
        //设置超时   10秒
        mInstrance.setTimeout(10000);
    }

    /**
     * Sends a GET. On status "1" the listener gets the "list" array as its third argument. On any
     * other status a toast shows "msg" and the listener gets null for both payloads.
     */
    public static void getArray(final Context context, String url, final int what, final HttpClientListener httpClientListener) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            mInstrance.setCookieStore(myCookieStore);
            mInstrance.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // The body is decoded with the platform default charset.
                    String body = new String(bytes);
                    Log.e("onResponse:>>>", body);
                    JSONObject object = null;
                    String status;
                    try {
                        object = new JSONObject(body);
                        // getString throws when "status" is absent, so the isEmpty test only
                        // catches an empty value.
                        status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONArray list = object.getJSONArray("list");
                            httpClientListener.Response(what, null, list);

                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            httpClientListener.Response(what, null, null);
                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON, or a missing "status", "list" or "msg", ends
                        // here with only a stack trace, and the listener is never called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    String error_msg = "";
                    // Only 400 and 404 get their own message. 500 and every other code get the
                    // generic network message.
                    switch (statusCode) {
                        case 400:
                            error_msg = "错误请求";
                            break;
                        case 404:
                            error_msg = "请求的服务器不存在！";
                            break;
                        default:
                            error_msg = "网络问题 ";
                            break;
                    }
                    httpClientListener.Fails(what, error_msg);
                }
            });
        } else {
            // This runs on the caller's thread before the method returns, because no request is
            // made.
            httpClientListener.Fails(what, "当前网络不可用，请检查网络连接");
        }

    }

    /**
     * Same flow as getArray, but sent as a POST carrying params.
     */
    public static void postArray(final Context context, String url, RequestParams params, final int what, final HttpClientListener httpClientListener) {
        if (NetworkUtil.isNetworkAvailable(context)) {

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            mInstrance.setCookieStore(myCookieStore);
            mInstrance.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String body = new String(bytes);
                    Log.e("onResponse:>>>", body);
                    JSONObject object = null;
                    String status;
                    try {
                        object = new JSONObject(body);

                        status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONArray list = object.getJSONArray("list");
                            httpClientListener.Response(what, null, list);

                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            httpClientListener.Response(what, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    String error_msg = "";
                    switch (statusCode) {
                        case 400:
                            error_msg = "错误请求";
                            break;
                        case 404:
                            error_msg = "请求的服务器不存在！";
                            break;
                        default:
                            error_msg = "网络问题 ";
                            break;
                    }
                    httpClientListener.Fails(what, error_msg);
                }
            });
        } else {
            httpClientListener.Fails(what, "当前网络不可用，请检查网络连接");
        }
    }

    /**
     * On success "list" is read as an object and passed as the second argument. If "list" holds an
     * array, JSONException is thrown and the listener is not called.
     */
    public static void postObject(final Context context, String url, RequestParams params, final int what, final HttpClientListener httpClientListener) {
        if (NetworkUtil.isNetworkAvailable(context)) {

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            mInstrance.setCookieStore(myCookieStore);
            mInstrance.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String body = new String(bytes);
                    Log.e("onResponse:>>>", body);
                    JSONObject object = null;
                    String status;
                    try {
                        object = new JSONObject(body);

                        status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONObject list = object.getJSONObject("list");
                            httpClientListener.Response(what, list, null);

                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            httpClientListener.Response(what, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    String error_msg = "";
                    switch (statusCode) {
                        case 400:
                            error_msg = "错误请求";
                            break;
                        case 404:
                            error_msg = "请求的服务器不存在！";
                            break;
                        default:
                            error_msg = "网络问题 ";
                            break;
                    }
                    httpClientListener.Fails(what, error_msg);
                }
            });
        } else {
            httpClientListener.Fails(what, "当前网络不可用，请检查网络连接");
        }
    }

    /**
     * Response carries the object or the array, never both, and both are null when the server
     * answers with a status other than "1". Fails is used only when the device is offline or the
     * HTTP request fails.
     */
    public  interface HttpClientListener {
        void Response(int what, JSONObject response, JSONArray responseArray);

        void Fails(int what, String error);
    }

    /**
     * Skips the network check and the status envelope. The caller's JsonHttpResponseHandler gets
     * the raw JSON callbacks, but the cookie store is still replaced.
     */
    public static void post( Context context, String url, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler){

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        mInstrance.setCookieStore(myCookieStore);
        mInstrance.post(url, params, jsonHttpResponseHandler);
    }


    /**
     * 获取短链接
     * @param former
     * @param responseHandler
     */
    public static void getShortLink(String former, AsyncHttpResponseHandler responseHandler){
        // Sends the long URL as url_long plus a source key as query parameters to the public
        // short-URL endpoint. No cookie store is set here, so the request uses whichever store the
        // shared client last had.
        RequestParams params = new RequestParams();
        //请修改appkey
        params.add("source", "YOUR_SINA_APP_KEY");
        params.add("url_long", former);
        mInstrance.get("http://api.t.sina.com.cn/short_url/shorten.json", params, responseHandler);
    }


    /**
     * Unlike postObject, this passes the whole top-level reply to the listener on status "1", so
     * the caller reads any field itself instead of only "list".
     */
    public static void postObject1(final Context context, String url, RequestParams params, final int what, final HttpClientListener httpClientListener) {


        if (NetworkUtil.isNetworkAvailable(context)) {

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            mInstrance.setCookieStore(myCookieStore);
            mInstrance.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String body = new String(bytes);
                    Log.e("onResponse:>>>", body);
                    JSONObject object = null;
                    String status;
                    try {
                        object = new JSONObject(body);

                        status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            httpClientListener.Response(what, object, null);

                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            httpClientListener.Response(what, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    String error_msg = "";
                    switch (statusCode) {
                        case 400:
                            error_msg = "错误请求";
                            break;
                        case 404:
                            error_msg = "请求的服务器不存在！";
                            break;
                        default:
                            // This generic message has no trailing space, unlike the matching
                            // message in the other methods.
                            error_msg = "网络问题";
                            break;
                    }
                    httpClientListener.Fails(what, error_msg);
                }
            });
        } else {
            httpClientListener.Fails(what, "当前网络不可用，请检查网络连接");
        }

    }
}
