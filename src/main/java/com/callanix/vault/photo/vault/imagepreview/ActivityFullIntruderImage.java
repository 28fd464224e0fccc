package com.callanix.vault.photo.vault.imagepreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.models.FilesModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen, swipeable view of the intruder photos. Extras: "object" the list of FilesModel,
 * "position" the photo to open first.
 */
public class ActivityFullIntruderImage extends ActivityBase {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public ArrayList<FilesModel> files = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);

        Object list = getIntent().getSerializableExtra("object");
        if (list != null) {
            files = (ArrayList<FilesModel>) list;
        }
        int position = getIntent().getIntExtra("position", 0);

        viewPager.setAdapter(new IntruderPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);
        showTitle(position);
    }

    public void showTitle(int position) {
        if (getSupportActionBar() != null && position >= 0 && position < files.size()) {
            getSupportActionBar().setTitle((position + 1) + "/" + files.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class IntruderPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.row_fullscreen, container, false);
            ImageView image = page.findViewById(R.id.image);
            Glide.with(ActivityFullIntruderImage.this).load(new File(files.get(position).file_Path)).into(image);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
