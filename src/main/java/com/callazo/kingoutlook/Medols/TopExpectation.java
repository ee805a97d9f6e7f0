/*
 * One row of a points ranking: a user's id, name and points total, filled in by Gson.
 */
package com.callazo.kingoutlook.Medols;

public class TopExpectation {

    private int user_id;
    private String name;
    private int points;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }
}
