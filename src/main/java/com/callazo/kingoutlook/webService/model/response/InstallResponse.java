/*
 * Gson response model that adds to RootResponse an install payload, read from the JSON key data.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallResponse extends RootResponse {

    @Expose
    @SerializedName("data")
    public InstallClass data;


}
