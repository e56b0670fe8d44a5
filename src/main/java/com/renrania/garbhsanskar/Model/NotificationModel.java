/*
 * Holds one notification's fields as strings. The title, message, time, image, button name and url
 * each have a setter and a getter, while the id and shre_msg are only set. Every field starts as
 * null, so a getter called before its setter returns null.
 */
package com.renrania.garbhsanskar.Model;

public class NotificationModel {

    /**
     * The time is stored as the raw string it was given; no date parsing happens here, so its
     * format is the caller's.
     */
    private String id, notificationTitle, image, notificationMsg, notificationTime, shre_msg, button_name, url;

    public void setId(String id) {
        this.id = id;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNotificationMsg() {
        return notificationMsg;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setShre_msg(String shre_msg) {
        this.shre_msg = shre_msg;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
