/*
 * The notification list reply: the common status plus the items under the "Notifications" key.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Notification;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsResponse extends RootResponse {

    @Expose
    @SerializedName("Notifications")
    public List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
