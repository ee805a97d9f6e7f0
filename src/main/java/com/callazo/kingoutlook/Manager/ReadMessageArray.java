package com.callazo.kingoutlook.Manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns the server's status message into dialog text. The message is a string or an array of
 * strings (one per validation error); array items are joined one per line.
 */
public class ReadMessageArray {
    public static String read(JsonElement message) {
        if (message == null || message.isJsonNull()) {
            return "";
        }
        if (message.isJsonArray()) {
            StringBuilder text = new StringBuilder();
            JsonArray array = message.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    text.append("\n");
                }
                text.append(array.get(i).getAsString());
            }
            return text.toString();
        }
        return message.getAsString();
    }

    /**
     * The text of a non-200 reply's error body, or the read error's message.
     */
    public static String read(ResponseBody errorBody) {
        try {
            return errorBody.string();
        } catch (IOException e) {
            return "" + e.getMessage();
        }
    }
}
