/*
 * Holds five integer codes for kinds of match event, with no accessors.
 */
package com.callazo.kingoutlook.Medols.Install;

public class EventTypes {
    private int Score;
    private int PlayerIn;
    private int PlayerOut;
    private int RedCard;
    private int YellowCard;
}
