/*
 * Full-screen pager that previews image URIs passed in the launching intent, with a title, a
 * description and a confirm button. InitView reads the extras, sizes the pager to fit between the
 * title bar and the bottom panel, and attaches an adapter that recycles page views and loads
 * images through Universal Image Loader. The confirm button calls a JavaScript function on the
 * app's shared web view before closing. The back button, the confirm button and a tap on any image
 * all end in finish, which deletes the previewed local files.
 */
package com.jt.health.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.health.R;
import com.jt.health.core.AppUtils;
import com.jt.health.core.CoreWebview;
import com.jt.health.utils.ScreenUtils;
import com.jt.health.utils.UriUtils;
import com.jt.health.view.RoundCornerTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ImageViewSelfActivity extends Activity {

    private RoundCornerTextView imageView_Btn;
    private LinearLayout pop_layout, title_LL;
    private SelfPageAdapter adapter;
    private ArrayList<String> imageUrls;
    private ViewPager pager;
    private TextView imager_Tv, picture_title;
    private String currentImageUri;
    private CoreWebview webview;
    private ImageView btn_back;
    /**
     * Filled from the intent extras in InitView; imageNormal picks the layout mode.
     */
    private String callbackid, imageDescrip, serno, imageNormal,titleTip;
    /**
     * Layout most recently built or reused by instantiateItem; it is shared across pages, so it
     * holds only the last one.
     */
    private View imageLayout;



    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Only logs the selected index; no other page state is tracked.
        public void onPageSelected(int index) {
            Log.e("index = ", index + "");
        }
    };
    /**
     * After an image loads, its drawable is multiplied by grey (238,238,238), which dims each
     * channel to about 93%, so white 255 becomes 238; a non-ImageView or a null drawable throws,
     * and the exception is caught and printed.
     */
    SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bm) {

            if (!TextUtils.isEmpty(imageUri)) {
                try {
                    ((ImageView) view).getDrawable().setColorFilter(Color.argb(255, 238, 238, 238), PorterDuff.Mode.MULTIPLY);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imageviewself);
        InitView();

    }

    public void InitView() {

        // The loader has to be initialized before the adapter calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Bundle bundle = getIntent().getExtras();

        imageUrls = bundle.getStringArrayList("imagePath");
        serno = bundle.getString("serno");
        imageDescrip = bundle.getString("image_describe");
        imageNormal = bundle.getString("problemflag");
        callbackid = bundle.getString("callbackid");
        titleTip = bundle.getString("titleTip");
        // The application object is cast to AppUtils to reach the shared CoreWebview that
        // imageView_Btn calls into.
        AppUtils app = (AppUtils) getApplicationContext();
        webview = app.getCoreWebview();

        btn_back = (ImageView) findViewById(R.id.picture_back_id);

        picture_title = (TextView) findViewById(R.id.picture_title);
        imager_Tv = (TextView) findViewById(R.id.imager_Tv);
        imageView_Btn = (RoundCornerTextView) findViewById(R.id.imageView_Btn);
        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        title_LL = (LinearLayout) findViewById(R.id.title_LL);
        imager_Tv.setText(imageDescrip);
        picture_title.setText(titleTip);
        pager = (ViewPager) findViewById(R.id.viewpager);//初始化viewpager


        int viewHeight_pop_layout = ScreenUtils.getViewHeight(pop_layout, true);
        int viewHeight_title_LL = ScreenUtils.getViewHeight(title_LL, true);
        int StatusBarHeight = ScreenUtils.getTopStatusBarHeight(this);
        // Pager height is screen height minus the status bar, the bottom panel and the title bar;
        // for example, 1920 − 60 − 300 − 150 = 1410.
        int pager_height = ScreenUtils.getScreenHeight(this) - StatusBarHeight - viewHeight_pop_layout - viewHeight_title_LL;
        // With "N", the description and the confirm button are shown and the pager gets the
        // computed height; with "Y", both are hidden and the pager is resized with the other
        // arguments; any other value keeps the layout from XML.
        if (imageNormal.equals("N")) {
            imager_Tv.setVisibility(View.VISIBLE);
            imageView_Btn.setVisibility(View.VISIBLE);
            ScreenUtils.setViewSize(this, pager, -1, pager_height);
        } else if (imageNormal.equals("Y")) {
            imager_Tv.setVisibility(View.GONE);
            imageView_Btn.setVisibility(View.GONE);
            ScreenUtils.setViewSize(this, pager, -1, -2);
        }

        // getCount reads the activity's imageUrls field and instantiateItem reads the adapter's
        // images field; both refer to this same list.
        adapter = new SelfPageAdapter(imageUrls);
        pager.setAdapter(adapter);//绑定数据源
        pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Takes a View so it can serve as a click handler; it closes through finish, which deletes the
     * previewed files.
     */
    public void picture_back_id(View v) {
        this.finish();
    }

    public void imageView_Btn(View v) {
        // post queues the JavaScript call on the web view's message queue; finish runs right after
        // and does not wait for it.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:app.imagePreviewBack()");
            }
        });
        this.finish();


    }

    /**
     * Holds the page's image view and is stored as the layout's tag, so a recycled layout skips
     * findViewById.
     */
    public final class ViewHolder {

        ImageView imageView;

    }


    class SelfPageAdapter extends PagerAdapter {


        private LayoutInflater inflater;
        private ArrayList<String> images;
        /**
         * Pages removed by destroyItem are kept here and reused by instantiateItem, oldest first.
         */
        private LinkedList<View> mViewCache = null;




        public SelfPageAdapter(ArrayList<String> images) {
            mViewCache = new LinkedList<View>();
            this.images = images;
            inflater = getLayoutInflater();
        }

        /**
         * Caches in memory only, shows the same placeholder for an empty URI, a failure and while
         * loading, and decodes as RGB_565 at 2 bytes per pixel instead of 4.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                .showImageOnFail(R.drawable.dangkr_no_picture_small)
                .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mViewCache.add((View) object);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            Log.e("test", "getItemPosition ");
            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ViewHolder holder;
            // With an empty cache, a new page is inflated and tagged with its holder; otherwise
            // the oldest cached page and its holder are reused.
            if (mViewCache.size() == 0) {
                imageLayout = inflater.inflate(R.layout.item_pager_image_new, container, false);
                ZoomImageView imageView = (ZoomImageView) imageLayout.findViewById(R.id.image);
                holder = new ViewHolder();
                holder.imageView = imageView;
                imageLayout.setTag(holder);
            } else {

                imageLayout = mViewCache.removeFirst();
                holder = (ViewHolder) imageLayout.getTag();
            }
            Log.e("初始化viewpager", "position = " + position + "------------uri=" + imageUrls.get(position));
            // currentImageUri is shared and only holds the URI of the page created last.
            currentImageUri = images.get(position);
            ImageLoader.getInstance().displayImage(currentImageUri, new ImageViewAware(holder.imageView), options, loadingListener, null);


            // A new listener is set each time, replacing the one from the page's previous use;
            // tapping any image closes the activity.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewSelfActivity.this.finish();
                }
            });


            container.addView(imageLayout, 0);
            // The returned layout is the page's key object, which the pager matches back through
            // isViewFromObject.
            return imageLayout;
        }



        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No adapter state is saved, so restoreState has nothing to read back.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }


        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * Only defers to the superclass.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Each URL that resolves to an existing file is deleted and then gets a media scan broadcast.
     * An exception ends the loop early, but super.finish still runs.
     */
    public void finish() {
        try {
            for (int i = 0; i < imageUrls.size(); i++) {
                // UriUtils resolves each URI to a file path; the scan broadcast after deletion
                // lets the media store update its entry for that path.
                String imgPath = UriUtils.getImageAbsolutePath(this, Uri.parse(imageUrls.get(i)));
                Log.e("imgPath", imgPath);
                File file = new File(imgPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri=Uri.fromFile(file);
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }
}
