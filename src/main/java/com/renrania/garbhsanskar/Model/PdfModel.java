/*
 * Holds one PDF entry: its cover image, title, url and time as strings, each with a setter and a
 * getter, plus an id that is only written. A getter returns null for any field not yet set.
 */
package com.renrania.garbhsanskar.Model;

public class PdfModel {

    private String id, imagePdf, pdfTitle, pdfUrl, pdfTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePdf() {
        return imagePdf;
    }

    public void setImagePdf(String imagePdf) {
        this.imagePdf = imagePdf;
    }

    public String getPdfTitle() {
        return pdfTitle;
    }

    public void setPdfTitle(String pdfTitle) {
        this.pdfTitle = pdfTitle;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getPdfTime() {
        return pdfTime;
    }

    public void setPdfTime(String pdfTime) {
        this.pdfTime = pdfTime;
    }
}
