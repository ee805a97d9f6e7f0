package com.callazo.kingoutlook.Medols;

public class Paging {

    /**
     * The number of items over all pages.
     */
    private int total;

    public int getTotal() {
        return total;
    }
}
