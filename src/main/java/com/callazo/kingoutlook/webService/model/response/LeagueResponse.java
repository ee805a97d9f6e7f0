/*
 * Gson response model that extends RootResponse with one Leagues object, read from the capitalised
 * JSON key League and exposed through a plain getter and setter.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Leagues;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeagueResponse extends RootResponse {

    @Expose
    @SerializedName("League")
    public Leagues League;

    public Leagues getLeague() {
        return League;
    }

    public void setLeague(Leagues league) {
        this.League = league;
    }
}
