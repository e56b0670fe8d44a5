/*
 * Holds one guideline's id, description and image string. Each setter stores its value as given,
 * and each getter returns it or null if unset.
 */
package com.renrania.garbhsanskar.Model;

public class GuideLineModel {

    private String id, desc, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
