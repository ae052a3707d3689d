/*
 * Title-less dialog that shows the two given strings in the dialog_awb layout. Its window is sized
 * to 80% of the screen width and 15% of the screen height.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 运单信息弹窗
 */
public class DialogAwb extends Dialog
{
    private Context mContext;
    private String content;
    private String awbby;

    public DialogAwb(Context context,String content,String awbby)
    {
        super(context);
        this.content = content;
        this.mContext = context;
        this.awbby = awbby;
        init();
    }
    private void init()
    {
        // This must be requested before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v= LayoutInflater.from(mContext).inflate(R.layout.dialog_awb,null);
        TextView tvAwb=(TextView)v.findViewById(R.id.da_tv_awb);
        TextView tvAwbBy=(TextView)v.findViewById(R.id.da_tv_awbby);
        tvAwb.setText(content);
        tvAwbBy.setText(awbby);
        setContentView(v);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Example: a 1080×1920 screen gives an 864×288 pixel window. The int casts drop any
        // fraction, so 0.15 × 1366 = 204.9 becomes 204.
        lp.width = (int) (d.widthPixels * 0.8);
        lp.height =(int)(d.heightPixels * 0.15);
        dialogWindow.setAttributes(lp);
    }

}
