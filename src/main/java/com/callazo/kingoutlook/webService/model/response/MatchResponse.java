/*
 * Gson response model that extends RootResponse with a single Matches object, read from the JSON
 * key Match although the field itself is lowercase.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Matches;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchResponse extends RootResponse {

    @Expose
    @SerializedName("Match")
    public Matches match;
    public Matches getMatch() {
        return match;
    }

    public void setMatch(Matches match) {
        this.match = match;
    }
}
