/*
 * Gson response model that extends RootResponse with a list of TopExpectation entries, read from
 * the JSON key TopExpectation, plus a Paging object, each reachable through a getter and setter.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Paging;
import com.callazo.kingoutlook.Medols.TopExpectation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopExpectationResponse extends RootResponse {

    @Expose
    @SerializedName("TopExpectation")
    public List<TopExpectation> topExpectations;
    /**
     * Has no Gson annotations, so Gson matches it by its own field name, paging.
     */
    public Paging paging;
    public List<TopExpectation> getTopExpectations() {
        return topExpectations;
    }

    public void setTopExpectations(List<TopExpectation> topExpectations) {
        this.topExpectations = topExpectations;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
