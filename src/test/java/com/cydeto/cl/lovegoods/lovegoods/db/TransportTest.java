/*
 * Starts a local HttpServer on a free port with three canned JSON replies and points
 * StringBase.Url at it, so VolleyBaseMethod, MyRestClient and HttpDownString make real HTTP calls.
 * Every listener callback appends one entry to the shared got list. await() polls that list while
 * draining the main looper, so callbacks posted there get run. Each request waits for its result
 * before the next is sent, so index i in got always belongs to the i-th request. Status "1"
 * replies hand on the list field; status "0", failed connections and missing pages each surface
 * differently per transport.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.HttpDownString;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The reply rules of the two transports every screen uses: VolleyBaseMethod (GET) and MyRestClient (POST);
 * and of HttpDownString, the plain GET a few screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private HttpServer server;
    private BaseActivity activity;
    /**
     * Entry i is the i-th callback result; "nulls" marks a call with both arguments null, and
     * strings come from the failure callbacks.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back just below for StringBase.Url, which
        // every test overwrites.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/obj", "{\"status\":\"1\",\"list\":{\"name\":\"张三\"}}");
        reply("/arr", "{\"status\":\"1\",\"list\":[{\"id\":\"7\"}]}");
        reply("/bad", "{\"status\":\"0\",\"msg\":\"密码错误\"}");
        server.start();
        StringBase.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each path answers 200 with the fixed body, sending the exact UTF-8 byte length and declaring
     * UTF-8 to match those bytes.
     */
    private void reply(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper each pass. The final assertEquals
     * fails on timeout and also on any extra, unexpected callback.
     */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, got.size());
    }

    /**
     * Flattens the two result arguments into one entry: the object if present, else the array,
     * else "nulls"; VolleyTimeOut adds its text unchanged.
     */
    private final VolleyBaseMethod.VolleyResponseListener volleyListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int requestCode, JSONObject jsonObject, JSONArray jsonArray) {
            got.add(jsonObject != null ? jsonObject : jsonArray != null ? jsonArray : "nulls");
        }

        @Override
        public void VolleyTimeOut(String data) {
            got.add(data);
        }
    };

    private final MyRestClient.HttpClientListener restListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject response, JSONArray response1) {
            got.add(response != null ? response : response1 != null ? response1 : "nulls");
        }

        @Override
        public void Fails(int what, String error) {
            got.add("fails:" + error);
        }
    };

    @Test
    public void volleyHandsOnTheListOrTheErrorMessage() throws Exception {
        VolleyBaseMethod volley = new VolleyBaseMethod(activity);
        volley.RequestObjectBase(1, "obj", null, volleyListener);
        await(1);
        assertEquals("张三", ((JSONObject) got.get(0)).getString("name"));

        volley.RequestArrayBase(2, "arr", null, volleyListener);
        await(2);
        assertEquals("7", ((JSONArray) got.get(1)).getJSONObject(0).getString("id"));

        volley.RequestObjectBase(3, "bad", null, volleyListener);
        await(3);
        // For RequestObjectBase a status "0" reply calls back with both arguments null and shows
        // msg as a toast.
        assertEquals("nulls", got.get(2));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        volley.RequestArrayBase(4, "bad", null, volleyListener);
        await(4);
        // RequestArrayBase on the same reply passes msg to VolleyTimeOut instead, since the entry
        // is the msg text rather than "nulls".
        assertEquals("密码错误", got.get(3));
    }

    @Test
    public void volleyReportsAFailedConnection() throws Exception {
        // Stopping the server before the request forces a connection failure: VolleyTimeOut gets
        // "TimeOut" and the toast starts with 错误：.
        server.stop(0);
        activity.showProgressDialog("loading");
        new VolleyBaseMethod(activity).RequestArrayBase(1, "arr", null, volleyListener);
        await(1);
        assertEquals("TimeOut", got.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误："));
    }

    @Test
    public void downStringReportsAMissingPage() throws Exception {
        // A path the server does not serve reaches the callback as "outtime".
        HttpDownString.getString(StringBase.Url + "missing", got::add);
        await(1);
        assertEquals("outtime", got.get(0));
    }

    @Test
    public void restClientHandsOnTheListTheErrorOrTheFailure() throws Exception {
        MyRestClient.postArray(activity, StringBase.Url + "arr", new RequestParams(), 1, restListener);
        await(1);
        assertEquals("7", ((JSONArray) got.get(0)).getJSONObject(0).getString("id"));

        MyRestClient.postObject(activity, StringBase.Url + "bad", new RequestParams(), 2, restListener);
        await(2);
        assertEquals("nulls", got.get(1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // An unknown path ends in Fails with 请求的服务器不存在！, prefixed here with "fails:".
        MyRestClient.postArray(activity, StringBase.Url + "missing", new RequestParams(), 3, restListener);
        await(3);
        assertEquals("fails:请求的服务器不存在！", got.get(2));
    }
}
