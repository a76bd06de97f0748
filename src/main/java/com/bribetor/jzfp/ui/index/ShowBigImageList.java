/*
 * Shows one or more images full screen in a swipeable ViewPager. The urls extra is split on
 * semicolons into one page per URL, or a single page when it has no semicolon. Each page is a
 * RelativeLayout wrapping an inflated PhotoView that gets its URL as its tag before loadImage is
 * called, and tapping a photo closes the screen. Pages are all built in onCreate into items;
 * MyAdapter adds and removes those same views by position, and currtNum chooses the first page
 * shown.
 */
package com.bribetor.jzfp.ui.index;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.photoview.PhotoView;
import com.bribetor.jzfp.view.photoview.PhotoViewAttacher;
import com.bribetor.jzfp_yn.R;

/**
 * 加载大图
 */
public class ShowBigImageList extends BaseActivity {

    private ViewPager viewPager;
    private String photoUrls;
    private int currtNum;
    /**
     * One wrapper per URL, built once in onCreate; its length is the page count reported to the
     * pager.
     */
    private ViewGroup items[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_image_list);
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        photoUrls = getIntent().getStringExtra("urls");
        Log.d("=========", String.valueOf(photoUrls));
        currtNum = getIntent().getIntExtra("currtNum", 0);
        // For example "a;b;c" gives three pages and "a" gives one; split drops trailing empty
        // pieces, so "a;b;" also gives two.
        if (photoUrls != null && photoUrls.contains(";")) {
            String[] imgUrlArr = photoUrls.split(";");
            Log.d("lengh=======", imgUrlArr.length + "");
            items = new RelativeLayout[imgUrlArr.length];
            for (int i = 0; i < imgUrlArr.length; i++) {
                // Each inflated page goes into its own RelativeLayout holder, and that holder is
                // what the pager adds and removes.
                ViewGroup item = new RelativeLayout(context);
                items[i] = item;
                RelativeLayout page = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.activity_show_big_image, null);
                PhotoView image = (PhotoView) page.findViewById(R.id.image);
                // The URL travels as the view's tag because loadImage receives only the view.
                image.setTag(imgUrlArr[i]);
                loadImage(image);
                image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                items[i].addView(page);
            }
        } else if (photoUrls != null && !photoUrls.equals("")) {
            items = new RelativeLayout[1];
            ViewGroup item = new RelativeLayout(context);
            items[0] = item;
            RelativeLayout page = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.activity_show_big_image, null);
            PhotoView image = (PhotoView) page.findViewById(R.id.image);
            image.setTag(photoUrls);
            loadImage(image);
            image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            items[0].addView(page);
        } else {
            showToast("图片url为空！");
            finish();
            // Returning here means the adapter is never set when items was not built.
            return;
        }
        viewPager.setAdapter(new MyAdapter());
        setCurView(currtNum);
    }


    private void setCurView(int position) {
        // An out-of-range currtNum, such as -1 or one equal to the page count, is ignored and the
        // pager stays on page 0.
        if (position < 0 || position >= items.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * Hands out the prebuilt views from items instead of creating new ones, so the object returned
     * by instantiateItem is the view itself and isViewFromObject can compare by identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return items.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(items[position]);

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(items[position], 0);

            return items[position];
        }
    }
}
