/*
 * Holds a title and a link string, each stored as given by its setter and returned unchanged by
 * its getter.
 */
package com.renrania.garbhsanskar.Model;

public class CuWebLink {

    private String title, link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
