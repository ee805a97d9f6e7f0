/*
 * Holds one match as parsed from JSON: its league, both clubs, scores, kick-off time, commentator,
 * ground, a prediction, a status code and a list of timeline entries. There are no @SerializedName
 * annotations, so Gson's default mapping ties each JSON key to the Java field name as written.
 * Renaming a field such as Club1 or club1_result therefore changes which key is read.
 * DetailsActivity builds one from an intent extra or a web response and reads the clubs, scores,
 * time and timelines to fill its header.
 */
package com.callazo.kingoutlook.Medols;

import java.util.List;

public class Matches {


    private int id;
    private Leagues League ;
    private Club Club1 ;
    private Club Club2 ;
    /**
     * Scores are kept as strings; DetailsActivity prints them as received without parsing.
     */
    private String club1_result ;
    private String club2_result  ;
    private String match_time ;
    private boolean is_favourite  ;
    private String commentator ;
    private String playground ;
    /**
     * Integer status code, stored as given with no range check here.
     */
    private int status ;
    /**
     * The field shares its name with its type Expectation, which Java allows; in expressions
     * inside this class the name refers to the field.
     */
    private Expectation Expectation ;
    /**
     * DetailsActivity reads each entry's type and minutes to find the start and end minutes it
     * passes to TimeAgo.
     */
    private List<Timelines> Timelines ;
    private String url ;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Leagues getLeague() {
        return League;
    }

    public void setLeague(Leagues league) {
        League = league;
    }


    public Club getClub1() {
        return Club1;
    }

    public void setClub1(Club club1) {
        Club1 = club1;
    }

    public Club getClub2() {
        return Club2;
    }

    public void setClub2(Club club2) {
        Club2 = club2;
    }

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

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getCommentator() {
        return commentator;
    }

    public void setCommentator(String commentator) {
        this.commentator = commentator;
    }

    public String getPlayground() {
        return playground;
    }

    public void setPlayground(String playground) {
        this.playground = playground;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Expectation getExpectation() {
        return Expectation;
    }

    public void setExpectation(Expectation expectation) {
        Expectation = expectation;
    }

    public List<Timelines> getTimelines() {
        return Timelines;
    }

    public void setTimelines(List<Timelines> timelines) {
        Timelines = timelines;
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

}
