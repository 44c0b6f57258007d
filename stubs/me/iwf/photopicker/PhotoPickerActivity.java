// Stand-in for the PhotoPicker library (me.iwf.photopicker, not served): the picker screen, built
// in code (no XML resources). A ListView of the images in the device's media store
// (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DATA column, in the store's order; the host lets
// a run fill it); the user ticks up to PhotoPicker's photo count, and "完成" returns the ticked
// paths as the ArrayList<String> extra PhotoPicker.KEY_SELECTED_PHOTOS with RESULT_OK. Back
// returns RESULT_CANCELED. Needs <activity android:name="me.iwf.photopicker.PhotoPickerActivity"/>
// in the app manifest.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * onCreate builds the views in code and fills paths once from the media store before the adapter
 * wraps it; the count defaults to nine when the extra is absent. A tap that pushes the checked
 * count past maxCount is unticked at once with a toast, so a count of zero or less blocks every
 * tick. After each tap the title shows count/max and 完成 is enabled only while something is ticked.
 * Denied media access shows a toast and leaves the empty text.
 */
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private Button btnDone;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView tvEmpty = new TextView(this);
        tvEmpty.setText("没有图片");
        root.addView(tvEmpty, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(tvEmpty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        btnDone = new Button(this);
        btnDone.setText("完成");
        root.addView(btnDone, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadImages();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 超过最大数量时取消本次勾选
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
                updateSelection();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        updateSelection();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "请开启读取相册权限", Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        return selected;
    }

    private void updateSelection() {
        int count = listView.getCheckedItemCount();
        setTitle("已选择 " + count + "/" + maxCount);
        btnDone.setEnabled(count > 0);
    }

    private void finishWithSelection() {
        ArrayList<String> selected = selectedPaths();
        if (selected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
