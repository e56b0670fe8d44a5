/*
 * Holds one audio entry's string fields, each stored as given by its setter. The image, title, url
 * and duration can be read back, while the id is only written. Fields start as null.
 */
package com.renrania.garbhsanskar.Model;

public class AudioListModel {

    /**
     * The duration is kept as a plain string, so any parsing or formatting of it happens in the
     * caller.
     */
    private String id, image, title, url, duration;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
