/*
 * Shows a quality-inspection report page in a WebView. The intent extra "id" is added to the end
 * of a URL chosen by the stored "belong" value. The page loads with JavaScript on and caching off.
 * Links open in the same view, and a progress bar tracks loading.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Name: WebActivity
 * @Description: 质检报告  webview 控件
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.aw_web_view)
    private WebView webview;
    @ViewInject(R.id.aw_pb)
    private ProgressBar pb;
    private BaseApplaction applaction = new BaseApplaction();
    private String id = "";

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("质检报告",0);
        // The extras must be present, since getExtras() is dereferenced directly. The id defaults
        // to an empty string when the key is absent.
        String id = this.getIntent().getExtras().getString("id","");

        webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the report from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = getUrl(id);
        Log.i("weburl",url);
        webview.loadUrl(url);
        // Returning true after loading the URL in this view keeps every link inside the WebView.
        webview.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 在本视图而不使用默认浏览器
                return true;
            }
        });
        // 进度条

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar is hidden only at 100. Any lower progress shows it again, for example
                // when a link starts a new page.
                if(newProgress == 100){
                    pb.setVisibility(View.GONE);
                }else {
                    pb.setVisibility(View.VISIBLE);
                }
                Log.e("newProgress", newProgress+"");
            }
        });


        setlistener();
    }

    private void setlistener() {

    }

    @Override
    public void onClick(View v) {
    }
    private String getUrl(String id){
        String url = "";
        // "1", "2" and "3" each select a path under StringBase.Url. Example: belong "2" and id "8"
        // give Url + PadUrl + "8". Any other value returns an empty string, which is passed to
        // loadUrl as it is.
        if (getSpValue("belong").equals("1")) {
            url = StringBase.Url+StringBase.IphoneUrl+id;
        }else if (getSpValue("belong").equals("2")){
            url = StringBase.Url+StringBase.PadUrl+id;
        }else if (getSpValue("belong").equals("3")){
            url = StringBase.Url+StringBase.BookUrl+id;
        }
        return url;
    }

}
