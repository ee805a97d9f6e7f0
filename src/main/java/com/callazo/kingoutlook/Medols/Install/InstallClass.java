/*
 * Maps the install settings document to Java objects through Gson. Each field is marked @Expose
 * and bound to a capitalised JSON key by @SerializedName, so the JSON key, not the Java field
 * name, must match. Nested code tables become their own small classes, and MySubscription becomes
 * a list of leagues. LeaguesSpecialActivity parses the stored install string into this class and
 * reads getMySubscription. Of all the fields, only that list has a setter.
 */
package com.callazo.kingoutlook.Medols.Install;

import com.callazo.kingoutlook.Medols.Leagues;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstallClass {
    @Expose
    @SerializedName("MatchStatuses")
    public MatchStatuses matchStatuses;
    @Expose
    @SerializedName("TimelineTypes")
    public TimelineTypes timelineTypes;
    @Expose
    @SerializedName("EventTypes")
    public EventTypes eventTypes;
    @Expose
    @SerializedName("FavouriteTypes")
    public FavouriteTypes favouriteTypes;
    @Expose
    @SerializedName("NotificationTypes")
    public NotificationTypes notificationTypes;
    @Expose
    @SerializedName("Setting")
    public Setting setting;
    @Expose
    @SerializedName("MySubscription")
    public List<Leagues> MySubscription ;

    public Setting getSetting() {
        return setting;
    }

    public MatchStatuses getMatchStatuses() {
        return matchStatuses;
    }

    public TimelineTypes getTimelineTypes() {
        return timelineTypes;
    }

    public EventTypes getEventTypes() {
        return eventTypes;
    }

    public FavouriteTypes getFavouriteTypes() {
        return favouriteTypes;
    }

    public NotificationTypes getNotificationTypes() {
        return notificationTypes;
    }

    public List<Leagues> getMySubscription() {
        return MySubscription;
    }

    public void setMySubscription(List<Leagues> mySubscription) {
        MySubscription = mySubscription;
    }
}
