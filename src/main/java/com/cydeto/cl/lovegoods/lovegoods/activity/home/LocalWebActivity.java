/*
 * Shows a page bundled in the app's assets in a WebView, with a progress bar that follows page
 * loading and hides once loading reaches 100.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_local_web)
public class LocalWebActivity extends BaseActivity {
   @ViewInject(R.id.alw_web_view)
    private WebView webview;
    @ViewInject(R.id.alw_pb)
    private ProgressBar pb;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("常见问题",0);
        String url="file:///android_asset/problem.html";
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient(){
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Loading the link here and returning true keeps clicked links inside this
                 // WebView instead of handing them to another app.
                 view.loadUrl(url);
                 return true;
             }
         });
        webview.setWebChromeClient(new WebChromeClient(){
           @Override
           public void onProgressChanged(WebView view, int newProgress) {
               pb.setProgress(newProgress);
               // Any progress below 100, such as a newly clicked link starting to load, shows the
               // bar again.
               if(newProgress==100)
               {
                   pb.setVisibility(View.GONE);
               }else
               {
                   pb.setVisibility(View.VISIBLE);
               }
               Log.e("newProgress",newProgress+"");
           }

       });
        setlistener();
    }

    private void setlistener() {

    }
}
