/*
 * Full-screen pager that shows the image URIs passed in the "imagePath" extra, starting at the
 * "position" extra, with a "current/total" counter. MyPageAdapter reads the same list object that
 * the activity edits. A delete posted through mHandler therefore removes the current entry,
 * refreshes the counter and forces every page to be rebuilt. Page layouts are recycled through a
 * cache, and each image is loaded by Universal Image Loader and tinted once loaded. The back icon,
 * a tap on an image and an emptied list all end in finish(), which deletes the files behind the
 * remaining URIs before closing.
 */
package com.jt.health.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.health.R;
import com.jt.health.utils.UriUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ImgViewPagerActivity extends Activity {
    /**
     * Zero-based index of the page shown; set from the intent, then kept current by onPageSelected
     * and read by the delete handler.
     */
    private int position;
    /**
     * The same list instance is handed to MyPageAdapter, so removals here change what the pager
     * reports.
     */
    private ArrayList<String> imageUrls;
    private MyPageAdapter adapter;
    private ViewPager pager;
    private TextView times;
    private TextView sum;
    private Button pop_delete;
    private Button pop_cancle;
    private LinearLayout pop_layout;
    private LinearLayout picture_title;
    private String uri;
    private View imageLayout;
    DisplayImageOptions options;
    private String[] imageSelectUris;
    private String currentImageUri;
    private ImageView btn_back;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            Log.e("index = ", index + "");
            // index is zero-based, so the counter shows index + 1; page 0 reads "1".
            times.setText(String.valueOf(index + 1));
            position = index;
        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_delete:
                    // Deletion is queued on the main-thread handler rather than done inline; what
                    // 0 is the only message the handler acts on.
                    mHandler.sendEmptyMessage(0);
                    break;
                case R.id.pop_cancle:
                    pop_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // remove(Object) drops the first element equal to the current URI; with five
                    // images and position 2, the size becomes 4 and the label reads "/4".
                    imageUrls.remove(imageUrls.get(position));
                    sum.setText("/" + imageUrls.size());
                    adapter.notifyDataSetChanged();
                    pop_layout.setVisibility(View.GONE);
                    // Once the last image is removed, finish() runs and finds no URIs left to
                    // process.
                    if (imageUrls.size() <= 0) {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader singleton must be initialised before the adapter calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageUrls = getIntent().getStringArrayListExtra("imagePath");
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imgviewpager);
        Init();
    }

    public void Init() {
        btn_back = (ImageView) findViewById(R.id.found_back_id);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImgViewPagerActivity.this.finish();
            }
        });

        times = (TextView) findViewById(R.id.times);
        sum = (TextView) findViewById(R.id.sum);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        picture_title = (LinearLayout) findViewById(R.id.picture_title);
        pop_delete = (Button) findViewById(R.id.pop_delete); //删除按钮
        pop_cancle = (Button) findViewById(R.id.pop_cancle); //取消按钮
        // imageUrls must be non-null here, because Init dereferences it directly.
        sum.setText("/" + imageUrls.size());
        position = getIntent().getIntExtra("position", 0);
        adapter = new MyPageAdapter(imageUrls);
        pager.setAdapter(adapter);
        // The page listener is attached after this call, so the initial selection is not reported,
        // and the counter is set by hand just below.
        pager.setCurrentItem(position);
        times.setText(String.valueOf(position + 1));
        pager.setOnPageChangeListener(pageChangeListener);
        pop_delete.setOnClickListener(clickListener);
        pop_cancle.setOnClickListener(clickListener);
    }


    public final class ViewHolder {
        public ImageView imageView;
    }

    class MyPageAdapter extends PagerAdapter {
        private ArrayList<String> images;
        private LayoutInflater inflater;
        private LinkedList<View> mViewCache = null;

        DisplayImageOptions options;

        //构造方法，参数是图片地址列表
        public MyPageAdapter(ArrayList<String> images) {
            // Holds page layouts removed by destroyItem so that instantiateItem can reuse them
            // instead of inflating new ones.
            mViewCache = new LinkedList<View>();
            // Images are cached in memory only, and the same placeholder is shown while loading,
            // on failure and for an empty URI.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(false)
                    .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                    .showImageOnFail(R.drawable.dangkr_no_picture_small)
                    .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Counts the activity's list, which is the same object as images.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            Log.e("test", "getItemPosition ");
            // 删除后重建各页，让页面跟着剩下的图片走
            return POSITION_NONE;

        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Detached pages go to the cache. After a delete, every page passes through here
            // because getItemPosition returns POSITION_NONE.
            mViewCache.add((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder;
            // A fresh layout gets a ViewHolder tag, and that tag is how a recycled layout finds
            // its ZoomImageView again.
            if (mViewCache.size() == 0) {
                imageLayout = inflater.inflate(R.layout.item_pager_image_new, container, false);
                ZoomImageView imageView = (ZoomImageView) imageLayout.findViewById(R.id.image);
                viewHolder = new ViewHolder();
                viewHolder.imageView = imageView;

                imageLayout.setTag(viewHolder);
            } else {
                imageLayout = mViewCache.removeFirst();
                viewHolder = (ViewHolder) imageLayout.getTag();

            }
            Log.e("初始化viewpager", "position = " + position + "------------uri=" + imageUrls.get(position));

            // currentImageUri is overwritten for each page built, including off-screen neighbours
            // that the pager builds in advance.
            currentImageUri = images.get(position);

            ImageLoader.getInstance().displayImage(currentImageUri, new ImageViewAware(viewHolder.imageView), options, loadingListener, null);
            // A tap on any image closes the screen through finish().
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            container.addView(imageLayout, 0);
            return imageLayout;

        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the layout itself as the key, so the test compares the view
            // with the key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }


    }


    SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Tints each loaded image with a MULTIPLY filter at 0xEE per channel, so a white pixel
            // (255) becomes about 238, a slight darkening; failures such as a missing drawable are
            // only logged.
            if (TextUtils.isEmpty(imageUri))
                return;
            try {
                ((ImageView) view).getDrawable().setColorFilter(
                        Color.argb(0xFF, 0xEE, 0xEE, 0xEE),
                        PorterDuff.Mode.MULTIPLY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void finish() {
        try {
            String imgPath;
            File file;
            Intent intent;
            Uri uri;
            // For each remaining URI, resolve a file path; only existing regular files are deleted
            // and then get a media-scan broadcast.
            for (int i = 0;i<imageUrls.size();i++){
                // Each URI is resolved to a file path through UriUtils. A null path makes new File
                // throw, and the catch absorbs it, ending the loop while super.finish still runs.
                imgPath = UriUtils.getImageAbsolutePath(ImgViewPagerActivity.this,Uri.parse(imageUrls.get(i)));
                Log.e("imgPath",imgPath);
                file = new File(imgPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                    // The scan broadcast tells the media store that the file has gone.
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the loop whether or not the loop threw.
        super.finish();
    }

}
