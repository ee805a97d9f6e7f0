/*
 * Holds four integer codes for match periods, including two extra-time halves.
 */
package com.callazo.kingoutlook.Medols.Install;

public class TimelineTypes {
    private int FirstHalf;
    private int SecondHalf;
    private int ExtraFirstHalf;
    private int ExtraSecondHalf;
}
