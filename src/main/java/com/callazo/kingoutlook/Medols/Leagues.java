package com.callazo.kingoutlook.Medols;

public class Leagues {

    private int id;
    private String name;
    private String description;
    /**
     * Kept as a string: it travels as the "prize" extra, which is read back with getStringExtra.
     */
    private String prize;
    private String logo;
    private String code;
    /**
     * The official league a custom league belongs to; null for an official league.
     */
    private Leagues Parent;
    private boolean is_subscribed;
    private boolean is_favourite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrize() {
        return prize;
    }

    public String getLogo() {
        return logo;
    }

    public String getCode() {
        return code;
    }

    public Leagues getParent() {
        return Parent;
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(boolean is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }
}
