package com.callazo.kingoutlook.webService.model.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every reply carries {"status": {"status": "success" | "fail" | "error", "message": ...}}; the
 * message is a string or an array of strings (see ReadMessageArray).
 */
public class RootResponse {

    @Expose
    @SerializedName("status")
    public Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status {
        private String status;
        private JsonElement message;

        public String getStatus() {
            return status;
        }

        public JsonElement getMessage() {
            return message;
        }
    }
}
