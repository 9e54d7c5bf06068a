/*
 * Lets a web page running in a CoreWebview use native Android features: date and option pickers,
 * device details, stored login data, phone and camera screens gated by permissions, OCR scanners,
 * image preview, a base64 image store keyed by serno, and a double-press exit. execute checks the
 * action string against a series of independent if blocks, runs whichever one matches, and always
 * returns true. Results go back to the page by loading "javascript:callbackid(...)" on the UI
 * thread, either through setJsArgString and setJsArgObj or through inline runnables. Actions that
 * need a permission first store the callback id and raw arguments in PermissionsEntity, then
 * either open the screen or request the permission with a Myconstant request code.
 */
package com.jt.health.realization;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.ValueCallback;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.jt.health.caera.CaeraActivityHead;
import com.jt.health.caera.CaeraIDCardActivity;
import com.jt.health.caera.SectorImagesActivity;
import com.jt.health.constant.Myconstant;
import com.jt.health.core.CoreActivityInterface;
import com.jt.health.core.CorePlugin;
import com.jt.health.core.CoreWebview;
import com.jt.health.entity.PermissionsEntity;
import com.jt.health.gallery.ImageViewSelfActivity;
import com.jt.health.gallery.ImgViewPagerActivity;
import com.jt.health.module.HealthModuleActivity;
import com.jt.health.update.UpdateManagerUtils;
import com.jt.health.utils.BitmapUtil;
import com.jt.health.utils.Des3;
import com.jt.health.utils.DeviceUtil;
import com.jt.health.utils.FileOperationUtil;
import com.jt.health.utils.IntenetUtil;
import com.jt.health.utils.IntentSkipUtil;
import com.jt.health.utils.LoginUtil;
import com.jt.health.utils.NetWorkUtil;
import com.jt.health.utils.SPUtil;
import com.jt.health.utils.VersionUtil;
import com.jt.health.view.CustomToast;
import com.jt.health.dalbelia.bank_Card_Sdk.camera.ScanCamera;
import com.jt.health.dalbelia.passportreader.sdk.OCRCameraActivity;
import com.socks.library.KLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用原生功能来操纵页面
 */
public class OneOperation extends CorePlugin {

    /**
     * Registration id read from the "phone_code_sp" preferences in getMobileMsg; an empty value
     * means none is saved yet, and the freshly fetched phone_code is reported instead.
     */
    private String base_phone_code;
    /**
     * phone_code is set only when no id was stored; out_code is the code to preselect in the city
     * picker; city_info_single and city_code_single hold the name and code of the latest match or
     * pick.
     */
    private String phone_code, out_code, city_info_single, city_code_single;
    /**
     * Replaced on every getDate call; the field only keeps the latest selector.
     */
    private TimeSelector timeSelector;
    /**
     * Parallel lists where the same index gives a name and its code; they are rebuilt on each
     * choiceProvinceCity, and the pick listener reads them through these fields at pick time.
     */
    private ArrayList<String> city_name, city_code;
    /**
     * Index the picker opens on; it stays 0 when no entry matches out_code.
     */
    private int city_num;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast, because the current time minus 0 is far above 2000.
     */
    private long oldTime = 0;

    @Override
    public void initialize(CoreActivityInterface core, CoreWebview webview) {
        super.initialize(core, webview);
        // Keeps the core reference that every action uses to reach the hosting activity through
        // getActivity().
        this.core = core;

    }

    /**
     * Only exact action names match, and each branch parses rawArgs itself; malformed JSON throws
     * JSONException out of execute in every branch except previewImages, which catches all
     * exceptions.
     */
    @Override
    public boolean execute(String action, final String callbackid, String rawArgs) throws JSONException {

        if (action.equals("getDate")) {
            Date time = new Date();
            String defaultTime;
            Log.e("默认时间",rawArgs);
            // An empty argument or the literal text "undefined" means no preset, so the wheel
            // starts at today at 00:00; any other value is expected as yyyy-MM-dd and gets "
            // 00:00" appended.
            if ("".equals(rawArgs)||"undefined".equals(rawArgs)){
                defaultTime = new SimpleDateFormat("yyyy-MM-dd").format(time) + " 00:00";
            }else {
                defaultTime = rawArgs +" 00:00";
            }
            // The selectable range runs from January 1st five years before the current year up to
            // today at 00:00, so for current year N the start is "(N-5)-01-01 00:00" and future
            // days cannot be chosen.
            String startTime=Integer.parseInt(DateUtil.format(new Date(),"yyyy"))-5+"-01-01"+" 00:00";
            timeSelector = new TimeSelector(core.getActivity(), new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The selector returns "yyyy-MM-dd HH:mm"; the first 10 characters keep only
                    // the date part for the page.
                    setJsArgString(callbackid, time.substring(0, 10));
                    Log.e("android时间：", time.substring(0, 10));
                }
            }, startTime, new SimpleDateFormat("yyyy-MM-dd").format(time) + " 00:00", defaultTime);
            timeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
            timeSelector.setIsLoop(false);//设置不滚动
            timeSelector.show();
        }

        //选择省市
        if (action.equals("choiceProvinceCity")) {
            // Resetting the lists and the index on every call stops entries from an earlier call
            // from mixing into this one.
            city_name = new ArrayList<>();
            city_code = new ArrayList<>();
            city_num = 0;
            // Expects {"provinceCityList":[{"name":..,"code":..},...],"provinceCityCode":..}; a
            // missing key or a non-object element makes getJSONArray, getString or the cast throw
            // before any picker is shown.
            JSONObject out_json = new JSONObject(rawArgs);
            JSONArray city_array = out_json.getJSONArray("provinceCityList");
            out_code = out_json.getString("provinceCityCode");
            for (int i = 0; i < city_array.length(); i++) {
                JSONObject obj = (JSONObject) city_array.get(i);
                String name = obj.getString("name");
                String in_code = obj.getString("code");
                Log.e("name对应的code", name+"="+in_code);
                city_name.add(name);
                city_code.add(in_code);
            }
            // The loop has no break, so when codes repeat the last matching index wins; with no
            // match, city_num keeps 0 and the first entry is preselected.
            for (int i = 0; i < city_code.size(); i++) {
                city_code_single = city_code.get(i);
                if (city_code_single.equals(out_code)) {
                    city_info_single = city_name.get(i);
                    city_num = i;
                }
            }
            OptionPicker picker = new OptionPicker(core.getActivity(), city_name);
            picker.setOffset(2);
            picker.setTopHeight(55);
            picker.setSubmitTextColor(Color.parseColor("#ffffff"));
            picker.setCancelTextColor(Color.parseColor("#ffffff"));
            picker.setTopBackgroundColor(Color.parseColor("#1FB2A8"));
            picker.setBackgroundColor(Color.WHITE);
            picker.setTextColor(Color.parseColor("#1FB2A8"), Color.parseColor("#292929"));
            picker.setTextSize(20);
            picker.setCancelTextSize(18);
            picker.setSubmitTextSize(18);
            picker.setSelectedIndex(city_num);
            picker.setPressedTextColor(Color.parseColor("#1FB2A8"));
            WheelView.LineConfig config = new WheelView.LineConfig();
            config.setColor(Color.parseColor("#1FB2A8"));//线颜色
            config.setAlpha(100);//线透明度
            picker.setLineConfig(config);
            // Maps the picked index back through the parallel lists and replies {"name","code"}; a
            // JSONException is only printed, so the page then gets no callback.
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    city_info_single = city_name.get(index);
                    city_code_single = city_code.get(index);
                    city_num = index;
                    try {
                        JSONObject toJs = new JSONObject();
                        toJs.put("name", city_info_single);
                        toJs.put("code", city_code_single);
                        setJsArgObj(callbackid, toJs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            picker.show();

        }

        //获取手机特征信息
        if (action.equals("getMobileMsg")) {
            // Reports device details plus a push registration id, fetching and saving that id on
            // the first call and reusing it afterwards.
            KLog.e("查看是否有推送ID：", JPushInterface.getRegistrationID(core.getActivity()));
            SharedPreferences sharedPreferences = core.getActivity().getSharedPreferences("phone_code_sp", Context.MODE_PRIVATE);
            base_phone_code = sharedPreferences.getString("phone_code", "");
            KLog.e("这是文件里的phone_code",base_phone_code);
            // With no saved id, push is resumed, the calling thread pauses 1500 ms, the id is
            // read, push is stopped again, and the id is committed; if an empty id is read, an
            // empty string is saved and the next call takes this path again.
            if (base_phone_code.equals("")){
                JPushInterface.resumePush(core.getActivity());
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                phone_code = JPushInterface.getRegistrationID(core.getActivity());
                JPushInterface.stopPush(core.getActivity());
                KLog.e("这是从接口获得的phone_code", phone_code);
                //保存在基座的id
                SharedPreferences sharedata = core.getActivity().getSharedPreferences("phone_code_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedata.edit();
                editor.putString("phone_code", phone_code);
                editor.commit();
                KLog.e("保存在基座的phone_code", phone_code);
            }
            String device_type="Android";//设备类型
            String phone_brand =DeviceUtil.getManufacturer();//手机品牌
            String phone_model =DeviceUtil.getModel();//手机型号
            String os_version =DeviceUtil.getOsVersion();//操作系统版本号
            String mac_address=DeviceUtil.getMacAddress();//MAC地址
            String  resolution=DeviceUtil.getResolution();//分辨率
            String is_jailbreak=String.valueOf(DeviceUtil.isDeviceRooted());//是否越狱
            // The integer network state from IntenetUtil is sent as its decimal text, with no
            // mapping here.
            String network_types=Integer.toString(IntenetUtil.getNetworkState(core.getActivity()));//网络类型
            JSONObject phoneInfo=new JSONObject();
            phoneInfo.put("device_type",device_type);
            phoneInfo.put("phone_brand",phone_brand);
            phoneInfo.put("phone_model",phone_model);
            phoneInfo.put("os_version",os_version);
            // Chooses the id just fetched when nothing was stored, otherwise the stored one, so
            // both paths fill phone_code.
            if (base_phone_code.equals("")){
                phoneInfo.put("phone_code",phone_code);
            }else {
                phoneInfo.put("phone_code",base_phone_code);
            }
            phoneInfo.put("mac_address",mac_address);
            phoneInfo.put("resolution",resolution);
            phoneInfo.put("is_jailbreak",is_jailbreak);
            phoneInfo.put("network_types",network_types);
            KLog.e("android设备信息",phoneInfo.toString());
            setJsArgObj(callbackid,phoneInfo);
        }

        //保存登录账号信息
        if (action.equals("setLoginUserInfo")) {
            // Push is resumed here because logoutSystem stops it; the raw login JSON is then
            // Des3-encoded and committed under "loginJson" in the "loginUser" preferences.
            if (JPushInterface.isPushStopped(core.getActivity())){
                JPushInterface.resumePush(core.getActivity());
            }
            SharedPreferences sharedata = core.getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedata.edit();
            try {
                rawArgs= Des3.encode(rawArgs);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(action,"加密登录信息失败");
            }
            editor.putString("loginJson",rawArgs);
            editor.commit();
        }

        //获取登录账号信息
        if (action.equals("getLoginUserInfo")) {
            // Reads "loginJson" (default empty), Des3-decodes it and hands the text to the page as
            // a quoted JS string.
            KLog.e("回调",rawArgs);
            SharedPreferences sharedata = core.getActivity().getSharedPreferences("loginUser",Context.MODE_PRIVATE);
            String userData = sharedata.getString("loginJson", "");
            try {
                userData=Des3.decode(userData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(action,"解析登录信息失败");
            }
            // A null result is turned into an empty string, so the page always receives a string
            // argument.
            if (userData==null)
                userData="";
            setJsArgString(callbackid,userData);
        }
        //退出登录
        if(action.equals("logoutSystem")){
            // Clears every key in "loginUser", not just loginJson, and stops push until the next
            // setLoginUserInfo.
            core.getActivity().getSharedPreferences("loginUser",Context.MODE_PRIVATE).edit().clear().commit();
            JPushInterface.stopPush(core.getActivity());
        }

        //获取android版本号
        if (action.equals("getVersion")){
            // Replies with {"version": version name} as read by VersionUtil.
            String version= VersionUtil.getVersionsName(core.getActivity());
            JSONObject VersionNumber=new JSONObject();
            VersionNumber.put("version",version);
             setJsArgObj(callbackid,VersionNumber);
        }

        //android客户端检测是否有更新
        if (action.equals("updataVersion")) {
            // rawArgs is the update information passed to UpdateManagerUtils; when
            // READ_EXTERNAL_STORAGE is missing, this call only requests it and does not run the
            // update check.
            Log.e("下载路径", rawArgs);
            //接收新app的版本信息
            if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},Myconstant.MY_PERMISSIONS_REQUEST_STORAGE);
            } else {
                UpdateManagerUtils myupdata = new UpdateManagerUtils(core.getActivity(),rawArgs);
                myupdata.checkUpdateInfo();
            }
        }

        //拨打联系人电话
        if (action.equals("callContactPhone")) {
            // The callback id and number are stored before the permission check; when CALL_PHONE
            // is granted, rawArgs is the number handed to IntentSkipUtil.skipPhone.
            PermissionsEntity.setCallbackid(callbackid);
            PermissionsEntity.setRawArgs(rawArgs);
            if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.CALL_PHONE},Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }else {
                if (rawArgs!=null){
                    IntentSkipUtil.skipPhone(core.getActivity(), rawArgs);
                }else {
                    CustomToast.INSTANCE.showToast(core.getActivity(), "该电话号码已为空");
                }
            }
        }
        //原生大图预览 进来的都是base64的格式转化为img;用imgurl保存到本地cache
        if (action.equals("enlargePhotos")){
            // Decodes the base64 argument, writes it as a JPEG named with the current milliseconds
            // into the external cache directory, and opens ImgViewPagerActivity with a one-item
            // "imagePath" list holding its file URI.
            Bitmap bitMap= FileOperationUtil.base64ToBitmap(rawArgs);
            String fileName =System.currentTimeMillis()  + ".jpg";
            Uri imageUri=null;
            String bm_path=core.getActivity().getExternalCacheDir().getAbsolutePath();
            File sd =new File(bm_path);
            if (!sd.exists()) {
                sd.mkdirs();
            }
            BitmapUtil.saveFile(bitMap,fileName,bm_path,"ImageUtil.JPEG");
            File file = new File(bm_path+ File.separator+fileName);
            // A URI is made only if the file now exists; otherwise imageUri stays null and the
            // viewer is not opened.
            if(file.exists()) {
                imageUri = Uri.fromFile(file);
            }

            // The file is written even when the call is debounced; only the screen launch is
            // skipped for a second call within one second.
            if (!isFastDoubleClick()){
                Intent intent = new Intent(core.getActivity(), ImgViewPagerActivity.class);
                ArrayList<String> list = new ArrayList<>();
                if(imageUri!=null) {
                    Log.e("保存的imageUri","预览图片"+imageUri.toString());
                    list.add(imageUri.toString());
                    Bundle b = new Bundle();
                    b.putSerializable("imagePath", list);
                    Log.e("enlargePhotos", list.toString());
                    intent.putExtras(b);
                    core.getActivity().startActivity(intent);
                }
            }
        }


        //进来的都是base64的格式转化为img的地址;用list集合保存
        if (action.equals("previewPhotos")) {
            // Expects {"i": start index, "pic": [{"imageBase64": ..}, ...]}; each picture is saved
            // to the cache and its file URI collected, and ImgViewPagerActivity opens at position
            // i.
            JSONObject preview_json = new JSONObject(rawArgs);
            int position= preview_json.optInt("i");
            JSONArray pic_array =preview_json.optJSONArray("pic");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i< pic_array.length(); i++) {
                JSONObject pic_json = (JSONObject) pic_array.get(i);
                Bitmap bitMap= FileOperationUtil.base64ToBitmap(pic_json.optString("imageBase64"));
                // Adding the loop index keeps names distinct within the same millisecond; for
                // example three pictures at time T give T_0.jpg, T_1.jpg and T_2.jpg.
                String fileName =System.currentTimeMillis() + "_" + i + ".jpg";
                Uri imageUri=null;
                String path=core.getActivity().getExternalCacheDir().getAbsolutePath();
                File sd =new File(path);
                if (!sd.exists()) {
                    sd.mkdirs();
                }
                BitmapUtil.saveFile(bitMap,fileName,path,"ImageUtil.JPEG");
                File file = new File(path+ File.separator+fileName);
                if(file.exists()) {
                    imageUri = Uri.fromFile(file);
                    Log.e("保存的imageUri","预览图片"+imageUri.toString());
                }
                // A picture whose file is missing is left out of the list, which moves later
                // pictures down by one while position stays as sent.
                if(imageUri!=null) {
                    String imagePath =imageUri.toString();
                    Log.e("保存的imagePathi","预览图片"+imagePath);
                    list.add(imagePath);

                }
            }
            if (!isFastDoubleClick()){
                Intent intent = new Intent(core.getActivity(), ImgViewPagerActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("imagePath", list);
                Log.e("previewPhotos",list.toString());
                b.putInt("position",position);
                intent.putExtras(b);
                core.getActivity().startActivity(intent);
            }
        }

        //打开多图拍照/选择页面
        if (action.equals("cameraPhotoesAlbum")) {
            // Passes the callback under "jsname" and the raw arguments straight to
            // SectorImagesActivity; no permission is checked in this branch.
            Intent intent = new Intent(core.getActivity(),  SectorImagesActivity.class);
            intent.putExtra("jsname",callbackid);
            intent.putExtra("rawArgs",rawArgs);
            core.getActivity().startActivity(intent);
        }

        //头像拍照
        if (action.equals("HeadPortrait")) {
            // Camera permission check and launch happen in cameraphotoHead.
            cameraphotoHead(callbackid,rawArgs);
        }
        //身份证拍照
        if (action.equals("cameraPhotoAlbum")) {
            // Camera permission check and launch happen in cameraphoto.
            cameraphoto(callbackid,rawArgs);
        }
        //用于H5缩略图的加载
        if (action.equals("getThumbnail")) {
            // rawArgs is the serno key; the stored base64 (empty if absent) is returned as
            // {"serno","imageBase64"} with the same URL form as setJsArgObj.
            Log.e("rawArgs", rawArgs);
            Log.e("callbackid", callbackid);
            final JSONObject  toJs = new JSONObject();
            String imageBase64=(String) SPUtil.get(core.getActivity(), rawArgs, "");
            toJs. put("serno", rawArgs);
            toJs. put("imageBase64", imageBase64);
            core. getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    webview. loadUrl("javascript:" + callbackid + "(" + toJs + ")");
                }
            } );
        }
        //用于设置缩略图 SPUtil
        if (action.equals("setThumbnail")) {
            // Stores the "thumbnail" value under the serno key. setPictures writes under the same
            // key, so the later write wins, and getThumbnail and gainPictures both read that same
            // entry.
            JSONObject thumbnail_json = new JSONObject(rawArgs);
            String serno =thumbnail_json.optString("serno");
            String imageBase64= thumbnail_json.optString("thumbnail");
            SPUtil.putAndApply(core.getActivity(), serno, imageBase64);
        }

        //用于H5图片的加载
        if (action.equals("gainPictures")) {
            // Takes a JSON array of serno strings and replies with an array of
            // {"serno","imageBase64"} in the same order, using "" for keys with nothing stored; a
            // non-string element fails the String cast.
            JSONArray arry = new JSONArray(rawArgs);
            final JSONArray toJsArr=new JSONArray();
            for (int i = 0; i < arry.length(); i++) {
                String serno = (String) arry.get(i);
                String imageBase64 = (String) SPUtil.get(core.getActivity(), serno, "");
                JSONObject toJs = new JSONObject();
                toJs.put("serno", serno);
                toJs.put("imageBase64", imageBase64);
                toJsArr.put(i, toJs);
            }
            core.getActivity().runOnUiThread(new Runnable() {
                // evaluateJavascript needs API 19 and must run on the UI thread; its return value
                // is received and ignored.
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    // 此方法必须要在UI线程中调用
                    // evaluateJavascript 需要 4.4 及以上版本
                    webview.evaluateJavascript("javascript:" + callbackid + "(" + toJsArr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //这里的value 即为调用js方法的return值
                        }
                    });
                }
            });
        }

        //用于设置高清图片 SPUtil
        if (action.equals("setPictures")) {
            Log.e("图片保存rawArgs", rawArgs);
            Log.e("图片保存callbackid", callbackid);
            // Expects [{"serno","imageBase64"}, ...]; getString throws on a missing key and stops
            // the loop, but entries applied before it stay saved.
            JSONArray arr = new JSONArray(rawArgs);
         KLog.e("保存的图片长度：",arr.length());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                String serno = obj.getString("serno");
                String imageBase64 = obj.getString("imageBase64");
                SPUtil.putAndApply(core.getActivity(), serno, imageBase64);
            }
        }

        //原生大图预览
        if (action.equals("previewImages")) {
            // Works like enlargePhotos but opens ImageViewSelfActivity and also passes serno,
            // image_describe, problemflag, titleTip and the callback id; absent keys become ""
            // through optString.
            Log.e("rawArgs", rawArgs);
            Log.e("callbackid", callbackid);
            try {
                JSONObject json_pic = new JSONObject(rawArgs);
                String serno =json_pic.optString("serno");
                String imageBase64=json_pic.optString("imageBase64");
                String image_describe=json_pic.optString("image_describe");
                String problemflag=json_pic.optString("problemflag");
                String titleTip=json_pic.optString("titleTip");

                Log.e("serno", serno);
                Log.e("imageBase64", imageBase64);
                Log.e("image_describe", image_describe);
                Log.e("problemflag", problemflag);

                Bitmap bitMap= FileOperationUtil.base64ToBitmap(imageBase64);
                String fileName =System.currentTimeMillis()  + ".jpg";
                Uri imageUri=null;
                String bm_path=core.getActivity().getExternalCacheDir().getAbsolutePath();
                File sd =new File(bm_path);
                if (!sd.exists()) {
                    sd.mkdirs();
                }
                BitmapUtil.saveFile(bitMap,fileName,bm_path,"ImageUtil.JPEG");
                File file = new File(bm_path+ File.separator+fileName);
                if(file.exists()) {
                    imageUri = Uri.fromFile(file);
                }

                if (!isFastDoubleClick()){
                    Intent intent = new Intent(core.getActivity(), ImageViewSelfActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    if(imageUri!=null) {
                        Log.e("保存的imagePathi","预览图片"+imageUri.toString());
                        list.add(imageUri.toString());
                        Bundle b = new Bundle();
                        b.putSerializable("imagePath", list);
                        b.putString("serno", serno);
                        b.putString("image_describe", image_describe);
                        b.putString("problemflag", problemflag);
                        b.putString("callbackid", callbackid);
                        b.putString("titleTip", titleTip);
                        Log.e("enlargePhotos", list.toString());
                        intent.putExtras(b);
                        core.getActivity().startActivity(intent);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //当前页面为首页 两击返回键才能退出程序
        if (action.equals("canNotGoBack")) {
            // Two calls less than 2000 ms apart close the activity. Example: a call at 10000 shows
            // the toast and sets oldTime to 10000; a call at 11500 (1500 ms later) finishes; a
            // call at 12500 instead shows the toast again and resets oldTime.
            long current_time = System.currentTimeMillis();
            if (current_time - oldTime < 2000) {
                core.getActivity().finish();
            } else {
                CustomToast.INSTANCE.showToast(core.getActivity(), "再按一次退出程序");
                oldTime = current_time;
            }
        }

        //通用证件OCR扫描
        if ("ocrScan".equals(action)) {
            // CAMERA alone decides whether to request, but the request also asks for
            // WRITE_EXTERNAL_STORAGE; the fixed nMainId, flag and scantype values go to
            // OCRCameraActivity as they are.
            PermissionsEntity.setCallbackid(callbackid);
            PermissionsEntity.setRawArgs(rawArgs);
            if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_OCR_IDCARD);
            }else {
                Intent intent = new Intent(core.getActivity(), OCRCameraActivity.class);
                intent.putExtra("JSName",callbackid);
                intent.putExtra("nMainId", 2);
                intent.putExtra("devcode",Myconstant.IDCARD);
                intent.putExtra("flag", 0);
                intent.putExtra("scantype", 0);
                core.getActivity().startActivity(intent);
            }
        }

        //通用银行卡扫描
        if ("ocrScanBank".equals(action)) {
            PermissionsEntity.setCallbackid(callbackid);
            PermissionsEntity.setRawArgs(rawArgs);
            if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_OCR_BANKCARD);
            }else {
                Intent intent =new Intent(core.getActivity(), ScanCamera.class);
                intent.putExtra("JSName",callbackid);
                intent.putExtra("devcode",Myconstant.BANKCARD);
                intent.putExtra("CopyrightInfo", "");
                core.getActivity().startActivity(intent);
            }
        }

        //有网络时打开健康模块页面
        if (action.equals("setHealthModule")){
            Log.e(action,"参数："+rawArgs);
            // Nothing happens, and no callback is sent, when the argument is empty or no network
            // is connected; otherwise the argument is passed as the "HealthModule" extra with
            // request code 0.
            if (!TextUtil.isEmpty(rawArgs)&&NetWorkUtil.isNetworkConnected(core.getActivity())){
                Intent intent = new Intent(core.getActivity(), HealthModuleActivity.class);
                intent.putExtra("HealthModule",rawArgs);
                core.getActivity().startActivityForResult(intent,0);
            }
        }
        // Returned for every action, including unknown ones.
        return true;

    }

    /**
     * Opens the ID card camera screen. The callback and arguments are stored first; the check
     * looks only at CAMERA, while the request also asks for WRITE_EXTERNAL_STORAGE with the
     * single-photo request code.
     */
    public void cameraphoto(String callbackid, String rawArgs) {
        PermissionsEntity.setCallbackid(callbackid);
        PermissionsEntity.setRawArgs(rawArgs);
        if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_SINGLE);
        }else {
            Intent intent = new Intent();
            intent.setClass(core.getActivity(),  CaeraIDCardActivity.class);
            intent.putExtra("jsname",callbackid);
            intent.putExtra("rawArgs",rawArgs);
            core.getActivity().startActivity(intent);
        }
    }

    /**
     * Same flow as cameraphoto with the condition reversed: it opens CaeraActivityHead when CAMERA
     * is granted, otherwise it requests with the head request code.
     */
    public void cameraphotoHead(String callbackid, String rawArgs) {
        PermissionsEntity.setCallbackid(callbackid);
        PermissionsEntity.setRawArgs(rawArgs);
        if (ContextCompat.checkSelfPermission(core.getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent   intent = new Intent();
            intent.setClass(core.getActivity(),  CaeraActivityHead.class);
            intent.putExtra("jsname",callbackid);
            intent.putExtra("rawArgs",rawArgs);
            core.getActivity().startActivity(intent);
        }else {
            ActivityCompat.requestPermissions(core.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_HEAD);
        }
    }

    // 最后一次点击的时间
    private static long lastClickTime;

    /**
     * 是否是快速点击
     */
    public static boolean isFastDoubleClick() {
        // lastClickTime is static, so the one-second window is shared by every instance. It moves
        // only on accepted calls, so rapid taps are measured from the last accepted one: after an
        // accepted call at 5000, calls at 5400 and 5900 are fast, and 6000 (exactly 1000) is
        // accepted. An elapsed time of zero or less counts as not fast, and the first call is
        // accepted because the time starts at 0.
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (0 < elapsedTime && elapsedTime < 1000) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    /**
     * JSONObject.quote escapes the text into a JS string literal, so quotes or line breaks in it
     * cannot end the argument early; loadUrl is posted to the UI thread because the WebView must
     * be used there.
     */
    public void setJsArgString(final String callbackid, final String text) {
        core.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 以转义后的 JS 字符串字面量传参
                webview.loadUrl("javascript:" + callbackid + "(" + JSONObject.quote(text) + ")");
            }
        });
    }

    /**
     * The object's toString is JSON, which reads as a JS object literal; callbackid is inserted
     * unescaped and must be a callable JS expression.
     */
    public void setJsArgObj(final String callbackid, final JSONObject obj) {
        core.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:" + callbackid + "( " + obj + " )");
            }
        });
    }

    /**
     * Same as setJsArgObj, but the argument is a JSON array literal.
     */
    public void setJsArgArr(final String callbackid, final JSONArray arr) {
        core.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:" + callbackid + "( " + arr + " )");
            }
        });
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    JPushInterface.setAliasAndTags(core.getActivity(), LoginUtil.getDeviceId(core.getActivity()), null, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

}
