package com.callanix.vault.photo.vault.imagepreview;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.TitleToolbar;

import java.io.File;

/**
 * Shows hidden images full screen, one per page, over the same cursor the calling list used, and
 * opens at the tapped one. Extras: "position" (row in that cursor), "activity" ("all" for every
 * live image, "deleted" for the trashed ones, anything else for the album "folder_id").
 */
public class ActivityFullImage extends ActivityBase {

    public static final String TAG = ActivityFullImage.class.getCanonicalName();
    public TitleToolbar toolbar;
    public ViewPager viewPager;
    public Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        int position = getIntent().getIntExtra("position", 0);
        String activity_name = getIntent().getStringExtra("activity");
        String folder_id = getIntent().getStringExtra("folder_id");
        if ("all".equals(activity_name)) {
            cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
        } else if ("deleted".equals(activity_name)) {
            cursor = SelectionFiles.getInstance().getDeletedFilesByType(1);
        } else {
            cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_id, 1);
        }

        toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(toolbar, null, "", false);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FullImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        showTitle(position);
    }

    public HiddenFilesModel getImage_model(int position) {
        if (cursor == null || position < 0 || position >= cursor.getCount()) {
            return null;
        }
        cursor.moveToPosition(position);
        return new HiddenFilesModel(cursor);
    }

    /**
     * The toolbar shows the name the image had before it was hidden.
     */
    public void showTitle(int position) {
        HiddenFilesModel image_model = getImage_model(position);
        if (image_model != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(image_model.display_name);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * One page per cursor row: the stored file (path/encrypted_name) loaded into row_fullscreen.
     */
    public class FullImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return cursor == null ? 0 : cursor.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(ActivityFullImage.this).inflate(R.layout.row_fullscreen, container, false);
            ImageView image = page.findViewById(R.id.image);
            HiddenFilesModel image_model = getImage_model(position);
            if (image_model != null) {
                File file = new File(image_model.path + File.separator + image_model.encrypted_name);
                Glide.with(ActivityFullImage.this).load(Uri.fromFile(file)).into(image);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
