/*
 * Fetches the body of a URL with a plain GET on a new background thread and hands it back as a
 * String through a CallBack. The thread opens an HttpURLConnection with six-second connect and
 * read timeouts, buffers the whole response, decodes it, and posts the callback to a Handler, so
 * the listener never runs on the network thread. Any I/O failure is reported as the literal string
 * "outtime" in place of data, so callers must check for that value before using the result.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The static Handler takes the Looper of the thread that first loads this class, and every
 * callback is run on that thread.
 */
public class HttpDownString {
    //创建Handler对象
    public static Handler handler = new Handler();
    //定义一个请求的回调函数
    public interface CallBack<T>{
        //请求结束之后的数据返回
        void handleData(T data);
    }

    /**
     * Returns at once, and the result arrives later through callback. On a success or an I/O
     * failure the callback is called exactly once.
     */
    public static void getString(final String path, final CallBack<String> callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);//通过URL创建对象
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();//打开一个网络连接 强制转换法到 HTTP
                    connection.setRequestMethod("GET");//设置连接方式为 GET 默认是就GET不写也可以
                    // A connect or read that takes longer than 6000 ms throws a timeout, which is
                    // an IOException and so ends in the "outtime" branch.
                    connection.setConnectTimeout(6000);//设置连接时间为6秒
                    connection.setReadTimeout(6000);//设置读取超时时间为6秒
                    connection.connect(); //连接服务器

                    int respondCode = connection.getResponseCode();//获取返回码
                    // Only 200 counts as success. Any other code, including other 2xx codes, is
                    // turned into an IOException, so the caller gets the same "outtime" result as
                    // for a timeout.
                    if (respondCode == 200) {//代表请求成功
                        // This writes the shared static field, which every request thread uses,
                        // and each successful response overwrites it.
                        encoding = connection.getContentEncoding();//编码类型
                        if(TextUtils.isEmpty(encoding)){
                            encoding = "utf-8";
                        }
                        InputStream is = connection.getInputStream(); //拿到服务器返回的输入流
                        // The whole body is held in memory, read in 1024-byte chunks until read
                        // returns -1.
                        final ByteArrayOutputStream os = new ByteArrayOutputStream(); //新建一个字节数组输出流对象
                        //定义一个字节数组用来装字节输入流读取出来的数据
                        byte buf[] = new byte[1024];
                        //本次读取到的字节数
                        int len = 0;
                        //如果读取到流的末尾返回就是-1,读取到数据就返回有效字节个数
                        while ((len = is.read(buf)) != -1) {
                            //把读取到的字节数据写到字节数组输出流里面
                            os.write(buf, 0, len);
                        }
                        //把字节输出流里面的数据转换成字符串
                        String data;
                        try {
                            data = new String(os.toByteArray(), encoding);//根据编码转换成字符串
                        } catch (UnsupportedEncodingException e) {
                            // When the name isn't a charset the platform supports, the bytes are
                            // decoded with the platform default charset.
                            data = new String(os.toByteArray());//使用默认的编码就可以
                        }
                        // A final copy is needed because the anonymous Runnable can only capture
                        // final locals.
                        final String finalData = data;
                        //在主线程里面回调数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleData(finalData);
                            }
                        });
                        // post only queues the callback, so the stream is closed before or while
                        // the listener runs. It is closed only on this success path.
                        is.close();//关闭
                        return;
                    } else {
                        throw new IOException("请求url失败");
                    }

                } catch (MalformedURLException e) {
                    // MalformedURLException is caught ahead of the IOException branch, so a path
                    // that can't be parsed only prints a stack trace and never calls the callback.
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.i("outtime","outtime");
                    // The failure is sent through the same handleData method as real data, as the
                    // sentinel "outtime".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleData("outtime");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();//启动线程发请求
    }
    private static String encoding = "utf-8";
}
