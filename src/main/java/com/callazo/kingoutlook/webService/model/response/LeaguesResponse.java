package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.Medols.Paging;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaguesResponse extends RootResponse {

    /**
     * One page of leagues; callers append later pages to the first page's list.
     */
    @Expose
    @SerializedName("Leagues")
    public List<Leagues> leaguesList;
    public Paging paging;

    public List<Leagues> getLeaguesList() {
        return leaguesList;
    }

    public Paging getPaging() {
        return paging;
    }
}
