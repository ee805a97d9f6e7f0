/*
 * Holds two integer codes for notification kinds, general and match.
 */
package com.callazo.kingoutlook.Medols.Install;

public class NotificationTypes {
    private int General;
    private int Match;
}
