/*
 * Picks a head portrait: the argument "photoAlbum" opens single-photo album selection, and any
 * other argument takes the parent's camera path; rawArgs must not be null.
 */
package com.jt.health.caera;

/***
 * 头像：拍照或从相册选取一张图片，并返回给H5
 */
public class CaeraActivityHead extends CaeraIDCardActivity {

    @Override
    protected void takePhoto(String rawArgs) {
        if (rawArgs.equals("photoAlbum")) {
            PhotoMethodSector.getSinglePhotoForHead(this);
        } else {
            super.takePhoto(rawArgs);
        }
    }
}
