/*
 * Holds the app settings record as plain fields with getters only: app details, ad unit ids with
 * int on/off values, forced-update and dialog texts, push-service keys and three purchase
 * packages. There is no constructor and no setter, so every field keeps its Java default (0, 0.0
 * or null) unless something fills it by reflection, such as a JSON converter that matches field
 * names. AboutActivity reads the author, email, website, description and contact values and two
 * banner ids from it.
 */
package com.bririvel.buzzvpn.Models;

public class Data {
    /**
     * Record id; stays 0 when the filled data has none.
     */
    private int id;
    private String app_name;
    /**
     * Requests take their key from SharedPrefranceManager.getApiKey, not from this getter.
     */
    private String app_api_key;
    /**
     * An int rather than a boolean, like the other ad and show_ values; the class puts no range on
     * it.
     */
    private int app_mandatory_login;
    private String app_logo;
    private String app_email;
    /**
     * A double, so a version such as 1.10 reads back as 1.1; AboutActivity shows
     * BuildConfig.VERSION_NAME and not this value.
     */
    private double app_version;
    private String app_author;
    /**
     * AboutActivity treats this as a phone number: it shows it and splices it into a chat link.
     */
    private String app_contact;
    /**
     * AboutActivity treats this as a handle that goes after a fixed link prefix, not as a full
     * address.
     */
    private String app_website;
    private String app_developed_by;
    /**
     * May hold markup; AboutActivity renders it through Html.fromHtml.
     */
    private String app_description;
    private String app_privacy_policy;
    private String publisher_id;
    /**
     * An int flag and two unit ids for one ad type; the interval beside them is an int with no
     * unit stated here.
     */
    private int interstital_ad;
    private String interstital_ad_id;
    private String interstital_ad_id2;
    private int interstial_ad_interval;
    private int app_open_ad;
    private String app_open_ad_id;
    private String base64key;
    /**
     * Five separate banner ids; AboutActivity uses the first in onCreate and the third in setData.
     */
    private int banner_ad;
    private String banner_ad_id;
    private String banner_ad_id2;
    private String banner_ad_id3;
    private String banner_ad_id4;
    private String banner_ad_id5;
    private int native_ad;
    private String native_ad_id;
    private int reward_ad;
    private String reward_ad_id;
    /**
     * Forced-update group: an int version code, an int flag, dialog and button texts, and a source
     * and link string. Nothing in this class compares the code with the installed build.
     */
    private int force_version_code;
    private int force_update;
    private String force_title;
    private String force_message;
    private String force_yes_button;
    private String force_no_button;
    private String force_source;
    private String force_apk_link;
    /**
     * Dialog texts, with separate int show_ values for each button and for the dialog itself.
     */
    private String dialog_title;
    private String dialog_message;
    private String dialog_yes_button;
    private int show_yes_button;
    private String dialog_no_button;
    private int show_no_button;
    private String dialog_link;
    private int show_dialog;
    private String app_direction;
    /**
     * Timestamps stay raw strings; nothing here parses or checks their format.
     */
    private String createdAt;
    private String updatedAt;
    private String onesignal_app_id;
    private String onesignal_rest_key;
    /**
     * Each of the three packages is a price, a product id and an int status. The prices are
     * doubles, so a value such as 0.1 is not stored exactly.
     */
    private double package1_price;
    private String package1_product_id;
    private int package1_status;
    private double package2_price;
    private String package2_product_id;
    private int package2_status;
    private double package3_price;
    private String package3_product_id;
    private int package3_status;

    private int paidServerCount;
    // Getters
    public int getId() {
        return id;
    }

    public int getApp_mandatory_login() {
        return app_mandatory_login;
    }
    public String getApp_name() {
        return app_name;
    }


    public String getApp_logo() {
        return app_logo;
    }

    public String getApp_email() {
        return app_email;
    }

    public double getApp_version() {
        return app_version;
    }

    public String getApp_author() {
        return app_author;
    }

    public String getApp_contact() {
        return app_contact;
    }

    public String getApp_website() {
        return app_website;
    }

    public String getApp_developed_by() {
        return app_developed_by;
    }

    public String getApp_description() {
        return app_description;
    }

    public String getApp_privacy_policy() {
        return app_privacy_policy;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public int getInterstital_ad() {
        return interstital_ad;
    }


    public String getInterstital_ad_id() {
        return interstital_ad_id;
    }


    public String getInterstital_ad_id2() {
        return interstital_ad_id2;
    }

    public int getInterstial_ad_interval() {
        return interstial_ad_interval;
    }

    public int getApp_open_ad() {
        return app_open_ad;
    }

    public String getApp_open_ad_id() {
        return app_open_ad_id;
    }

    public int getBanner_ad() {
        return banner_ad;
    }

    public String getBanner_ad_id() {
        return banner_ad_id;
    }

    public String getBanner_ad_id2() {
        return banner_ad_id2;
    }

    public String getBanner_ad_id3() {
        return banner_ad_id3;
    }

    public String getBanner_ad_id4() {
        return banner_ad_id4;
    }

    public String getBanner_ad_id5() {
        return banner_ad_id5;
    }

    public int getNative_ad() {
        return native_ad;
    }

    public String getNative_ad_id() {
        return native_ad_id;
    }

    public int getReward_ad() {
        return reward_ad;
    }

    public String getReward_ad_id() {
        return reward_ad_id;
    }

    public int getForce_version_code() {
        return force_version_code;
    }

    public int getForce_update() {
        return force_update;
    }

    public String getForce_title() {
        return force_title;
    }

    public String getForce_message() {
        return force_message;
    }

    public String getForce_yes_button() {
        return force_yes_button;
    }

    public String getForce_no_button() {
        return force_no_button;
    }

    public String getForce_source() {
        return force_source;
    }

    public String getForce_apk_link() {
        return force_apk_link;
    }

    public String getDialog_title() {
        return dialog_title;
    }

    public String getDialog_message() {
        return dialog_message;
    }

    public String getDialog_yes_button() {
        return dialog_yes_button;
    }

    public int getShow_yes_button() {
        return show_yes_button;
    }

    public String getDialog_no_button() {
        return dialog_no_button;
    }

    public int getShow_no_button() {
        return show_no_button;
    }

    public String getDialog_link() {
        return dialog_link;
    }

    public int getShow_dialog() {
        return show_dialog;
    }

    public String getApp_direction() {
        return app_direction;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getOnesignal_app_id() {
        return onesignal_app_id;
    }

    public String getOnesignal_rest_key() {
        return onesignal_rest_key;
    }

    public String getApp_api_key() {
        return app_api_key;
    }

    public String getBase64key() {
        return base64key;
    }

    public double getPackage1_price() {
        return package1_price;
    }

    public String getPackage1_product_id() {
        return package1_product_id;
    }

    public int getPackage1_status() {
        return package1_status;
    }

    public double getPackage2_price() {
        return package2_price;
    }

    public String getPackage2_product_id() {
        return package2_product_id;
    }

    public int getPackage2_status() {
        return package2_status;
    }

    public double getPackage3_price() {
        return package3_price;
    }

    public String getPackage3_product_id() {
        return package3_product_id;
    }

    public int getPackage3_status() {
        return package3_status;
    }

    public int getPaidServerCount() {
        return paidServerCount;
    }
}
