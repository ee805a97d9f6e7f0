package com.callazo.kingoutlook.Medols.Install;

/**
 * The about and privacy texts, as HTML.
 */
public class Setting {

    private String about;
    private String privacy;

    public String getAbout() {
        return about;
    }

    public String getPrivacy() {
        return privacy;
    }
}
