/*
 * Holds one image's id and image string. Only the image is read back, as ImageAdapter loads it.
 */
package com.renrania.garbhsanskar.Model;

public class ImageModel {

    private String imgId, image;

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
