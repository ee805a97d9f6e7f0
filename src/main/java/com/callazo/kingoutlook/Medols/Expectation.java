/*
 * Plain holder for a prediction: two result values and a correctness flag, all kept as strings
 * exactly as set, with one getter and one setter for each.
 */
package com.callazo.kingoutlook.Medols;

public class Expectation {

    private String club1_result;
    private String club2_result;
    private String is_right;

    public String getClub1_result() {
        return club1_result;
    }

    public void setClub1_result(String club1_result) {
        this.club1_result = club1_result;
    }

    public String getClub2_result() {
        return club2_result;
    }

    public void setClub2_result(String club2_result) {
        this.club2_result = club2_result;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }
}
