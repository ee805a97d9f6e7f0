package com.callazo.kingoutlook.Medols;

public class Club {

    private String name;
    /**
     * Absolute image URL, handed to Glide as it is.
     */
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
