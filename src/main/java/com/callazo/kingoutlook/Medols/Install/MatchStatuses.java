/*
 * Holds three integer codes for match statuses: new, current and finished.
 */
package com.callazo.kingoutlook.Medols.Install;

public class MatchStatuses {
    private int New;
    private int Current;
    private int Finished;
}
