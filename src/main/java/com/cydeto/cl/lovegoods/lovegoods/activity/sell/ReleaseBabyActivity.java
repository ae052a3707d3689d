/*
 * Publishes an item for sale: the user picks a category from a popup, toggles tags loaded from the
 * server, enters a price and a description, and picks up to 8 images that are compressed on a
 * background thread into a cache folder, while the AMap client finds the current city. Tapping the
 * complete button validates the form and fetches an upload token over HTTP. Handler message 1 then
 * starts one Qiniu upload per compressed image, and each success posts message 2. When every
 * upload is counted, PostReleaseBaby posts the form with the joined keys, and mHandler handles the
 * reply by clearing the cache and opening ReleaseWinActivity. The connect flag stays false from
 * the token request until a failure, so the button cannot start a second release.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.View.DeleteCache;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopSelectType;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ImgUploadingAdapter;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.JsonTool;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.HideSoftKeyboard;
import com.cydeto.cl.lovegoods.lovegoods.utils.HttpDownString;
import com.cydeto.cl.lovegoods.lovegoods.utils.ImageFactory;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils.HeaderAndFooterRecyclerViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils.RecyclerViewUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.Tag;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.TagListView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.TagView;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.FileSizeUtil;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.ImageUtils;
import com.cydeto.cl.lovegoods.lovegoods.xiangche.MultiImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.MiuiOs;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_release_baby)
public class ReleaseBabyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root layout, walked by UpdateUI so a touch anywhere outside an EditText hides the soft
     * keyboard.
     */
    @ViewInject(R.id.arb_root)
    private AutoRelativeLayout autoAll;
    @ViewInject(R.id.arb_tag)
    private TagListView tagView;
    @ViewInject(R.id.arb_rlv)
    private RecyclerView rlv;
    @ViewInject(R.id.arb_rl_select_type)
    private RelativeLayout rlselect;
    @ViewInject(R.id.arb_tv_select_type)
    private TextView tvselect;
    @ViewInject(R.id.arb_et_select_price)
    private EditText etprice;
    @ViewInject(R.id.arb_et_describe)
    private EditText etdescribe;
    /**
     * The release button, handled in onClick under R.id.arb_ll_complete.
     */
    @ViewInject(R.id.arb_ll_complete)
    private LinearLayout llcomplete;
    private VolleyBaseMethod volleyBaseMethod;
    /**
     * RELEASE_PRODUCT is the mHandler message, INIT_TAGS the Volley request id, REQUEST_IMAGE the
     * image picker, and RELEASE_WIN the result screen; the OPEN_ codes drive the crop flow in
     * onActivityResult.
     */
    private final int RELEASE_PRODUCT = 1, INIT_TAGS = 2, OPEN_PHOTO = 100, OPEN_CAMERA = 101,
            OPEN_CROP = 102, REQUEST_IMAGE = 50,RELEASE_WIN = 33;
    private Bitmap headBtm;
    private ImageUtils imageUtils = new ImageUtils();
    private final List<Tag> mTags = new ArrayList<>();
    private final String[] titles = {"7成新", "一口价", "无拆无修"};
    /**
     * Category names filled in init; their order matches SelectType 1 to 5 and belog, which is
     * position + 1, in onPopSelectListener.
     */
    private List<String> selectData = new ArrayList<>();
    private ImgUploadingAdapter adapter;
    /**
     * Original paths of the picked images, shown by the adapter; its size caps further picks at 8
     * in addOnClickListener.
     */
    private List<String> mdata = new ArrayList<String>();
    /**
     * Compressed copies written on a background thread (hence synchronized); these, not mdata, are
     * what gets uploaded, so right after picking its size can trail mdata and release waits.
     */
    private List<String> compressedPaths = Collections.synchronizedList(new ArrayList<String>());
    //发布的内容
    private String price, describe, tags, currentCity;
    /**
     * Stays -1 until a category is chosen; sent to the server as "classify".
     */
    int SelectType = -1;
    /**
     * belog at 0 means no category yet, and onClick refuses to release while it is 0 or less.
     */
    private int belog = 0, locateProcess = 1;
    //高德定位
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    private boolean isNeedFresh;
    @Override
    protected void findViewById() {
        super.findViewById();
        Log.i("UpdateUI", "0");
        x.view().inject(this);
        String dirPath = "/storage/emulated/0/Download";
        Recorder recorder = null;
        try {
            // The temp file only serves to find the app's temp folder, where the upload recorder
            // keeps its chunk records; if this fails, recorder stays null and the fallback folder
            // is kept.
            File f = File.createTempFile("qiniu_xxxx", ".tmp");
            Log.d("qiniu", f.getAbsolutePath());
            dirPath = f.getParent();
            recorder = new FileRecorder(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Final copy of the folder so the anonymous KeyGenerator can read it.
        final String recordDirPath = dirPath;
        KeyGenerator keyGen = new KeyGenerator() {
            // Builds the record key from the upload key plus the reversed absolute path, e.g. key
            // "k" and file "/a/b.jpg" give "k_._gpj.b/a/". It then reads and logs any existing
            // record file stored under the URL-safe Base64 of that key. A missing file only prints
            // a stack trace, and the key is returned either way.
            public String gen(String key, File file) {
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath())
                        .reverse();
                Log.d("qiniu", path);
                File f = new File(recordDirPath, UrlSafeBase64.encodeToString(path));
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new FileReader(f));
                    int line = 1;
                    try {
                        String tempString;
                        while ((tempString = reader.readLine()) != null) {
                            Log.d("qiniu", "line " + line + ": " + tempString);
                            line++;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return path;
            }
        };
        // The recorder and keyGen let chunked uploads keep their finished-chunk records in
        // recordDirPath.
        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen) // recorder分片上传时，已上传片记录器，keyGen 记录文件的key生成
                .zone(Zone.zone2)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        uploadManager = new UploadManager(config);
        init();
        // Runs after injection so that autoAll and its whole tree exist.
        UpdateUI(autoAll);
    }

    /**
     * Walks the tree recursively and gives each view that is not an EditText a touch listener that
     * hides the keyboard. The listener returns false so the touch still reaches the view's own
     * handling. EditTexts are skipped so a tap on a field does not close the keyboard it opens.
     * setOnTouchListener replaces any touch listener a view already had.
     */
    public void UpdateUI(View view) {
        Log.i("UpdateUI", "1");
        if (!(view instanceof EditText)) {
            Log.i("UpdateUI", "3");
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("UpdateUI", "4");
                    HideSoftKeyboard.hideSoftKeyboard(ReleaseBabyActivity.this);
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
     * Order matters here: the adapter must exist before setlistener calls
     * adapter.setOnItemClickListener. The adapter is handed both mdata and compressedPaths.
     */
    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("发布宝贝", 0);
        selectData.add("手机");
        selectData.add("平板");
        selectData.add("笔记本");
        selectData.add("配件");
        selectData.add("其它数码");
        tagView.setOnTagClickListener(onTagClickListener);
        adapter = new ImgUploadingAdapter(this, mdata, compressedPaths, rlv);
        //选择图片上传
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rlv.setLayoutManager(gridLayoutManager);
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        View viewFooter = LayoutInflater.from(this).inflate(R.layout.item_foot_add_img, null);
        viewFooter.setOnClickListener(addOnClickListener);
        rlv.setAdapter(headerAndFooterRecyclerViewAdapter);
        adapter.setListViewHeightBasedOnChildren(rlv);
        RecyclerViewUtils.setFooterView(rlv, viewFooter);
        // The tag list arrives later in volleyResponseListener under INIT_TAGS.
        PostGetTag();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under BAIDU_READ_PHONE_STATE, which
            // starts Location when the permission is granted.
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    getString(R.string.permission_rationale_location), BAIDU_READ_PHONE_STATE);
        } else {
            Location();
        }
        setlistener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Before API 23 this does nothing. From 23 on, it first shows a rationale dialog if the system
     * asks for one; OK requests again, and Cancel just closes, leaving currentCity unset.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_dialog_title)
                        .setMessage(rationale)
                        .setPositiveButton(R.string.permission_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(23)
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        })
                        .setNegativeButton(R.string.permission_dialog_cancel, null)
                        .create()
                        .show();
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Creates a fresh client on each call, since the permission result and the return from
     * settings both call this again. It asks for one latest high-accuracy fix, and it needs an
     * address because the listener reads the city and district.
     */
    private void Location() {
        //声明mLocationClient对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setInterval(2000);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    /**
     * Fills currentCity on success and dismisses the progress dialog shown after a return from
     * settings. On failure it shows "定位失败". A null location is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // Drops the last character of the city name and joins the district with "|",
                    // e.g. city "杭州市" and district "西湖区" give "杭州|西湖区"; an empty city name
                    // gives "|西湖区".
                    currentCity = amapLocation.getCity().substring(0, Math.max(0, amapLocation.getCity().length() - 1)) + "|" + amapLocation.getDistrict();
                    Log.e("AmapYes", currentCity);
                    dissProgressDialog();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    dissProgressDialog();
                    disPaly("定位失败");
                }
            }

        }
    };
    private void setlistener() {
        adapter.setOnItemClickListener(onItemClickListener);
        rlselect.setOnClickListener(this);
        llcomplete.setOnClickListener(this);
    }

    @Override
    @TargetApi(23)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arb_ll_complete:
                if (connect) {
                    price = "";
                    describe = "";
                    tags = "";
                    price = etprice.getText().toString();
                    describe = etdescribe.getText().toString();
                    tags = getTagsid();
                    if (belog <= 0) {
                        disPaly("请选择商品分类");
                    } else {
                        // Only an empty price is rejected; any other text goes to the server as it
                        // is.
                        if (TextUtils.isEmpty(price) && price.equals("")) {
                            disPaly("请设定商品价格");
                        } else if (TextUtils.isEmpty(describe) && describe.equals("") || describe.length() < 5) {
                            disPaly("商品描述最少请输入5个字");
                        } else if (mdata.size() <= 0) {
                            disPaly("请设定至少1张最多8商品的图片");
                        } else {
                            // Without a city, the message asks the user to wait, and after 3
                            // seconds app settings open; coming back with REQUEST_CODE_SETTING
                            // runs Location again.
                            if(TextUtils.isEmpty(currentCity)){
                                disPaly("请3秒后手动设置位置权限");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startSetting();
                                    }
                                },3000);
                            }else if (compressedPaths.size() < mdata.size()){
                                // The compressed copies, which are uploaded, are still being made.
                                disPaly("图片处理中，请稍后");
                            }else{
                                // Blocks further releases; while this flag is false the button
                                // only shows "正在上传". Each failure below sets it back.
                                connect=false;
                                //请求trocken地址，在进行数据回传
                                String url = StringBase.Url + "index.php/home/qiniu/getToken";
                                // On status 1 the token in "object" goes to handler as message 1,
                                // which starts the uploads; any other status or a parse error sets
                                // connect back to true.
                                HttpDownString.getString(url, new HttpDownString.CallBack<String>() {
                                    @Override
                                    public void handleData(String result) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            if (object.getInt("status") == 1) {
                                                String uptoken = object.getString("object");
                                                Message message = handler.obtainMessage();
                                                message.obj = uptoken;
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                disPaly("获取token失败");
                                                connect=true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            connect=true;
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    disPaly("正在上传");
                }
                break;
            //选择发布选择类型
            case R.id.arb_rl_select_type:
                // The chosen category comes back through onPopSelectListener.
                PopSelectType popSelectType = new PopSelectType(this, selectData);
                popSelectType.setOnPopSelectListener(onPopSelectListener);
                popSelectType.ShowPop(rlselect);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE://定位
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    disPaly("您拒绝了权限");
                } else {
                    Location();
                }
                break;
            default:
                Log.i("onRequestP", "用户拒绝");
                break;
        }
    }

    //返回选中标签的id，以逗号分隔
    private String getTagsid() {
        String tags = "";
        for (Tag tag : mTags) {
            if (tag.isChecked()) {
                tags += "," + tag.getId();
            }
        }
        if (!TextUtils.isEmpty(tags)) {
            tags = tags.substring(1, tags.length());
        }
        return tags;
    }

    /**
     * No parameters are needed; the tag array is parsed in volleyResponseListener.
     */
    private void PostGetTag() {
        HashMap<String, String> par = new HashMap<>();
        volleyBaseMethod.RequestArrayBase(INIT_TAGS, HttpRequestAction.Returntags.getUrlPath(), par, volleyResponseListener);
    }

    /**
     * Asks the system crop action for a 1:1 crop at 150 by 150, with the bitmap returned inline in
     * the result extras under "data", read in onActivityResult as OPEN_CROP.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, OPEN_CROP);
    }

    //发布宝贝
    private void PostReleaseBaby() {
        try {
            if(TextUtils.isEmpty(currentCity)){
                currentCity="";
            }
            String url = StringBase.Url + HttpRequestAction.Sell.getUrlPath();
            RequestParams params = new RequestParams();
            params.put("uid", UserUtils.getUserId(this));
            params.put("name", describe);
            params.put("price", price);
            params.put("label", tags);
            params.put("city", currentCity);
            params.put("classify", SelectType);
            String s = uploadedKeys.substring(0, uploadedKeys.length() - 1);
            Log.i("upLoadUrl", s);
            params.put("imgs", s);
            // A successful reply is passed as a string to mHandler as RELEASE_PRODUCT; Fails shows
            // the error and sets connect back to true.
            MyRestClient.postObject1(this, url, params, 100, new MyRestClient.HttpClientListener() {
                @Override
                public void Response(int what, JSONObject object, JSONArray array) {
                    // A refused release comes as a null object; MyRestClient has shown its msg.
                    if (object == null) {
                        connect = true;
                        return;
                    }
                    Log.i("postobject", object.toString());
                    Message msg = mHandler.obtainMessage();
                    msg.what = RELEASE_PRODUCT;
                    msg.obj = object.toString();
                    mHandler.sendMessage(msg);
                }
                @Override
                public void Fails(int what, String s) {
                    disPaly(s);
                    dissProgressDialog();
                    connect = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dissProgressDialog();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            Log.e("Amap销毁", "");
        }
    }

    private void CompressImg() {
    }

    /**
     * Handles the release reply. On status "1" it logs the size of the compressed-image cache in
     * dirPath and deletes it, then opens ReleaseWinActivity with type 2 for RELEASE_WIN. Any other
     * status shows the server's msg.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Relies on msg.obj being set; the only sender puts the reply string there.
            String result = msg.obj.toString();
            switch (msg.what) {
                case RELEASE_PRODUCT:
                    try {
                        HashMap<String, Object> dataMap = JsonTool.parseJson(result);//解析后台返回的json
                        String status = String.valueOf(dataMap.get("status"));
                        String msgs = String.valueOf(dataMap.get("msg"));
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            disPaly("发布成功");
                            File file=new File(dirPath);
                            long fileSize = DeleteCache.getFolderSize(file);
                            Log.i("计算缓存大小",""+fileSize);
                            new DeleteCache().deleteFile(dirPath);
                            Bundle b=new Bundle();
                            b.putInt("type",2);
                            openReturnActivity(ReleaseWinActivity.class,b,RELEASE_WIN);
                        } else {
                            disPaly(msgs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            final List<String> path = data.getStringArrayListExtra("select_result");
            //图片压缩相关操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String file : path) {
                        Log.i("压缩上传图片>>>>", "开始压缩：" + file + ">>压缩前图片大小>>" + FileSizeUtil.getAutoFileOrFilesSize(file));
                        String pathName = System.currentTimeMillis() + ".jpg";
                        String stringpath = ImageFactory.transImage(file, dirPath, pathName, 850, 1000, 100);
                        compressedPaths.add(stringpath);
                    }
                }
            }).start();
            mdata.addAll(path);
            adapter.notifyDataSetChangedData();
        }
        // ReleaseWinActivity reported OK, so OK is passed back and this screen closes.
        if(requestCode==RELEASE_WIN&&resultCode == RESULT_OK){
            setResult(RESULT_OK);
            backActivity();
        }
        // Crop flow: an album pick is cropped directly, a camera shot is read from head.jpg at the
        // external storage root, and the crop result's bitmap is kept in headBtm.
        switch (requestCode) {
            // 如果是直接从相册获取
            case OPEN_PHOTO:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            //如果是照相,将相片文件转变成URI再进行裁剪
            case OPEN_CAMERA:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp)); // 裁剪图片
                }
                break;
            //如果是裁剪
            case OPEN_CROP:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    headBtm = extras.getParcelable("data");
                }
                break;
        }
        // Back from settings: shows "定位中" and locates again; the listener dismisses the dialog.
        if(requestCode==REQUEST_CODE_SETTING){
            Log.i("ONActicity","ddddd");
            showProgressDialog("定位中");
            Location();
        }
    }

    /**
     * One entry per successful upload; only its size is read.
     */
    private List<Integer> finishedUploads = new ArrayList<>();
    private UploadManager uploadManager;
    /**
     * Keys joined in upload completion order, not pick order, each followed by a comma.
     */
    String uploadedKeys = "";
    /**
     * Message 1 carries the upload token and starts one upload per compressed image in compressedPaths,
     * each under a fresh UUID key; message 2 is sent once per finished upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Resets the counter and the key list so a retry after a failure starts over, then
                // starts one upload per compressed file with a random UUID key and the token from
                // msg.obj.
                case 1:
                    finishedUploads.clear();
                    uploadedKeys = "";
                    Log.i("mdata1222",""+compressedPaths.size());
                    int i = 0;
                    while (i < compressedPaths.size()) {
                        final String key = UUID.randomUUID().toString();
                        showProgressDialog("上传中...");
                        uploadManager.put(new File(compressedPaths.get(i)),key, (String) msg.obj, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                                try {
                                    // The response's "key" is the stored name sent to the server
                                    // in "imgs".
                                    uploadedKeys += response.getString("key") + ",";
                                    String s = response.toString();
                                    Log.i("qiliuyun", s);
                                    Message message=handler.obtainMessage();
                                        message.what=2;
                                        handler.sendMessage(message);
                                } catch (Exception e) {
                                    // A failed upload has no "key" (or no response at all).
                                    e.printStackTrace();
                                    dissProgressDialog();
                                    disPaly("上传失败");
                                    connect = true;
                                }
                            }
                        }, new UploadOptions(null, "test-type", true, null, null));
                        i++;
                    }
                    break;
                // Counts finished uploads; the release request is sent only when the count
                // equals compressedPaths.size(), so that list must not change between starting and
                // finishing the uploads.
                case 2:
                    finishedUploads.add(1);
                    if (finishedUploads.size() == compressedPaths.size()) {
                        //上传完毕，所有图片，调用 发布宝贝接口
                        dissProgressDialog();
                        PostReleaseBaby();
                    } else {
                        // With 3 images, the first two completions show "已经上传1张" and "已经上传2张", and
                        // the third one sends the release.
                        disPaly("已经上传" + finishedUploads.size() + "张");
                    }
                    break;
            }
        }
    };
    /**
     * True while idle; set false when the token is requested, and set back to true by each failure
     * path.
     */
    private boolean connect = true;
    //标签选择事件
    private TagListView.OnTagClickListener onTagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView, Tag tag) {
            boolean b = tag.isChecked();
            if (!b) {
                tag.setChecked(true);
                tagView.setTextColor(getResources().getColor(R.color.a_common_bg));
                tagView.setTextSize(16);
                tagView.setBackgroundResource(R.drawable.tag_new_press);
            } else {
                tag.setChecked(false);
                tagView.setTextColor(getResources().getColor(R.color.gray));
                tagView.setTextSize(16);
                tagView.setBackgroundResource(R.drawable.tag_new_not_press);
            }
        }
    };
    private VolleyBaseMethod.VolleyResponseListener volleyResponseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case INIT_TAGS:
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = (JSONObject) array.get(i);
                            Tag tag = new Tag();
                            tag.setId(Integer.parseInt(ob.getString("id")));
                            tag.setChecked(false);
                            tag.setTitle(ob.getString("content"));
                            mTags.add(tag);
                        }
                        tagView.setTags(mTags);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void VolleyTimeOut(String error) {

        }
    };
    private PopSelectType.OnPopSelectListener onPopSelectListener = new PopSelectType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean isSelect, String title, int position) {
            tvselect.setText(title);
            if (title.equals("手机")) {
                SelectType = 1;
            } else if (title.equals("平板")) {
                SelectType = 2;
            } else if (title.equals("笔记本")) {
                SelectType = 3;
            } else if (title.equals("配件")) {
                SelectType = 4;
            } else if (title.equals("其它数码")) {
                SelectType = 5;
            }
            belog = position + 1;
        }
    };
    private ImgUploadingAdapter.OnItemClickListener onItemClickListener = new ImgUploadingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, final int position, String path) {
            final DialogConfrim dg = new DialogConfrim(ReleaseBabyActivity.this, "是否删除该图片？", "取消", "确定");
            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dg.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dg.dismiss();
                    adapter.deleteData(position);
                }
            });
            dg.show();
        }
    };
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int num = 8 - mdata.size();
            if (num > 0) {
                Intent intent = new Intent(ReleaseBabyActivity.this, MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", true);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", num);
                // 选择模式
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_IMAGE);
            } else {
                disPaly("最多可上传8张图片");
            }

        }
    };
    /**
     * Folder for the compressed copies; it is deleted after a successful release.
     */
    String dirPath = Environment.getExternalStorageDirectory() + File.separator + "aiyoupingCache/";
    /**
     * Request code used for the location permission.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Request code for the settings screen; its return restarts location.
     */
    private static final int REQUEST_CODE_SETTING=57;
    /**
     * Tries the MIUI settings intent when that system is detected and the intent resolves.
     * Otherwise it opens this app's details page, and if no activity handles that, the list of all
     * apps, each with REQUEST_CODE_SETTING.
     */
    private void startSetting(){
        if (MiuiOs.isMIUI()) {
            Intent intent = MiuiOs.getSettingIntent(this);
            if (MiuiOs.isIntentAvailable(this, intent)) {
                startActivityForResult(intent, REQUEST_CODE_SETTING);
                return;
            }
        }
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        }catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }  
    }
}
