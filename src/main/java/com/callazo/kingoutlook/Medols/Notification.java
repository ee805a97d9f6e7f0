/*
 * A notification as Gson reads it from the server's notification list: its title, message and read
 * time.
 */
package com.callazo.kingoutlook.Medols;

public class Notification {

    private String title;
    private String message;
    /**
     * Null while the notification is unread.
     */
    private String read_at;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getRead_at() {
        return read_at;
    }
}
