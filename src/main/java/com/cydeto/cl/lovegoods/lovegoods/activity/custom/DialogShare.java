/*
 * Bottom sheet with a grid of three share targets. Tapping one initializes ShareSDK and passes a
 * loading text to the host's listener. It then sends a fixed title, text, image URL and link to
 * the chosen platform and closes the dialog. Results come back through platformActionListener,
 * which turns each outcome into a numeric code for handler, and handler shows the matching toast.
 * The order of mdata defines the grid positions that onItemClick and getLoaderType both switch on.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享弹窗
 */
public class DialogShare extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View v;
    private GridView gv;
    /**
     * Filled once by initdata before init builds the adapter. Entry order fixes positions 0
     * WeChat, 1 Moments and 2 QQ; reordering or inserting entries means updating both switches
     * that read positions.
     */
    private List<ShareBean> mdata=new ArrayList<>();
    private ShareGridAdapter adapter;
    private OnShareListener onShareListener;
    public DialogShare(Context context) {
        super(context);
        this.mContext=context;
        initdata();
        init();
    }
    private void initdata(){
        ShareBean bean=new ShareBean();
        bean.setName("微信");
        // path holds a drawable resource ID, which getView passes to setImageResource.
        bean.setPath(R.mipmap.icon_wechat);
        mdata.add(bean);
        ShareBean bean2=new ShareBean();
        bean2.setName("朋友圈");
        bean2.setPath(R.mipmap.icon_friend_circle);
        mdata.add(bean2);
        ShareBean bean3=new ShareBean();
        bean3.setName("QQ");
        bean3.setPath(R.mipmap.qq);
        mdata.add(bean3);
    }
    private void init(){
        // This must come before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        v= LayoutInflater.from(mContext).inflate(R.layout.dialog_share,null);
        gv=(GridView)v.findViewById(R.id.ds_gv);
        adapter=new ShareGridAdapter();
        gv.setAdapter(adapter);
        setContentView(v);
        Window window = getWindow();
        // Zero decor padding, bottom gravity, MATCH_PARENT width and WRAP_CONTENT height make the
        // dialog a full-width strip along the bottom edge, as tall as the grid.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setlistener();
    }
    private void setlistener(){
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The SDK is initialized on every tap, before any getPlatform call below.
                ShareSDK.initSDK(mContext);
                if(onShareListener!=null){
                    // The host is notified before the platform branch runs, even if the share then
                    // stops because a client is missing. flag is always true from this class.
                    onShareListener.OnShareClick(true, getLoaderType(position));
                }
                switch (position){
                    case 0:
                        //微信
                        IWXAPI api = WXAPIFactory.createWXAPI( mContext, "YOUR_WECHAT_APP_ID", true);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // Without the WeChat client, only a toast appears and the dialog stays
                        // open. Otherwise the share is handed to the SDK and the dialog closes.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(mContext,"没有安装微信客户端",Toast.LENGTH_SHORT).show();
                        }else{
                            Wechat.ShareParams sp = new Wechat.ShareParams();
                            sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
                            sp.setTitle("爱优品");  //分享标题
                            sp.setText("我们精挑细选只为给你最优质的二手数码");   //分享文本
                            sp.setImageUrl(StringBase.ShareImgUrl);//网络图片url
                            sp.setUrl(StringBase.ShareUrl);   //网友点进链接后，可以看到分享的详情
                            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                            //监听分享的结果状态
                            wechat.setPlatformActionListener(platformActionListener);
                            wechat.share(sp);
                            dismiss();
                        }
                        break;
                    case 1:
                        //朋友圈
                        IWXAPI api2 = WXAPIFactory.createWXAPI( mContext, "YOUR_WECHAT_APP_ID", false);
                        // Same outcome as position 0: a toast and an open dialog when the client
                        // is missing.
                        if (!api2.isWXAppInstalled()) {
                            Toast.makeText(mContext,"没有安装微信客户端",Toast.LENGTH_SHORT).show();
                        }else{
                            WechatMoments.ShareParams momentsParams = new WechatMoments.ShareParams();
                            momentsParams.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
                            momentsParams.setTitle("爱优品");  //分享标题
                            momentsParams.setText("我们精挑细选只为给你最优质的二手数码");   //text是分享文本
                            momentsParams.setImageUrl(StringBase.ShareImgUrl);//网络图片url
                            momentsParams.setUrl(StringBase.ShareUrl);   //网友点进链接后，可以看到分享的详情
                            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                            //监听分享的结果状态
                            wechatMoments.setPlatformActionListener(platformActionListener);
                            wechatMoments.share(momentsParams);
                            dismiss();
                        }
                        break;
                    case 2:
                        //QQ
                            QQ.ShareParams qqParams = new QQ.ShareParams();
                            qqParams.setTitle("爱优品");  //分享标题
                            qqParams.setText("我们精挑细选只为给你最优质的二手数码");   //text是分享文本
                            qqParams.setImageUrl(StringBase.ShareImgUrl);//网络图片url
                            qqParams.setTitleUrl(StringBase.ShareUrl);   //网友点进链接后，可以看到分享的详情
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            //监听分享的结果状态
                            qq.setPlatformActionListener(platformActionListener);
                            qq.share(qqParams);
                            dismiss();
                        break;
                }
            }
        });
    }
    public void setOnShareListener(OnShareListener onShareListener){
        this.onShareListener=onShareListener;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Supplies mdata to the grid, one cell per entry, with the position used as the item ID.
     */
    class ShareGridAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder viewholder=null;
            // A new row is inflated and tagged with its holder, and AutoUtils scales it only once.
            // Recycled rows reuse the holder from their tag.
            if(convertView==null){
                viewholder=new Viewholder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_share,null);
                viewholder.img=(ImageView)convertView.findViewById(R.id.is_img);
                viewholder.tvname=(TextView)convertView.findViewById(R.id.is_tv_name);
                convertView.setTag(viewholder);
                AutoUtils.autoSize(convertView);
            }else{
                viewholder=(Viewholder)convertView.getTag();
            }

            // A failure while binding is printed, and the row is returned as it was, so a recycled
            // row keeps its previous icon and text.
            try {
                ShareBean bean= mdata.get(position);
                viewholder.img.setImageResource(bean.getPath());
                viewholder.tvname.setText(bean.getName());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return convertView;
        }

        private class Viewholder {
            private ImageView img;
            private TextView tvname;

        }
    }
    /**
     * One grid cell: a label and a drawable resource ID.
     */
    class ShareBean{
        private String name;
        private int path;

        public int getPath() {
            return path;
        }

        public void setPath(int path) {
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Maps success to a handler code by platform name: 1 Weibo, 2 WeChat, 3 Moments, 4 QQ. A
     * success from any other platform posts nothing.
     */
    private PlatformActionListener platformActionListener=new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            if(platform.getName().equals(SinaWeibo.NAME)){//微博
                handler.sendEmptyMessage(1);
            }else if(platform.getName().equals(Wechat.NAME)){
                handler.sendEmptyMessage(2);//微信
            }else if(platform.getName().equals(WechatMoments.NAME)){//微信朋友圈
                handler.sendEmptyMessage(3);
            }else if(platform.getName().equals(QQ.NAME)){//QQ
                handler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            // Code 6 carries the throwable's message in obj, and the toast appends it. A null
            // message shows up as the text "null".
            Message msg=new Message();
            msg.what=6;
            msg.obj=throwable.getMessage();
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancellation posts code 5 whatever the platform, so the toast does not name it.
            handler.sendEmptyMessage(5);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * toasts run there on whatever thread the SDK calls back. Codes outside 1–6 are ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(mContext,"微博分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(mContext,"微信分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(mContext,"朋友圈分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(mContext,"QQ分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(mContext,"取消分享",Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(mContext,"分享失败啊"+msg.obj,Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };
    /**
     * Maps a grid position to the loading text given to the host. Example: position 1 gives
     * "正在打开朋友圈", and any position past 2 gets the generic "正在打开".
     */
    private String getLoaderType(int position){
        String returnStr;
        switch (position){
            case 0:
                returnStr = "正在打开微信";
                break;
            case 1:
                returnStr = "正在打开朋友圈";
                break;
            case 2:
                returnStr = "正在打开QQ";
                break;
            default:
                returnStr = "正在打开";
                break;
        }
        return returnStr;
    }
    /**
     * Implemented by the host to learn which target was tapped, before the share is attempted.
     */
    public interface OnShareListener{
        void OnShareClick(boolean flag,String loaderText);
    }
}
