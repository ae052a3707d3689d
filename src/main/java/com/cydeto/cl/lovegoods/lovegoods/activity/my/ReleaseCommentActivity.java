/*
 * Lets the user write a comment of at least two characters, attach up to six pictures, and post
 * both to the server. Picked pictures go straight into mdata for the grid, while a background
 * thread writes resized copies into compressedPaths. On submit, a comment with no pictures is
 * posted at once. Otherwise the code waits until every copy exists, fetches an upload token,
 * uploads each copy with the Qiniu UploadManager, and counts completions in handler. The comment
 * and the returned keys are posted only after the last upload completes. uploadedKeys and
 * finishedUploads are shared across those callbacks and are reset at the start of each batch.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ImgUploadingAdapter;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.JsonTool;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.HttpDownString;
import com.cydeto.cl.lovegoods.lovegoods.utils.ImageFactory;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils.HeaderAndFooterRecyclerViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils.RecyclerViewUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.FileSizeUtil;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.ImageUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.RandomUtils;
import com.cydeto.cl.lovegoods.lovegoods.xiangche.MultiImageSelectorActivity;
import com.loopj.android.http.RequestParams;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_release_comment)
public class ReleaseCommentActivity extends BaseActivity implements View.OnClickListener {
    private VolleyBaseMethod volleyBaseMethod;
    @ViewInject(R.id.arc_et_comment)
    private EditText etcomment;
    @ViewInject(R.id.arc_ll_comment)
    private LinearLayout llcomplete;
    @ViewInject(R.id.arc_rlv)
    private RecyclerView rlv;
    /**
     * Message code that mHandler uses for a comment-post reply whose JSON carries "status" and
     * "msg".
     */
    private final int RELEASE_COMMENT = 0x01;
    private final int RELEASE_NOT_IMG = 0x02;
    /**
     * Request code that links startActivityForResult in addOnClickListener to the check in
     * onActivityResult.
     */
    private final int REQUEST_IMAGE = 50;
    private final int RELEASE_WIN = 0x21;
    private String oid, byid, comment;
    private ImageUtils imageUtils = new ImageUtils();
    private List<String> mdata = new ArrayList<>();
    /**
     * A synchronized list, because the worker thread in onActivityResult adds to it while the main
     * thread reads its size in onClick and in handler.
     */
    private List<String> compressedPaths = Collections.synchronizedList(new ArrayList<String>());
    private ImgUploadingAdapter adapter;
    /**
     * On RELEASE_NOT_IMG it reports success, sets RESULT_OK so the caller can see the comment was
     * posted, closes the screen and dismisses the dialog. Timeouts do nothing.
     */
    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case RELEASE_NOT_IMG:
                    disPaly("评论成功");
                    setResult(RESULT_OK);
                    backActivity();
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String message) {
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message this handler receives must carry a non-null obj, since the string is
            // built before the code is checked.
            String result = msg.obj.toString();
            switch (msg.what) {
                case RELEASE_COMMENT:
                    try {
                        HashMap<String, Object> dataMap = JsonTool.parseJson(result);
                        String status = String.valueOf(dataMap.get("status"));
                        String msgs = String.valueOf(dataMap.get("msg"));
                        // Only a status of exactly "1" counts as success. Any other value,
                        // including "null" when the key is missing, shows the server's msg and
                        // keeps the screen open.
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            disPaly("评论成功");
                            setResult(RESULT_OK);
                            backActivity();
                        } else {
                            disPaly(msgs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether parsing succeeded or threw, so the progress dialog never stays
                    // up after a reply.
                    dissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        super.findViewById();
        // Must run before init, which reads rlv and llcomplete through the injected fields.
        x.view().inject(this);
        // Fallback record directory, kept only if creating the temp file below throws. In that
        // case recorder also stays null.
        String dirPath = "/storage/emulated/0/Download";
        Recorder recorder = null;
        try {
            // The temp file is created only to learn the system temp directory. Its parent becomes
            // the directory for the resumable-upload records.
            File f = File.createTempFile("qiniu_xxxx", ".tmp");
            Log.d("qiniu", f.getAbsolutePath().toString());
            dirPath = f.getParent();
            recorder = new FileRecorder(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A final copy is needed because dirPath is reassigned above and the anonymous
        // KeyGenerator can capture only an effectively final local.
        final String recorderDir = dirPath;
        // 断点记录的key：文件路径反转后拼接，并打印已有的记录内容
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The file's absolute path is reversed and appended to the key. For example, key
                // "k1" with file "/sdcard/a.jpg" gives "k1_._gpj.a/dracds/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                Log.d("qiniu", path);
                // Looks for a record named with the URL-safe Base64 of that string in the record
                // directory. If there is none, the FileNotFoundException is printed and nothing
                // else changes.
                File f = new File(recorderDir, UrlSafeBase64.encodeToString(path));
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(f));
                    String tempString;
                    int line = 1;
                    // Only logs each line of an existing record, numbered from 1. The content is
                    // not parsed or used.
                    while ((tempString = reader.readLine()) != null) {
                        Log.d("qiniu", "line " + line + ": " + tempString);
                        line++;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The same string is returned whether or not a record was found, so reading the
                // record never changes the key.
                return path;
            }
        };
        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)
                .zone(Zone.zone2)
                .build();

        // Created here, before init attaches the submit listener, so handler case 1 always has a
        // manager to upload through.
        uploadManager = new UploadManager(config);
        init();
    }

    private void init() {
        // With no extras, oid and byid stay null. With extras but a missing key, they default to
        // "".
        Bundle b = getIntent().getExtras();
        if (b != null) {
            oid = b.getString("oid", "");
            byid = b.getString("by", "");
        }
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("发表评论", 0);
        // The adapter draws mdata, and every change to mdata in this class is followed by
        // notifyDataSetChangedData.
        adapter = new ImgUploadingAdapter(this, mdata, compressedPaths,rlv);
        // A four-column grid, so the six allowed pictures plus the add tile fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rlv.setLayoutManager(gridLayoutManager);
        // The wrapper is what allows RecyclerViewUtils.setFooterView below to append the plus tile
        // after the pictures.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        //添加一个底部加号view
        View viewFooter = LayoutInflater.from(this).inflate(R.layout.item_foot_add_img, null);
        // Tapping the footer tile opens the picker through addOnClickListener.
        viewFooter.setOnClickListener(addOnClickListener);
        rlv.setAdapter(headerAndFooterRecyclerViewAdapter);
        adapter.setListViewHeightBasedOnChildren(rlv);

        RecyclerViewUtils.setFooterView(rlv, viewFooter);

        setlistener();
    }

    /**
     * Long-pressing a picture deletes it through the adapter, and tapping the bottom layout
     * submits the comment.
     */
    private void setlistener() {
        adapter.setOnItemClickListener(onItemClickListener);
        llcomplete.setOnClickListener(this);
    }

    /**
     * 删除图片
     */
    private ImgUploadingAdapter.OnItemClickListener onItemClickListener = new ImgUploadingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
        }

        @Override
        public void onItemLongClick(View view, final int position, String path) {
            // The left button cancels and the right button confirms. The position is final so the
            // dialog callback can use the index that was pressed.
            final DialogConfrim dg = new DialogConfrim(ReleaseCommentActivity.this, "是否删除该图片？", "取消", "确定");
            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dg.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dg.dismiss();
                    // Removal goes through adapter.deleteData, not through a direct edit of mdata
                    // here.
                    adapter.deleteData(position);
                }
            });
            dg.show();
        }

    };

    /**
     * 添加图片
     */
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the remaining slots are offered. For example, with 4 pictures already added num
            // is 2 and the picker allows 2 more; with 6, num is 0 and only the limit message
            // appears.
            int num = 6 - mdata.size();
            if (num > 0) {
                Intent intent = new Intent(ReleaseCommentActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", num);
                // The "show_camera" and "select_count_mode" extras are read by
                // MultiImageSelectorActivity. Its result comes back under "select_result".
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_IMAGE);
            } else {
                disPaly("最多可上传6张图片");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arc_ll_comment:
                comment = "";
                comment = etcomment.getText().toString();
                // Reduces to a length check: for example, a one-character comment gives length 1 <
                // 2 and shows the minimum-length message, so nothing is sent.
                if (TextUtils.isEmpty(comment) && comment.equals("") || comment.length() < 2) {
                    disPaly("评论描述最少请输入2个字");
                } else {
                    // Zero pictures takes the direct post. Otherwise the token is fetched only
                    // once compressedPaths has caught up with mdata.
                    if (mdata != null) {
                        if (mdata.size() == 0) {
                            PostReleaseCommentNoImg();
                        } else if (compressedPaths.size() < mdata.size()) {
                            // The resized copies, which are uploaded, are still being made.
                            disPaly("图片处理中，请稍后");
                        } else {
                            // The upload token comes from the server rather than being built on
                            // the device.
                            String url = StringBase.Url + "index.php/home/qiniu/getToken";
                            HttpDownString.getString(url, new HttpDownString.CallBack<String>() {
                                @Override
                                public void handleData(String data) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        // A status of 1 means the token is in the "object" field.
                                        // Malformed JSON is only printed, so no dialog appears and
                                        // nothing is uploaded.
                                        if (object.getInt("status") == 1) {
                                            String uptoken = object.getString("object");
                                            // Passing the token through handler makes the uploads
                                            // start in handleMessage case 1 on the looper that
                                            // handler was created on.
                                            Message message = handler.obtainMessage();
                                            message.obj = uptoken;
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        } else {
                                            disPaly("获取token失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the same fields as PostReleaseCommentNoImg plus imgs. It is called only from handler
     * case 2, after every upload has added a key.
     */
    private void PostReleaseComment() {
        String url = StringBase.Url + HttpRequestAction.Comment.getUrlPath();
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("by", byid);
        params.put("content", comment);
        params.put("oid", oid);
        // Drops the trailing comma. For example, "k1,k2," has length 6, and substring(0, 5) gives
        // "k1,k2".
        String imgs = uploadedKeys.substring(0,uploadedKeys.length()-1);
        Log.i("upLoadUrl",imgs);
        params.put("imgs",imgs);
        // Any Response is treated as success: it closes the screen with RESULT_OK. Fails shows the
        // message and leaves the text and pictures in place for another try.
        MyRestClient.postObject1(this, url, params, 100, new MyRestClient.HttpClientListener() {
            @Override
            public void Response(int what, JSONObject object, JSONArray array) {
                Log.i("postobject", object.toString());
                disPaly("评论成功");
                setResult(RESULT_OK);
                backActivity();
                dissProgressDialog();
            }

            @Override
            public void Fails(int what, String msg) {
                disPaly(msg);
                dissProgressDialog();
            }
        });
    }

    private void PostReleaseCommentNoImg() {
        // Unlike the picture path, where handler case 1 opens the dialog, this path opens it
        // before building the request.
        showProgressDialog("正在发表评论");
        RequestParams params = new RequestParams();
        String url = StringBase.Url + HttpRequestAction.Comment.getUrlPath();
        params.put("uid", UserUtils.getUserId(this));
        params.put("by", byid);
        params.put("content", comment);
        params.put("oid", oid);
        MyRestClient.postObject1(this, url, params, 100, new MyRestClient.HttpClientListener() {
            @Override
            public void Response(int what, JSONObject object, JSONArray array) {
                Log.i("postobject", object.toString());
                disPaly("评论成功");
                setResult(RESULT_OK);
                backActivity();
                dissProgressDialog();
            }

            @Override
            public void Fails(int what, String msg) {
                disPaly(msg);
                dissProgressDialog();
            }
        });
    }

    private void LoadImg(File file) {
        // The output goes under the app's files directory in cache/luban_disk_cache, named with
        // RandomUtils.getRandomInt(14) and a .png suffix.
        final String filename = getApplicationContext().getFilesDir().getAbsolutePath() + "/cache/luban_disk_cache/" + RandomUtils.getRandomInt(14) + ".png";

        // Luban compresses on its own schedule and reports through the listener. launch() starts
        // it, and onSuccess adds the result.
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(3)                     //设定压缩档次
                .setFilename(filename)
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("压缩上传图片>>>>", "压缩完成记载道适配器" + file + ">>压缩后图片大小>>" + FileSizeUtil.getAutoFileOrFilesSize(file.toString()));
                        // The compressed result is added to mdata, the displayed list, not to
                        // compressedPaths.
                        mdata.add(file.toString());
                        // The grid is refreshed only after the path is added, so the new tile is
                        // drawn.
                        adapter.notifyDataSetChangedData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("压缩上传图片>>>>", "压缩异常" + e.toString());
                    }
                }).launch();    //启动压缩

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Directory for the resized copies made in onActivityResult. It is separate from the local
     * dirPath in findViewById, which holds upload records.
     */
    String dirPath = Environment.getExternalStorageDirectory() + File.separator + "aiyoupingCache/";
    //异步压缩图片的方法
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result for any other request code, changes nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // mdata gets the original picked paths right away so the grid shows them. compressedPaths is
            // filled with resized copies on a background thread, and only compressedPaths is uploaded.
            final List<String> path = data.getStringArrayListExtra("select_result");
            // The resizing runs off the main thread, and onClick's size comparison is what waits
            // for it to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String file : path) {
                        Log.i("压缩上传图片>>>>", "开始压缩：" + file + ">>压缩前图片大小>>" + FileSizeUtil.getAutoFileOrFilesSize(file));
                        // Each copy is named from the current time in milliseconds with a .jpg
                        // suffix in the cache directory.
                        String pathName = System.currentTimeMillis() + ".jpg";
                        String stringpath = ImageFactory.transImage(file, dirPath, pathName, 850, 1000, 100);
                        // Copies are added in pick order, one per selected path, so
                        // compressedPaths.size() reaches mdata.size() only when the whole batch is
                        // done.
                        compressedPaths.add(stringpath);
                    }
                }
            }).start();
            // Runs at once, usually before the thread finishes, so the grid shows the originals
            // while the copies are still being made.
            mdata.addAll(path);
            adapter.notifyDataSetChangedData();

        }
    }
    /**
     * Comma-terminated list of returned storage keys, built up in the upload callbacks and read by
     * PostReleaseComment.
     */
    String uploadedKeys = "";
    /**
     * Message 1 carries the upload token and starts the batch. Message 2 reports one finished
     * upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts one upload per compressed copy in compressedPaths, not per path in mdata. Each
                // completion posts message 2, and case 2 counts them to know when the whole batch
                // is done.
                case 1:
                    // The counter and the keys are reset per batch so that case 2 compares only
                    // this round's completions against compressedPaths.size() and only this round's keys
                    // are posted.
                    finishedUploads.clear();
                    uploadedKeys = "";
                    Log.i("mdata1222", compressedPaths.size() + "");
                    // One put is made per copy, each under its own random UUID, all using the same
                    // token from msg.obj.
                    for (int i = 0; i < compressedPaths.size(); i++) {
                        String expectKey = UUID.randomUUID().toString();
                        // Shown inside the loop, so it runs once per file. Case 2 dismisses it
                        // when the batch ends, and the catch below dismisses it after a failure.
                        showProgressDialog("正在发表评论");
                        // The random UUID is the expected storage key. The key echoed back in the
                        // response is what gets appended to uploadedKeys.
                        uploadManager.put(new File(compressedPaths.get(i)), expectKey, (String) msg.obj, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                try {
                                    // Keys are joined with a trailing comma, e.g. "k1," then
                                    // "k1,k2,". PostReleaseComment strips that last comma before
                                    // sending. A failed upload (no response or no "key") goes
                                    // to the catch and sends no message 2: the dialog closes and
                                    // the comment is not posted until the user submits again.
                                    uploadedKeys = uploadedKeys + res.getString("key") + ",";
                                    String s = res.toString();
                                    Log.i("qiliuyun", s);
                                    Message message = handler.obtainMessage();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dissProgressDialog();
                                    disPaly("上传失败");
                                }
                            }
                        }, new UploadOptions(null, "test-type", true, null, null));

                    }
                    break;
                case 2:
                    // Only the list's size matters; the stored value is always 1.
                    finishedUploads.add(1);
                    // For example, with 3 copies the first two completions show a running count,
                    // and the third makes the size 3, which closes the dialog and posts the
                    // comment.
                    if (finishedUploads.size() == compressedPaths.size()) {
                        dissProgressDialog();
                        disPaly("上传成功");
                        PostReleaseComment();
                    } else {
                        disPaly("已经上传" + finishedUploads.size() + "张");
                    }
                    break;
            }
        }
    };
    /**
     * Completion counter for the current batch, cleared in case 1 and grown in case 2.
     */
    List<Integer> finishedUploads = new ArrayList<>();
    //上传空间的管理类
    private UploadManager uploadManager;

}
