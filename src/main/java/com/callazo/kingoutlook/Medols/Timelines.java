package com.callazo.kingoutlook.Medols;

import java.util.List;

/**
 * One period of a match with its events. Types "2" and "4" are the stoppage times of the two
 * halves; their minutes are a string of digits.
 */
public class Timelines {

    private String type;
    private String minutes;
    private String name;
    private List<Events> Events;

    public String getType() {
        return type;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getName() {
        return name;
    }

    public List<Events> getEvents() {
        return Events;
    }
}
