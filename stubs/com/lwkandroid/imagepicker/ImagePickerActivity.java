// Stand-in for the lwkandroid ImagePicker 1.x (not served): the picker screen. It lists the device's images
// from MediaStore (newest first) in a grid shown through the app's displayer, lets the user tick up to
// maxNum of them and finishes RESULT_OK with putParcelableArrayListExtra("ImageBeans", ...).
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    static IImagePickerDisplayer displayer;

    private final List<String> paths = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();
    private int maxNum;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        // All device images are listed together, unlike the real picker, which also lets the user
        // switch between image folders.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    FrameLayout cell = new FrameLayout(ImagePickerActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    ImageView image = new ImageView(ImagePickerActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(size, size));
                    CheckBox tick = new CheckBox(ImagePickerActivity.this);
                    tick.setClickable(false);
                    tick.setFocusable(false);
                    cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    view = cell;
                }
                FrameLayout cell = (FrameLayout) view;
                displayer.display(ImagePickerActivity.this, paths.get(position), (ImageView) cell.getChildAt(0), 0, 0, size, size);
                ((CheckBox) cell.getChildAt(1)).setChecked(picked.contains(paths.get(position)));
                return view;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(paths.get(position)));
        done = new Button(this);
        done.setOnClickListener(v -> {
            ArrayList<ImageBean> beans = new ArrayList<>();
            for (String path : picked) {
                beans.add(new ImageBean(path));
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showCount();
    }

    private void toggle(String path) {
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < maxNum) {
            picked.add(path);
        } else {
            Toast.makeText(this, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + picked.size() + "/" + maxNum + ")");
        done.setEnabled(!picked.isEmpty());
    }
}
