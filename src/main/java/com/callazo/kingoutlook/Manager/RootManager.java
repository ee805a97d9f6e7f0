/*
 * Holds app-wide constants read by other classes: a local broadcast action, preference and screen
 * action keys, server base addresses, HTTP reason phrases with their status codes, and numeric
 * order states. Nothing here is computed, so changing a value changes it for every reader at once.
 */
package com.callazo.kingoutlook.Manager;

public class RootManager {
    public static final String ActionKeyLocalBroadcastManager = "com.callazo.kingoutlook_FCM-MESSAGE";
    public static final String KeyGuide = "key_guide";
    public static final String IMAGE_URL = "https://predictions-app.example/";
    public static final String ActionMysubscriptions = "my_subscriptions";
    public static final String ActionAboutUs = "about_us";
    public static final String ActionPrivacyPolicy = "privacy_policy";
    public static final String ActionEditProfile = "edit_profile";
    public static final String ActionChangePassword = "change_password";
    public static final String ActionMyExpectations = "my_expectations";
    public static final String ActionMyPoints = "my_points";
    public static final String URL_INSTALL = "https://predictions-app.example/";
    /**
     * URL is the same server base as IMAGE_URL and URL_INSTALL with an api/ path added; those two
     * are identical.
     */
    public static final String URL = "https://predictions-app.example/api/";
    /**
     * Each phrase is the standard HTTP reason text for the matching RESPONSE_CODE below, e.g. 422
     * with Unprocessable Entity.
     */
    public static final String RESPONSE_STATUS_OK = "OK";
    public static final String RESPONSE_STATUS_CREATED = "Created";
    public static final String RESPONSE_STATUS_NO_CONTENT = "No Content";
    public static final String RESPONSE_STATUS_BAD_REQUEST = "Bad Request";
    public static final String RESPONSE_STATUS_UNAUTHORIZED = "Unauthorized";
    public static final String RESPONSE_STATUS_FORBIDDEN = "Forbidden";
    public static final String RESPONSE_STATUS_NOT_FOUND = "Not Found";
    public static final String RESPONSE_STATUS_CONFLICT = "Conflict";
    public static final String RESPONSE_STATUS_UNPROCESSABLE_ENTITY = "Unprocessable Entity";
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_CREATED = 201;
    public static final int RESPONSE_CODE_NO_CONTENT = 204;
    public static final int RESPONSE_CODE_BAD_REQUEST = 400;
    public static final int RESPONSE_CODE_UNAUTHORIZED = 401;
    public static final int RESPONSE_CODE_FORBIDDEN = 403;
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_CONFLICT = 409;
    public static final int RESPONSE_CODE_UNPROCESSABLE_ENTITY = 422;
    /**
     * Order states run from 0 to 4: pending, accepted, start trip and end trip follow in that
     * order, and declined is 4.
     */
    public static final int RESPONSE_ORDER_STATUS_PENDING = 0;
    public static final int RESPONSE_ORDER_STATUS_ACCEPTED = 1;
    public static final int RESPONSE_ORDER_STATUS_START_TRIP = 2;
    public static final int RESPONSE_ORDER_STATUS_END_TRIP = 3;
    public static final int RESPONSE_ORDER_STATUS_DECLINED = 4;
}
