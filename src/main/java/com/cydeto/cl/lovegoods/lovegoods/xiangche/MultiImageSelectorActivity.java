/*
 * Lets the user pick up to a limit of images from DCIM and Pictures, or take a new photo, and
 * returns the chosen absolute paths. A background thread walks both folders, sorts the files
 * newest first and posts the list to the main thread, which fills images and refreshes the grid.
 * Taps toggle paths in selected, whose size drives the header's done counter. The done button or a
 * successful camera shot ends the screen through returnResult. When the camera cell is shown it
 * takes grid position 0, shifting every image by one.
 */
package com.cydeto.cl.lovegoods.lovegoods.xiangche;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册多选：列出外部存储相册目录(DCIM、Pictures)里的图片，选好后以 RESULT_OK 返回
 * ArrayList<String> "select_result"（图片路径）
 * 参数：show_camera 第一格为拍照；max_select_count 最多张数
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * These are the intent keys shared with callers: callers set the first two, and read the path
     * list back under the third.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 100;

    private GridView gv;
    private TextView tvEmpty;
    private boolean showCamera;
    private int maxCount;
    /**
     * images holds every found path in display order and is replaced only inside the main-thread
     * runnable. selected keeps choices in tap order and is the exact list handed back.
     */
    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private ImageAdapter adapter;
    /**
     * This is the target of the pending camera capture, kept in a field because the result arrives
     * later in onActivityResult.
     */
    private File cameraFile;

    /**
     * Serves as this screen's setup. It reads the extras, defaulting to a camera cell and a limit
     * of 9, then builds the header and grid and starts the scan.
     */
    @Override
    protected void findViewById() {
        super.findViewById();
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);

        setHeaderleftBack();
        setheadertitle("选择图片", 0);
        // Called before any tap so the header shows 完成(0/max) from the start.
        updateDone();
        setheaderRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done button does nothing while nothing is chosen, so an empty list is never
                // returned from it.
                if (selected.size() > 0) {
                    returnResult();
                }
            }
        });

        gv = (GridView) findViewById(R.id.amis_gv);
        tvEmpty = (TextView) findViewById(R.id.amis_tv_empty);
        adapter = new ImageAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(itemClickListener);
        loadImages();
    }

    /**
     * 在后台线程里找图片，找完回到主线程刷新
     */
    private void loadImages() {
        // Directories are resolved on the calling thread. The recursive listing and sort run on a
        // new thread, off the main thread.
        final File[] dirs = {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<File>();
                for (File dir : dirs) {
                    findImages(dir, found);
                }
                // Ordering is by last-modified time descending: comparing b before a reverses the
                // natural order, so the newest file comes first.
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                // images and the adapter are touched only inside this posted runnable, keeping the
                // adapter's data confined to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        for (File f : found) {
                            images.add(f.getAbsolutePath());
                        }
                        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Performs a depth-first walk that appends matching files. A null directory, or one where
     * listFiles returns null, contributes nothing, and folders whose name starts with "." are not
     * entered.
     */
    private static void findImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    findImages(f, out);
                }
            } else {
                String name = f.getName().toLowerCase();
                // The name is lower-cased before the extension check and empty files are left out.
                // For example, "a.JPG" of 0 bytes is skipped, while "b.Png" of 2 KB is kept.
                if (f.length() > 0 && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".gif"))) {
                    out.add(f);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With the camera cell shown, position 0 never maps to an image.
            if (showCamera && position == 0) {
                openCamera();
                return;
            }
            String path = (String) adapter.getItem(position);
            // A second tap on a chosen path removes it. A new path past the limit is refused with
            // a toast, and the counter and grid stay untouched.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxCount) {
                disPaly("最多选择" + maxCount + "张图片");
                return;
            } else {
                selected.add(path);
            }
            updateDone();
            // The full refresh redraws every checkbox from selected.
            adapter.notifyDataSetChanged();
        }
    };

    private void updateDone() {
        setheaderrighttext("完成(" + selected.size() + "/" + maxCount + ")", 0);
    }

    private void openCamera() {
        // At the limit, a new photo could not be added, so the camera is not opened.
        if (selected.size() >= maxCount) {
            disPaly("最多选择" + maxCount + "张图片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so consecutive shots get distinct
        // files. The camera writes the picture to this URI.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless this screen started a capture.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            // A successful shot is appended to the earlier choices and returned at once. A
            // cancelled or failed capture deletes the target file.
            if (resultCode == RESULT_OK && cameraFile.exists()) {
                selected.add(cameraFile.getAbsolutePath());
                returnResult();
            } else {
                cameraFile.delete();
            }
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        // The live selected list becomes the result.
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell goes at the front when the camera is shown, so 5 images give 6 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Subtracts the camera cell: with it shown, position 3 is images.get(2). Callers
            // handle position 0 themselves.
            return images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled, so a camera cell's view may come back as an image cell and vice
            // versa. Both branches below therefore reset the label and checkbox visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.item_select_image, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.isi_img);
                holder.tvCamera = (TextView) convertView.findViewById(R.id.isi_tv_camera);
                holder.cb = (CheckBox) convertView.findViewById(R.id.isi_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (showCamera && position == 0) {
                holder.tvCamera.setVisibility(View.VISIBLE);
                holder.cb.setVisibility(View.GONE);
                // Clearing the drawable stops a recycled cell from showing an old picture behind
                // the camera label.
                holder.img.setImageDrawable(null);
            } else {
                String path = (String) getItem(position);
                holder.tvCamera.setVisibility(View.GONE);
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(selected.contains(path));
                // The image is loaded from the local file and cropped to fill the cell, with the
                // placeholder shown while loading.
                Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop()
                        .placeholder(R.mipmap.bgzhanwei).into(holder.img);
            }
            return convertView;
        }
    }

    /**
     * Holds a grid cell's child views, stored as the cell's tag so recycled cells skip the
     * lookups.
     */
    class ViewHolder {
        ImageView img;
        TextView tvCamera;
        CheckBox cb;
    }
}
