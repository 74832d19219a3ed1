/*
 * Holds one member's profile, filled once through a 19-argument constructor whose positional order
 * callers must match exactly. The class has no setters, and each of the 19 fields has a getter.
 * getJSONObjectData maps the profile to numbered JSON keys "value1" to "value18" and leaves out
 * um2.
 */
package com.galmebex.tools.snslogin.member;

import org.json.JSONObject;

public class MemberData {

    /**
     * The only field missing from getJSONObjectData, so it can be read only through getUm2.
     */
    private String um2;
    private String member_id;
    private String device_id;
    private String big_udn_id;
    private String sns_type;
    private String sns_account;
    private String token_for_business;
    private String account_number;
    private String name;
    private String link;
    private String profile_picture;
    private String email;
    private String mobile_number;
    private String birthday;
    private String gender;
    private String location;
    private String last_app;
    private String old_member_id;
    private String device_type;

    /**
     * All 19 parameters are Strings, so swapping two arguments still compiles. GetMemberDataTask
     * builds instances by passing the values in exactly this order.
     */
    public MemberData(String um2, String member_id, String device_id, String big_udn_id, String sns_type, String sns_account, String token_for_business, String account_number, String name, String link, String profile_picture, String email, String mobile_number, String birthday, String gender, String location, String last_app, String old_member_id, String device_type) {
        this.um2 = um2;
        this.member_id = member_id;
        this.device_id = device_id;
        this.big_udn_id = big_udn_id;
        this.sns_type = sns_type;
        this.sns_account = sns_account;
        this.token_for_business = token_for_business;
        this.account_number = account_number;
        this.name = name;
        this.link = link;
        this.profile_picture = profile_picture;
        this.email = email;
        this.mobile_number = mobile_number;
        this.birthday = birthday;
        this.gender = gender;
        this.location = location;
        this.last_app = last_app;
        this.old_member_id = old_member_id;
        this.device_type = device_type;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getBig_udn_id() {
        return big_udn_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The key numbers follow a fixed order that differs from field order. For example, last_app is
     * value15, old_member_id is value16, location is value17 and device_type is value18.
     * JSONObject.put with a null value removes that key, so a profile with a null email has no
     * value11 key instead of a null entry.
     */
    public JSONObject getJSONObjectData(){
        JSONObject object = new JSONObject();

        try {
            object.put("value1", member_id)
                    .put("value2", device_id)
                    .put("value3", big_udn_id)
                    .put("value4", sns_type)
                    .put("value5", sns_account)
                    .put("value6", token_for_business)
                    .put("value7", account_number)
                    .put("value8", name)
                    .put("value9", link)
                    .put("value10", profile_picture)
                    .put("value11", email)
                    .put("value12", mobile_number)
                    .put("value13", birthday)
                    .put("value14", gender)
                    .put("value15", last_app)
                    .put("value16", old_member_id)
                    .put("value17", location)
                    .put("value18", device_type);
        }catch (Exception e){
            // After any exception the object built so far is still returned, so the method never
            // returns null.
            e.printStackTrace();
        }

        return object;
    }

    public String getLast_app() {
        return last_app;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getName() {
        return name;
    }

    public String getOld_member_id() {
        return old_member_id;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getSns_account() {
        return sns_account;
    }

    public String getSns_type() {
        return sns_type;
    }

    public String getToken_for_business() {
        return token_for_business;
    }

    public String getUm2() {
        return um2;
    }

}
