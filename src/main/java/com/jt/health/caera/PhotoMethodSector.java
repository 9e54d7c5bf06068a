/*
 * Builds picker Options in three presets and launches the album activity from the given activity,
 * whose onActivityResult later receives the chosen paths. Every preset requests type 1, hides the
 * camera tile, enables preview and disables cropping.
 */
package com.jt.health.caera;

import android.app.Activity;

import com.yalantis.ucrop.ui.AlbumDirectoryActivity;
import com.yalantis.ucrop.util.Options;

/***
 * 获取选择图片的工具类
 * */
public class PhotoMethodSector {
    /***
     * 获取头像图片
     */
    public static void getSinglePhotoForHead(Activity activity) {
        // Unlike the other presets, this one sets select mode 2 and leaves the maximum count
        // unset.
        Options options = new Options();
        options.setType(1);//设置选择类型
        options.setSelectMode(2);
        options.setShowCamera(false); //是否展示拍照
        options.setEnablePreview(true); //是否支持预览
        options.setEnableCrop(false);
        options.setPreviewVideo(false); //是否预览视频图片
        AlbumDirectoryActivity.startPhoto(activity, options);
    }


    /***
     * 获取单张图片,不裁剪
     */
    public static void getSinglePhoto(Activity activity) {
        Options options = new Options();
        options.setType(1);//设置选择类型
        // One image at most; CaeraIDCardActivity reads only the first returned path.
        options.setMaxSelectNum(1);//设置最大选择图片数
        options.setSelectMode(1);
        options.setShowCamera(false); //是否展示拍照
        options.setEnablePreview(true); //是否支持预览
        options.setEnableCrop(false);
        options.setPreviewVideo(false); //是否预览视频图片
        AlbumDirectoryActivity.startPhoto(activity, options);
    }

    /***
     * 获取多张图片
     */
    public static void getMultiplePhotos(Activity activity) {
        Options options = new Options();
        options.setType(1);//设置选择类型
        // Up to five images, each encoded in turn by SectorImagesActivity.
        options.setMaxSelectNum(5);//设置最大选择图片数
        options.setSelectMode(1);
        options.setShowCamera(false); //是否展示拍照
        options.setEnablePreview(true); //是否支持预览
        options.setEnableCrop(false);
        options.setPreviewVideo(false); //是否预览视频图片
        AlbumDirectoryActivity.startPhoto(activity, options);
    }
}
