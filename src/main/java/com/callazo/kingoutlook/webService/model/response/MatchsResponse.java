package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.Medols.Paging;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchsResponse extends RootResponse {

    /**
     * One page of matches; callers append later pages to the first page's list.
     */
    @Expose
    @SerializedName("Matches")
    public List<Matches> matchesList;
    public Paging paging;

    public List<Matches> getMatchesList() {
        return matchesList;
    }

    public Paging getPaging() {
        return paging;
    }
}
