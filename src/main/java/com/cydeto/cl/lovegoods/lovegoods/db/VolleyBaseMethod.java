/*
 * Wraps Volley GET requests to the server base address from StringBase and hands the results back
 * through callback interfaces. Each public request method checks connectivity, builds the URL with
 * RequestUrl and queues a StringRequest on this instance's own RequestQueue. The methods differ
 * only in how much of the reply they unwrap: the "list" object, the "list" array, the whole JSON
 * object, or the raw text. Error and offline paths show a toast and dismiss the progress dialog
 * when the Context is a BaseActivity, so callers are expected to pass the Activity that showed
 * that dialog.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Volley请求基类
 */
public class VolleyBaseMethod {
    private Context mContext;
    private String empty = "空";
    /**
     * Created once per instance in the constructor; every request from this object shares it.
     */
    private RequestQueue queue;

    //定义Volley请求响应监听接口
    public interface VolleyResponseListener {
        /**
         * On success exactly one of jsonObject and jsonArray carries data; in RequestObjectBase
         * both are null when the server reports a status other than "1".
         */
        abstract void VolleyResponse(int requestCode, JSONObject jsonObject, JSONArray jsonArray);

        /**
         * Receives a reason text: "TimeOut" for any Volley error, the offline message, or the
         * server msg in RequestArrayBase.
         */
        abstract void VolleyTimeOut(String data);
    }

    public interface VolleyResponseStringListener {
        abstract void VolleyStringResponse(int requestCode, String response);
    }

    //构造函数
    public VolleyBaseMethod(Context mContext) {
        this.mContext = mContext;
        queue = Volley.newRequestQueue(mContext);
    }


    //返回JSONObject
    public void RequestObjectBase(final int what, String action, HashMap<String, String> par, final VolleyResponseListener listener) {
        // On status "1" delivers the "list" object. Otherwise it toasts the server msg and still
        // calls VolleyResponse with both arguments null, so the listener always hears back once a
        // reply parses.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Example: action "index.php/x" with {id=7} becomes Url + "index.php/x?id=7".
            String url = StringBase.Url + RequestUrl(action, par);
            StringRequest request;
            Log.d("POSTResponse:>>>", url);
            request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("begindata3",""+System.currentTimeMillis());
                    Log.i("onResponse1:>>>", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONObject list = object.getJSONObject("list");
                            listener.VolleyResponse(what, list, null);
                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            listener.VolleyResponse(what, null, null);
                        }

                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks status, list or msg, ends here
                        // without any listener call, so a caller waiting on the callback gets
                        // nothing.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        Log.d("ErrorResponse:>>>", volleyError.toString());
                        // Every error type, including HTTP error codes, is reported as "TimeOut".
                        // The listener runs before the toast and the dialog dismissal.
                        listener.VolleyTimeOut("TimeOut");
                        // 超时等错误没有 networkResponse
                        Toast.makeText(mContext, "错误：" + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : volleyError.toString()), Toast.LENGTH_SHORT).show();
                        // If mContext is not a BaseActivity this cast throws and the catch below
                        // swallows it, so the dialog stays open; the listener has already been
                        // called by then.
                        BaseActivity activity = (BaseActivity) mContext;
                        if (activity != null) {
                            activity.dissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        } else {
            try {
                Toast.makeText(mContext, "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                // Being offline is reported through VolleyTimeOut, the same channel as a network
                // error.
                listener.VolleyTimeOut("当前网络不可用");
                dissCallerDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //返回JSONArray
    public void RequestArrayBase(final int what, String action, HashMap<String, String> par, final VolleyResponseListener listener) {
        // Same flow as RequestObjectBase, but "list" is unwrapped as an array. A status other than
        // "1" goes to VolleyTimeOut with the server msg instead of VolleyResponse.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            String url = StringBase.Url + RequestUrl(action, par);
            StringRequest request;

            Log.d("POSTResponse:>>>", url);
            request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("onResponse:>>>", response);
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONArray list = object.getJSONArray("list");
                            listener.VolleyResponse(what, null, list);
                        }else {
                            String msg = object.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            listener.VolleyTimeOut(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        Log.e("onResponseError:>>>", volleyError.toString());
                        listener.VolleyTimeOut("TimeOut");
                        // 超时等错误没有 networkResponse
                        Toast.makeText(mContext, "错误：" + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : volleyError.toString()), Toast.LENGTH_SHORT).show();
                        BaseActivity activity = (BaseActivity) mContext;
                        if (activity != null) {
                            activity.dissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        } else {
            try {
                Toast.makeText(mContext, "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                // Unlike RequestObjectBase, the offline path here does not call the listener; it
                // only closes the dialog.
                dissCallerDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //返回完整的JSONObject
    public void RequestBaseAll(final int what, String action, HashMap<String, String> par, final VolleyResponseListener listener) {
        // Passes the whole parsed reply with no status check, so callers read status and msg
        // themselves.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            String url = StringBase.Url + RequestUrl(action, par);
            StringRequest request;
            Log.d("POSTResponse:>>>", url);
            // The two-argument StringRequest constructor defaults to GET, so this behaves like the
            // explicit GET above.
            request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("onResponse:>>>", response);
                        JSONObject object = new JSONObject(response);
                        listener.VolleyResponse(what, object, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors here never reach the listener; only the toast and the dialog
                    // dismissal happen.
                    try {
                        Log.e("onResponseError:>>>", volleyError.toString());
                        // 超时等错误没有 networkResponse
                        Toast.makeText(mContext, "错误：" + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : volleyError.toString()), Toast.LENGTH_SHORT).show();
                        BaseActivity activity = (BaseActivity) mContext;
                        if (activity != null) {
                            activity.dissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        } else {
            try {
                Toast.makeText(mContext, "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                // Being offline is turned into a reply shaped like the server's, with status "-1"
                // and a msg, so callers handle it on the same path as a failed request.
                JSONObject object = new JSONObject();
                object.put("status", "-1");
                object.put("msg", "网路异常");
                listener.VolleyResponse(what, object, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers the raw response text without parsing. Exceptions thrown by the listener itself are
     * caught and only logged.
     */
    public void RequestBaseString(final int what, String action, HashMap<String, String> par, final VolleyResponseStringListener listener) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            String url = StringBase.Url + RequestUrl(action, par);
            StringRequest request;
            Log.d("POSTResponse:>>>", url);
            request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("onResponse:>>>", response);
                        listener.VolleyStringResponse(what, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        Log.e("onResponseError:>>>", volleyError.toString());
                        // 超时等错误没有 networkResponse
                        Toast.makeText(mContext, "错误：" + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : volleyError.toString()), Toast.LENGTH_SHORT).show();
                        BaseActivity activity = (BaseActivity) mContext;
                        if (activity != null) {
                            activity.dissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        } else {
            // When offline, no listener is called, as in RequestArrayBase.
            Toast.makeText(mContext, "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            dissCallerDialog();
        }
    }

    // 请求没有发出，关掉调用方已显示的进度框（同错误回调）
    private void dissCallerDialog() {
        // The instanceof test makes this do nothing for non-Activity contexts, where the error
        // handlers' cast would instead throw and be caught.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dissProgressDialog();
        }
    }

    /**
     * Joins params as key=value pairs separated by & in HashMap iteration order, which is not
     * fixed, and appends them after "?". Example: url "a.php" with {id=3} gives "a.php?id=3". With
     * null or empty params it returns url unchanged, or "" when url is also empty or null.
     */
    public static String RequestUrl(String url, HashMap<String, String> params) {
        String result = "";
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> pair : params.entrySet()) {
                // The first pair gets no leading & because result is still empty at that point.
                result += (result.length() == 0 ? "" : "&") + pair.getKey() + "=" + pair.getValue();
            }
            result = url + "?" + result;
        } else if (!TextUtils.isEmpty(url)) {
            result = url;
        }
        return result;
    }

}
