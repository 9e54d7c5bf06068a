/*
 * Shows a web page in a WebView, driven by a JSON string passed in the launching intent's
 * "HealthModule" extra. onCreate builds the layout and a loading dialog. initView configures the
 * WebView and its image-picker hooks. setCookies then parses the JSON, writes the user fields as
 * cookies, installs a client that intercepts navigation, and loads the page either by GET or by
 * POST of URL-encoded form data. For the "jtapp-card" flag, the POST waits briefly for a location
 * fix: the location listener and the one-second MyCount timer race each other through the shared
 * isGPSOK flag, datamap, pageUrl and webView. AndPermission results come back through onSucceed
 * and onFailed, which resume locating or dialing, and onDestroy unregisters location, cancels the
 * timer and clears cookies.
 */
package com.jt.health.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.health.R;
import com.jt.health.constant.Myconstant;
import com.jt.health.utils.CustomProgress;
import com.jt.health.utils.LocationUtils;
import com.jt.health.utils.LogUtil;
import com.jt.health.utils.MyActivityManager;
import com.jt.health.utils.NetWorkUtil;
import com.jt.health.utils.SystemUtils;
import com.jt.health.view.DialogCallPhone;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements PermissionListener so that AndPermission, fed from onRequestPermissionsResult,
 * reports grants and denials to onSucceed and onFailed, and OnClickListener for the back and close
 * buttons in the title bar.
 */
public class HealthModuleActivity extends Activity implements View.OnClickListener,PermissionListener {

    private RelativeLayout moduleAction;
    private TextView title;
    private CustomProgress progress;
    private WebView webView;
    /**
     * Callback from the older openFileChooser hooks; it is held until onActivityResult answers
     * request FILECHOOSER_RESULTCODE, then set back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The two request codes let onActivityResult tell which chooser path, and so which pending
     * callback, a returned result belongs to.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Array-form callback from onShowFileChooser; onActivityResult always answers it, passing an
     * empty array on cancel, and then clears it.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Set to true by the first location callback; MyCount.onFinish reads it so that the timer
     * loads the page only when no fix has arrived.
     */
    private boolean isGPSOK = false;
    private double mLatitude;
    private double mLongitude;
    private String mCardId;
    /**
     * Used as the cookie URL and as the target of every load and post.
     */
    private String pageUrl;
    /**
     * Holds a "tel:" URL while the CALL_PHONE request is pending, so that onSucceed can show the
     * dialog later; cleared after the call is placed.
     */
    private String tel;
    /**
     * Form fields for the POST; null unless pageFlag is one of the two handled values. The
     * location listener writes the coordinates into it.
     */
    private Map<String, String> datamap;
    /**
     * Encoded form of datamap; onSucceed reuses it when the location permission arrives later.
     */
    private String postData;
    /**
     * Timer started with the location listener; kept here so onDestroy can cancel it.
     */
    private MyCount mc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//可以没有标题

        // Replaces the resource configuration with defaults (for example font scale 1) before
        // inflating, so the layout is built from default values rather than the device's settings.
        Resources res = getResources();
        Configuration cofig = new Configuration();
        cofig.setToDefaults();
        res.updateConfiguration(cofig, res.getDisplayMetrics());

        setContentView(R.layout.activity_health_module);
        moduleAction = (RelativeLayout) findViewById(R.id.module_action);
        // The title bar starts visible; the fullscreen command hides it and goBack shows it again.
        moduleAction.setVisibility(View.VISIBLE);

        // The loading dialog cannot be cancelled, and its cancel listener does nothing;
        // onPageFinished dismisses it.
        progress = CustomProgress.showLoadding(HealthModuleActivity.this, "数据正在加载中...", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        MyActivityManager mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
        // initView must run first, because setCookies writes to title and webView.
        initView();
        setCookies();
    }

    /**
     * Any exception thrown before a load call, including a JSON parse failure, is only printed,
     * and nothing is loaded in that case.
     */
    private void setCookies() {
        try {
            String healthModule =  getIntent().getStringExtra("HealthModule");
            //解析后台传输数据
            JSONObject object = new JSONObject(healthModule);
            // optString returns an empty string for absent keys, so a missing field becomes an
            // empty cookie instead of an exception.
            String userId = object.optString("userId");
            String userName = object.optString("userName");
            String customerno = object.optString("customerno");
            String userMobile = object.optString("userMobile");
            String userSex = object.optString("userSex");
            String userBirthday = object.optString("userBirthday");
            mCardId = object.optString("cardId");
            pageUrl = object.optString("pageUrl");
            String pageTitle = object.optString("pageTitle");
            title.setText(pageTitle);
            String pageFlag = object.optString("pageFlag"); //有此标志，则以POST方式请求

            setCookie("userId", userId);
            setCookie("userName", userName);
            setCookie("userMobile", userMobile);
            setCookie("userSex", userSex);
            setCookie("userBirthday", userBirthday);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    //不同的资讯标签跳到不同的页面
                    if(!NetWorkUtil.isNetworkConnected(HealthModuleActivity.this) && !url.startsWith("control://goLogin")){
                        Toast.makeText(HealthModuleActivity.this,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        return true;
                    }else {
                        // URLs ending in ".pdf" open in PdfActivity with the URL as the "pdfUri"
                        // extra, instead of loading in the WebView.
                        if(url.endsWith(".pdf")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_pdf = new Intent(HealthModuleActivity.this,PdfActivity.class);
                                    intent_pdf.putExtra("pdfUri",url);
                                    startActivity(intent_pdf);
                                }
                            });
                            return true;
                        }

                        if (url.startsWith("control://video/fullscreen")) {
                            ((Activity) view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            setFullScreen();
                            moduleAction.setVisibility(View.GONE);
                            return true;
                        }else if (url.startsWith("control://video/normalscreen")) {
                            ((Activity) view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return true;
                        }else if (url.startsWith("control://video/play")) {
                            // Runs script in the page that calls play() on every video element;
                            // the audio command below does the same for audio elements.
                            view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                            return true;
                        }else if (url.startsWith("control://audio/play")) {
                            view.loadUrl("javascript:(function() { var audios = document.getElementsByTagName('audio'); for(var i=0;i<audios.length;i++){audios[i].play();}})()");
                            return true;
                        }else if (url.startsWith("control://goLogin")) {
                            Intent mIntent = new Intent();
                            //向上一个页面返回结果，这里可根据需求，并使上一个页面跳转登陆页面
                            HealthModuleActivity.this.setResult(33, mIntent);
                            finish();
                            return true;
                        }else if (url.startsWith("tel:")) {//电话调用
                            // Without CALL_PHONE, the URL is kept in tel and permission is
                            // requested, and onSucceed shows the dialog; with the permission, the
                            // dialog opens at once.
                            if(!AndPermission.hasPermission(HealthModuleActivity.this, Manifest.permission.CALL_PHONE)){
                                tel = url;
                                //申请拨号权限
                                AndPermission.with(HealthModuleActivity.this).requestCode(Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE).permission(Manifest.permission.CALL_PHONE).send();
                                return true;
                            }else {
                               showDialog(url);
                                return true;
                            }
                        }
                        // Every other URL gets the default handling, so the WebView loads it
                        // itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                //页面加载完之后关闭loading圈
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Dismisses the dialog only on the first page finish; setting it to null
                        // makes later page finishes skip this.
                        if(progress != null && progress.isShowing()){
                            progress.dismiss();
                            progress = null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Both values are reset so that the default branch leaves them null.
            datamap = null;
            postData = null;
            // Card flag: cardNo and cardId both get mCardId, and the coordinates stay empty until
            // the location listener fills them. This is the only branch that falls through to the
            // location step below.
            if(object.optString("pageFlag").equals("jtapp-card")){
                //团体保险卡包跳转  -- cardId：卡号（和cardId一致）
                datamap = new HashMap<String, String>();
                datamap.put("cardNo",mCardId);
                datamap.put("cardId",mCardId);
                datamap.put("latitude", "");
                datamap.put("longitude", "");
                datamap.put("userName", userName);
                datamap.put("userId", userId);
                datamap.put("partnerDomain", "partner.example");
                 postData = concatParams(datamap);
            }else if(object.optString("pageFlag").equals("jtapp-phy")){
                //体侦跳转  -- cardNo：卡号
                datamap = new HashMap<String, String>();
                datamap.put("cardNo",mCardId);
                datamap.put("latitude", "");
                datamap.put("longitude", "");
                datamap.put("userName", userName);
                // For this flag userId is taken from customerno, and the form is posted at once
                // without waiting for location.
                datamap.put("userId", customerno);
                datamap.put("partnerDomain", "examplecorp");
                 postData = concatParams(datamap);
                webView.postUrl(pageUrl, postData.getBytes());
                return;
            }else {//过滤掉其他跳转
                webView.loadUrl(pageUrl);
                return;
            }
            try {
                //检测应用定位权限
                if(!LocationUtils.isLocationEnabled()){
                    // With location services off, the form is posted at once with empty
                    // coordinates.
                    webView.postUrl(pageUrl, postData.getBytes());
                    Toast.makeText(HealthModuleActivity.this, "亿保mCardId1:" + mCardId + "  userName:" + userName, Toast.LENGTH_LONG).show();
                    Toast.makeText(HealthModuleActivity.this, "您的操作需要位置信息，请先开启GPS", Toast.LENGTH_LONG).show();
                }else{
                    String [] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};
                    // With coarse location granted and the listener registered, the page waits for
                    // whichever comes first: a fix, or the end of the timer.
                    if (AndPermission.hasPermission(HealthModuleActivity.this, PERMISSIONS)) {
                        if(LocationUtils.register(HealthModuleActivity.this, mListener)){
                            // MyCount(1000, 300) calls onFinish after 1000 ms and onTick about
                            // every 300 ms in between, so roughly three ticks.
                            mc = new MyCount(1000, 300,postData);
                            mc.start();
                        }else {
                            webView.postUrl(pageUrl, postData.getBytes());
                        }
                    }else {
                        // Without the permission, the form is posted now with empty coordinates
                        // and the permission is requested; if it is granted, onSucceed starts
                        // locating again.
                        webView.postUrl(pageUrl, postData.getBytes());
                        AndPermission.with(HealthModuleActivity.this).requestCode(Myconstant.MY_PERMISSIONS_REQUEST_LOCATION).permission(PERMISSIONS).send();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // If the location step throws, the form is still posted with empty coordinates.
                webView.postUrl(pageUrl, postData.getBytes());
            }
        } catch (Exception e) {
            //异常返回
            e.printStackTrace();
        }
    }

    //显示拨号提示框
    private void showDialog(final String url){
        // The dialog shows the number without its scheme, for example "tel:123" appears as "123",
        // while the call intent still uses the full URL. ACTION_CALL dials directly, which is why
        // CALL_PHONE is needed.
        final DialogCallPhone dialogCallPhone = new DialogCallPhone(HealthModuleActivity.this,url.replace("tel:",""));
        dialogCallPhone.show();
        dialogCallPhone.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCallPhone.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                startActivity(intent);
                // Clears the pending number so that a later permission grant does not show the
                // dialog again.
                tel = "";
            }
        });
    }

    @NonNull
    private void setCookie(String cookieKey, String cookieValue) {
        try {
            CookieSyncManager.createInstance(HealthModuleActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String value = String.format(cookieKey + "=%s", URLEncoder.encode(cookieValue));
            String content = String.format(";domain=%s", "partner.example");
            String path = String.format(";path=%s", "/");
            cookieManager.setCookie(pageUrl, value + content + path);
            CookieSyncManager.getInstance().sync();
            LogUtil.e("cookie", "cookie:" + cookieManager.getCookie(pageUrl));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initView(){
        LinearLayout back = (LinearLayout) findViewById(R.id.module_back);
        TextView close = (TextView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.module_title);

        back.setOnClickListener(this);
        close.setOnClickListener(this);

        //WebView初始化
        webView = (WebView) findViewById(R.id.module_webView) ;
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Stores geolocation permission data in the app-private "database" directory.
        webView.getSettings().setGeolocationDatabasePath(dir);//GPS定位

        //处理h5上传图片
        webView.setWebChromeClient(new WebChromeClient(){
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }


            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(uploadMsg);
                // Returning true commits to calling uploadMsg later, which onActivityResult does
                // on both success and cancel.
                return true;
            }
        });
        final String userAgent = webView.getSettings().getUserAgentString();
        // Adds markers to the default user agent, so every request from this WebView carries them.
        webView.getSettings().setUserAgentString(userAgent + ";ExampleCorp Android;supportFitnessTrainer");// 设置userAgent
    }

    /**
     * Keeps the callback and opens a chooser over any app that can return an openable image.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Wraps the image request in ACTION_CHOOSER so the user picks the source app from a list
        // titled "Image Chooser".
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or missing data returns null to the page; the callback is cleared
        // afterward so the next chooser starts fresh.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // A pending callback with no matching result is skipped, which keeps a stray result
            // from reaching it.
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (intent == null || resultCode != RESULT_OK)
                    ? null
                    : intent.getData();
            // On cancel an empty array is passed instead of nothing, because the page's request
            // must still be answered.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always goes through goBack and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //点击后退按钮，竖屏切换时让H5切换竖屏
    private void goBack(){
        // Back works in three steps: in landscape it leaves fullscreen and calls the page's
        // exitFullScreen(); otherwise it steps back in WebView history; with no history left it
        // closes the activity.
        Configuration newConfig = getResources().getConfiguration();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            moduleAction.setVisibility(View.VISIBLE);
            webView.loadUrl("javascript:exitFullScreen()");
        }else if(webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and the timer, so neither reaches the WebView after destroy.
        LocationUtils.unregister();
        if (mc != null) {
            mc.cancel();
        }
        CookieSyncManager.createInstance(HealthModuleActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears every cookie in the app's WebView store, not only the five
        // written by setCookies.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.module_back://返回按钮

                goBack();
                break;
            case R.id.close://关闭按钮
                finish();
                break;
            default:
                break;
        }
    }

    //设置全屏
    private void setFullScreen() {
        // Undone by quitFullScreen, which goBack calls when leaving landscape.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //退出全屏
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //定义LocationListener监听位置变化
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Set first, so a timer that ends after this point does not load the page a second
            // time.
            isGPSOK = true;
            try {
                String postData ;
                //不为空,显示地理位置经纬度
                if(SystemUtils.isNotEmpty(location)) {
                    Log.e("getLastKnownLocation", "纬度:" + location.getLatitude() + "\n经度:" + location.getLongitude());
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    // Writes the coordinates into the shared datamap, replacing the empty strings
                    // put there in setCookies.
                    datamap.put("latitude", String.valueOf(mLatitude));
                    datamap.put("longitude", String.valueOf(mLongitude));
                }else {
                    Log.e("onLocationChanged", "GSP未打开," + "获取地址信息失败");
                }
                // Encodes the form again with the coordinates, for example latitude 31.5 becomes
                // "latitude=31.5". Field order follows HashMap iteration, not insertion order.
                postData = concatParams(datamap);
                webView.postUrl(pageUrl, postData.getBytes());
            }catch (Exception e){
                e.printStackTrace();
                // Falls back to a GET with cardId and empty coordinates in the query string.
                String url = pageUrl + "?cardId=" + mCardId + "&latitude=" + "&longitude=";
                webView.loadUrl(url);
            }
            //取消绑定位置监听，防止Leaked
            LocationUtils.unregister();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            switch (status) {
                // Only logs each provider status; loading does not depend on status changes.
                case LocationProvider.AVAILABLE:
                    LogUtil.e("onStatusChanged","当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    LogUtil.e("onStatusChanged","当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    LogUtil.e("onStatusChanged","当前GPS状态为暂停服务状态");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            //Provider被enable时触发此函数，比如GPS被打开
            LogUtil.e("onProviderEnabled","provider被enable时触发此函数，比如GPS被打开");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Provider被disable时触发此函数，比如GPS被关闭
            LogUtil.e("onProviderDisabled","provider被disable时触发此函数，比如GPS被关闭");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to AndPermission, which calls onSucceed or onFailed on this
        // activity.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        if(requestCode == Myconstant.MY_PERMISSIONS_REQUEST_LOCATION){
            //重新启动定位，更新经纬度
            if(LocationUtils.register(this, mListener)){
                mc = new MyCount(1000, 300,postData);
                mc.start();
            }else {
                webView.postUrl(pageUrl, postData.getBytes());
            }
        }else if(requestCode == Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE){//拨号申请成功
            // Shows the dialog only if a tel: URL was stored while the request was pending.
            if(SystemUtils.isNotEmpty(tel)){
                showDialog(tel);
            }
        }
    }

    //权限申请失败回调
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        if (requestCode == Myconstant.MY_PERMISSIONS_REQUEST_LOCATION) {
            // shouldShowRequestPermissionRationale returns false once the user has denied for
            // good, and then a dialog sends the user to system settings.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                AndPermission.defaultSettingDialog(this, Myconstant.MY_PERMISSIONS_REQUEST_LOCATION)//拒绝后弹窗
                        .setTitle("权限申请失败")
                        .setMessage("定位权限请求失败，如果您想正常使定位服务，请到设置里开启该权限")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        } else if(requestCode == Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE){


            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                AndPermission.defaultSettingDialog(this, Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE)//拒绝后弹窗
                        .setTitle("权限申请失败")
                        .setMessage("拨号权限请求失败，如果您想正常使拨号服务，请到设置里开启该权限")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    }
    //定时，一秒后若仍未定位成功则直接加载页面
    class MyCount extends CountDownTimer {
        /**
         * Form to post when the timer ends; a null or empty value makes onFinish use a plain GET
         * instead.
         */
        String myData;
        public MyCount(long millisInFuture, long countDownInterval,String data) {
            super(millisInFuture, countDownInterval);
            myData = data;
        }
        @Override
        public void onFinish() {
            //判断
            if(!isGPSOK ){
                if(myData != null && !myData.isEmpty()){
                    webView.postUrl(pageUrl, myData.getBytes());
                }else {
                    webView.loadUrl(pageUrl);
                }

            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks only log; the decision happens in onFinish.
            LogUtil.e("****************","***************millisUntilFinished************");
        }
    }
    /**
     * An empty map gives null. Each entry becomes "key=value&" with the value UTF-8 URL-encoded
     * and the key left as is, for example {cardNo: "A 1"} becomes "cardNo=A+1&" before trimming.
     */
    private static String concatParams( Map<String, String> params) throws UnsupportedEncodingException {
        if (params.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = params.keySet();
        Iterator<String> iter = keys.iterator();
        while(iter.hasNext()) {
            String key = iter.next();
            String value = URLEncoder.encode(params.get(key),"UTF-8");
            sb.append(String.format("%s=%s&", key, value));
        }
        // With at least one entry there is always a trailing "&", and this removes it.
        sb.deleteCharAt(sb.lastIndexOf("&"));
        return sb.toString();
    }

}
