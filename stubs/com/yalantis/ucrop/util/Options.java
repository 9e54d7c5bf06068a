/*
 * Stand-in for the album picker's options (see AlbumDirectoryActivity). The picker uses
 * maxSelectNum; the other choices are kept as set.
 */
package com.yalantis.ucrop.util;

public class Options {
    private int type;
    private int selectMode;
    private int maxSelectNum = 1;
    private boolean showCamera;
    private boolean enablePreview;
    private boolean enableCrop;
    private boolean previewVideo;

    public void setType(int type) {
        this.type = type;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }
}
