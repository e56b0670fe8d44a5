/*
 * Holds a video's id, duration, url, image and title as strings. VideoListModel extends it with a
 * type and Hindi and Gujarati titles. Every field except the id has a getter, and unset fields
 * read as null.
 */
package com.renrania.garbhsanskar.Model;

public class VideoListModel1 {

    private String id, videoDuration, videoUrl, videoImage, videoTitle;

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
}
