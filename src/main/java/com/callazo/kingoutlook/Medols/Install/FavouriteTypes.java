/*
 * Holds two integer codes for favourite kinds, league and match.
 */
package com.callazo.kingoutlook.Medols.Install;

public class FavouriteTypes {
    private int League;
    private int Match;
}
