/*
 * Lets the user change their display name and avatar, prefilling the name and picture from the
 * values stored through UserUtils. Choosing a new avatar opens a popup: the gallery or camera is
 * launched once permission is granted, the image goes through the system crop screen, and the
 * cropped bitmap is kept in headBtm and shown. Saving asks for confirmation, then UpdataUserPic
 * runs on a worker thread. With no new avatar it sends a name-only Volley request, answered on
 * volleyResponseListener. Otherwise it uploads the bitmap and posts the reply to mHandler. Both
 * paths store the returned user data and close the progress dialog.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopChangeHead;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.JsonTool;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.HideSoftKeyboard;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.FileUpload;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改资料
 */
@ContentView(R.layout.activity_change_datum)
public class ChangeDatumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views filled in by x.view().inject in findViewById, so they are null until that call has
     * run.
     */
    @ViewInject(R.id.acd_root)
    private AutoLinearLayout autoAlls;
    @ViewInject(R.id.acd_civ_hand)
    private CircleImageView civhand;
    @ViewInject(R.id.acd_et_name)
    private EditText etname;
    @ViewInject(R.id.lt_tv_right)
    private TextView tvright;
    @ViewInject(R.id.acd_rl_change_hand)
    private RelativeLayout rlchangehead;

    /**
     * What-codes for the two save paths: CHANGE_DATUM tags the upload reply posted to mHandler,
     * and CHANGE_NAME tags the Volley name-only request.
     */
    private final int CHANGE_DATUM = 1;
    private final int CHANGE_NAME = 2;

    /**
     * Request codes passed to startActivityForResult and routed back through onActivityResult.
     */
    private final int OPEN_PHOTO = 100;
    private final int OPEN_CAMERA = 101;
    private final int OPEN_CROP = 102;
    private final int GET_USER_INFO = 19;

    /**
     * Null until a crop result arrives; UpdataUserPic uses its null-ness to choose between the
     * name-only request and the avatar upload.
     */
    private Bitmap headBtm;
    /**
     * Read from the name field only when the save is confirmed; the worker thread and
     * PostChangeName both read this field rather than the EditText.
     */
    private String name;
    private VolleyBaseMethod volleyBaseMethod;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injection must come before init, which writes to etname and civhand and sets listeners
        // on rlchangehead and tvright.
        x.view().inject(this);
        init();

        // Starts the keyboard-hiding walk at the root layout, so every non-editable view on the
        // screen hides the keyboard when touched.
        UpdateUI(autoAlls);
    }

    /**
     * Walks the view tree recursively and gives every view except an EditText a touch listener
     * that hides the soft keyboard. ViewGroups get the listener too and then recurse into their
     * children. For example, with root, then RelativeLayout, then CircleImageView plus EditText,
     * three listeners are set and the EditText keeps the keyboard open. Any touch listener a view
     * already had is replaced.
     */
    public void UpdateUI(View view) {
        Log.i("UpdateUI", "1");
        if (!(view instanceof EditText)) {
            Log.i("UpdateUI", "3");
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("UpdateUI", "4");
                    HideSoftKeyboard.hideSoftKeyboard(ChangeDatumActivity.this);
                    // Returning false leaves the touch unconsumed, so clicks on the same views
                    // still reach their click listeners.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            Log.i("UpdateUI", "2");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                UpdateUI(innerView);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setheadertitle("修改资料", 0);
        setHeaderleftBack();
        setheaderrighttext("保存", 0);
        etname.setText(UserUtils.getUserName(this));
        // The stored image path is relative and is joined to StringBase.Url to form the full
        // address.
        OfenMethod.loadImage(this, StringBase.Url + UserUtils.getImgsrc(this), civhand);
        setlistener();
    }

    private void setlistener() {
        rlchangehead.setOnClickListener(this);
        tvright.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acd_rl_change_hand://换头像
                final PopChangeHead head = new PopChangeHead(this);
                head.setOnPopChangeheadListener(new PopChangeHead.OnPopChangeheadListener() {

                    @Override
                    public void OnPhotoClick() {
                        // The gallery path asks for CAMERA and WRITE_EXTERNAL_STORAGE. The popup
                        // is dismissed only when both are granted; on denial it stays open and the
                        // denied list is shown.
                        Acp.getInstance(ChangeDatumActivity.this).request(new AcpOptions.Builder().setPermissions(
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setRationalBtn("申请权限").build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                // Picks one image from external media; the result comes back as
                                // OPEN_PHOTO and is sent on to cropPhoto.
                                Intent openPhoto = new Intent(Intent.ACTION_PICK, null);
                                openPhoto.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(openPhoto, OPEN_PHOTO);
                                head.dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Log.i("permissions", "权限被拒绝");
                                disPaly("权限被拒绝" + permissions.toString());
                            }
                        });
                    }

                    @Override
                    public void OnCameraClick() {
                        Acp.getInstance(ChangeDatumActivity.this).request(new AcpOptions.Builder().setPermissions(
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .setRationalBtn("申请权限").build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                // The camera writes the full-size photo to head.jpg at the root of
                                // external storage. onActivityResult rebuilds that same path for
                                // OPEN_CAMERA, so the two file names must stay in step.
                                Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                openCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                                "head.jpg")));
                                startActivityForResult(openCamera, OPEN_CAMERA);
                                head.dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Log.i("permissions", "权限被拒绝");
                                disPaly("权限被拒绝" + permissions.toString());
                            }
                        });

                    }
                });
                head.ShowAsDropDown(findViewById(R.id.acd_root));
                break;
            case R.id.lt_tv_right://保存
                // The left button cancels; only the right (confirm) button reads the name and
                // starts the save.
                final DialogConfrim dg = new DialogConfrim(this, "确定要保存修改？", "取消", "确定");
                dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                    @Override
                    public void onDialogLeftClick() {
                        dg.dismiss();
                    }

                    @Override
                    public void onDialogRightClick() {
                        dg.dismiss();
                        name = etname.getText().toString();
                        // An empty name stops the save before any progress dialog or request, even
                        // if a new avatar was chosen.
                        if (TextUtils.isEmpty(name)) {
                            disPaly("请填写用户名");
                        } else {
                            UpdataUserPic();
                        }

                    }
                });
                dg.show();
                break;
        }
    }

    /**
     * 裁剪图片
     */
    public void cropPhoto(Uri uri) {
        // Asks the crop screen for a square 150 x 150 result. Because return-data is true, the
        // cropped bitmap comes back in the result's "data" extra rather than as a file; OPEN_CROP
        // in onActivityResult reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, OPEN_CROP);// 启动跳转
    }

    /**
     * Created on the main thread, so upload replies posted from the worker thread in UpdataUserPic
     * are handled where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            switch (msg.what) {
                case CHANGE_DATUM:
                    try {
                        HashMap<String, Object> dataMap = JsonTool.parseJson(result);
                        // status 为 1 时 list 中为用户信息
                        String status = String.valueOf(dataMap.get("status"));
                        if(!TextUtils.isEmpty(status)&&status.equals("1")){
                            // If "list" is missing, data is null and the first get throws; the
                            // catch below then shows the failure message.
                            HashMap<String, Object> data = (HashMap<String, Object>) dataMap.get("list");

                            String uid = String.valueOf(data.get("uid"));
                            String name = String.valueOf(data.get("name"));
                            String imgsrc = String.valueOf(data.get("imgsrc"));
                            String goods = String.valueOf(data.get("goods"));
                            String showPhone = String.valueOf(data.get("showPhone"));

                            // The reply, not the local input, is persisted; the name field and
                            // avatar are then refreshed from the same reply.
                            boolean isSuccess = UserUtils.setUserInfo(ChangeDatumActivity.this, uid, name,
                                    imgsrc, goods, showPhone);
                            if (!isSuccess) {
                                disPaly("信息保存失败");
                            } else {

                                etname.setText(String.valueOf(data.get("name")));
                                OfenMethod.loadImage(ChangeDatumActivity.this, StringBase.Url + data.get("imgsrc"), civhand);
                                disPaly("修改成功");
                            }

                        }
                    } catch (Exception e) {
                        // No reply (""), as from a failed upload, or one that is not JSON.
                        e.printStackTrace();
                        disPaly("修改失败");
                    }
                    // Placed after the try/catch so the dialog closes on success, on a non-"1"
                    // status and on a parse failure alike.
                    dissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the name-only save. Each field is read with getString, so a missing field throws and
     * is caught with only a stack trace and no message. The dialog still closes afterwards.
     */
    private VolleyBaseMethod.VolleyResponseListener volleyResponseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case CHANGE_NAME://修改资料
                    try {
                        String uid = String.valueOf(object.getString("uid"));
                        String name = String.valueOf(object.getString("name"));
                        String imgsrc = String.valueOf(object.getString("imgsrc"));
                        String goods = String.valueOf(object.getString("goods"));
                        String showPhone = String.valueOf(object.getString("showPhone"));

                        boolean isSuccess = UserUtils.setUserInfo(ChangeDatumActivity.this,
                                uid, name, imgsrc, goods,showPhone);
                        if (!isSuccess) {
                            disPaly("信息保存失败");
                        } else {
                            etname.setText(object.getString("name"));
                            disPaly("修改成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String message) {

        }
    };

    /**
     * The upload runs on its own thread because FileUpload.uploadFileGet returns the server reply
     * directly and so blocks until it arrives. The progress dialog shown first is closed by
     * whichever result handler runs.
     */
    private void UpdataUserPic() {
        showProgressDialog("正在修改资料");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // uid and name are URL-encoded and appended to the ModifyInfo address by
                    // RequestUrl, so the upload carries them as query parameters alongside the
                    // file.
                    String url = StringBase.Url + HttpRequestAction.ModifyInfo.getUrlPath();
                    HashMap<String, String> par = new HashMap<String, String>();
                    par.put("uid", URLEncoder.encode(UserUtils.getUserId(ChangeDatumActivity.this), "UTF-8"));
                    par.put("name", URLEncoder.encode(name, "UTF-8"));
                    url = VolleyBaseMethod.RequestUrl(url, par);
                    String s = "uid=" + URLEncoder.encode(UserUtils.getUserId(ChangeDatumActivity.this), "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8");
                    FileUpload upload = new FileUpload();
                    // 如果没有修改头像
                    if (headBtm == null) {
                        // Called from the worker thread; its result arrives later on
                        // volleyResponseListener under CHANGE_NAME, not through mHandler.
                        PostChangeName();

                    } else {
                        // The cropped bitmap is written to a file by saveCroppedImage and uploaded
                        // under the form field "img" to the URL built above.
                        String result = FileUpload.uploadFileGet(upload.saveCroppedImage(headBtm,ChangeDatumActivity.this), url, "img", ChangeDatumActivity.this);
                        Message msg = mHandler.obtainMessage();
                        msg.what = CHANGE_DATUM;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Handled as a failed upload: the dialog closes and the failure shows.
                    mHandler.sendMessage(mHandler.obtainMessage(CHANGE_DATUM, ""));
                }
            }
        }).start();
    }

    /**
     * Sends the same ModifyInfo path with the encoded uid and name but no image. UTF-8 is a
     * required charset on Java, so the declared exception is not raised for it.
     */
    private void PostChangeName() throws UnsupportedEncodingException {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("uid", URLEncoder.encode(UserUtils.getUserId(this), "UTF-8"));
        par.put("name", URLEncoder.encode(name, "UTF-8"));
        volleyBaseMethod.RequestObjectBase(CHANGE_NAME, HttpRequestAction.ModifyInfo.getUrlPath(), par, volleyResponseListener);
    }

    /**
     * The avatar chain runs in two steps: OPEN_PHOTO or OPEN_CAMERA leads to cropPhoto, and
     * cropPhoto leads to OPEN_CROP. A cancelled pick or photo stops the chain, since only
     * RESULT_OK continues.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_PHOTO:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());// 裁剪图片

                }
                break;
            case OPEN_CAMERA:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg");

                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            case OPEN_CROP:
                // Only a null intent is filtered here; resultCode is not checked for the crop
                // step.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // A later crop replaces any earlier bitmap, so the most recent crop is what
                    // gets uploaded on save.
                    headBtm = extras.getParcelable("data");

                    civhand.setImageBitmap(headBtm);

                }
                break;
        }

    }
}
