package com.callazo.kingoutlook.Medols.Install;

/**
 * The signed-in user, as the server sends it and as it is stored under "userJson". Gson also
 * sends it as the request body of login, signup and profile updates, so the field names are the
 * JSON keys; password, fcm_token and device_type are only ever sent.
 */
public class User {

    private int id;
    private String name;
    private String email;
    private String mobile_code;
    private String mobile;
    private String password;
    private String fcm_token;
    private String device_type;
    /**
     * Null until the email is verified.
     */
    private String email_verified_at;
    private int points;
    private int right_expectations;
    private int wrong_expectations;
    private int notification_count;
    private int subscription_count;
    /**
     * "1" when the user gets notifications, else "0".
     */
    private String is_notifiable;
    private String app_locale;
    private String access_token;

    public User() {
    }

    public User(String app_locale) {
        this.app_locale = app_locale;
    }

    public User(String email, String password, String fcm_token, String device_type) {
        this.email = email;
        this.password = password;
        this.fcm_token = fcm_token;
        this.device_type = device_type;
    }

    public User(String name, String email, String mobile_code, String mobile, String fcm_token, String device_type) {
        this.name = name;
        this.email = email;
        this.mobile_code = mobile_code;
        this.mobile = mobile;
        this.fcm_token = fcm_token;
        this.device_type = device_type;
    }

    public User(String name, String email, String mobile_code, String mobile, String fcm_token, String device_type, String password) {
        this(name, email, mobile_code, mobile, fcm_token, device_type);
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_code() {
        return mobile_code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail_verified_at() {
        return email_verified_at;
    }

    public int getPoints() {
        return points;
    }

    public int getRight_expectations() {
        return right_expectations;
    }

    public int getWrong_expectations() {
        return wrong_expectations;
    }

    public int getNotification_count() {
        return notification_count;
    }

    public int getSubscription_count() {
        return subscription_count;
    }

    public String getIs_notifiable() {
        return is_notifiable;
    }

    public String getApp_locale() {
        return app_locale;
    }

    public String getAccess_token() {
        return access_token;
    }
}
