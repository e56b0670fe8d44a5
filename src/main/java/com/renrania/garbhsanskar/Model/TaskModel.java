/*
 * Holds an activity's id, its names in three languages, its image and its use status as strings.
 * MyActivityAdapter picks one of the three names by the saved language and shows the check only
 * when use_status equals "Yes", ignoring case. MyActivitiesModel reuses all these fields by
 * inheritance.
 */
package com.renrania.garbhsanskar.Model;

/**
 * One daily activity as the activity lists send it. getId is the String id that goes in the "Id"
 * extra.
 */
public class TaskModel {

    /**
     * All fields start as null, and nothing here checks or defaults them.
     */
    private String id, name_english, name_hindi, name_gujarati, image, use_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public String getName_hindi() {
        return name_hindi;
    }

    public void setName_hindi(String name_hindi) {
        this.name_hindi = name_hindi;
    }

    public String getName_gujarati() {
        return name_gujarati;
    }

    public void setName_gujarati(String name_gujarati) {
        this.name_gujarati = name_gujarati;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUse_status() {
        return use_status;
    }

    public void setUse_status(String use_status) {
        this.use_status = use_status;
    }
}
