package com.renrania.garbhsanskar.Model;

/**
 * A guideline video: a task video with its type and its Hindi and Gujarati titles.
 */
public class VideoListModel extends VideoListModel1 {

    private String videoType, titleHindi, titleGuj;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getTitleHindi() {
        return titleHindi;
    }

    public void setTitleHindi(String titleHindi) {
        this.titleHindi = titleHindi;
    }

    public String getTitleGuj() {
        return titleGuj;
    }

    public void setTitleGuj(String titleGuj) {
        this.titleGuj = titleGuj;
    }
}
