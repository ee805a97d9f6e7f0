package com.callazo.kingoutlook.Medols;

/**
 * A match event. type: "1" goal, "2" yellow card, "3" red card, "4" player out, "5" player in.
 * club is the side it belongs to: 1 for Club1, 2 for Club2.
 */
public class Events {

    public enum ItemType {
        ONE_ITEM, TWO_ITEM
    }

    private String type;
    private String minute;
    private String player;
    private int club;

    /**
     * The row side: Club1's events on the start side, Club2's on the end side.
     */
    public ItemType getTypeS() {
        if (club == 1) {
            return ItemType.ONE_ITEM;
        } else if (club == 2) {
            return ItemType.TWO_ITEM;
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getMinute() {
        return minute;
    }

    public String getPlayer() {
        return player;
    }
}
