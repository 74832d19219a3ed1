/*
 * Holds web member login state and converts it to and from a flat JSON string.
 * getWebMemberDataFromJson reads every string field with optString, maps "from" through
 * WebMemberFrom.getFromForString and rebuilds cookieSet from a JSON array, while
 * getWebMemberDataJsonString writes the same keys back. The round trip changes two things: missing
 * or null strings come back as empty strings, and a null from is written as "" and read back as
 * UDN.
 */
package com.galmebex.tools.snslogin.member;

import androidx.annotation.NonNull;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMemberData {
    /**
     * Left null unless set directly or parsed from JSON that has a "from" key.
     */
    WebMemberFrom from;
    String status;
    String message;
    String account;
    String um2;
    String udnMember;
    String cookies;
    String email;
    String bindingMember;
    String activeService;
    String tokenBusiness;
    String avatar;
    String name;
    /**
     * Serialized as a JSON array; a null set is left out of the JSON entirely.
     */
    HashSet<String> cookieSet;
    String access_token;

    public enum WebMemberFrom{
        FB,
        UDN,
        GOOGLE,
        Line;

        /**
         * Matches the enum constant names exactly and case-sensitively, and every other string
         * falls back to UDN, so "Line" gives Line but "LINE" or "" gives UDN.
         */
        public static WebMemberFrom getFromForString(String type){
            if(type.equals(FB.name())){
                return FB;
            }else if(type.equals(GOOGLE.name())){
                return GOOGLE;
            }else if(type.equals(Line.name())){
                return Line;
            }else{
                return UDN;
            }
        }
    }

    /**
     * Returns null only when jsonString is not a valid JSON object; each missing key produces an
     * empty string rather than null.
     */
    public static WebMemberData getWebMemberDataFromJson(String jsonString){

        WebMemberData mWebMemberData = new WebMemberData();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mWebMemberData.setStatus(jsonObject.optString("status"));
            mWebMemberData.setMessage(jsonObject.optString("message"));
            mWebMemberData.setAccount(jsonObject.optString("account"));
            mWebMemberData.setUm2(jsonObject.optString("um2"));
            mWebMemberData.setUdnMember(jsonObject.optString("udnMember"));
            mWebMemberData.setCookies(jsonObject.optString("cookies"));
            mWebMemberData.setEmail(jsonObject.optString("email"));
            mWebMemberData.setBindingMember(jsonObject.optString("bindingMember"));
            mWebMemberData.setActiveService(jsonObject.optString("activeService"));
            mWebMemberData.setTokenBusiness(jsonObject.optString("tokenBusiness"));
            mWebMemberData.setAvatar(jsonObject.optString("avatar"));
            mWebMemberData.setName(jsonObject.optString("name"));
            if(jsonObject.has("from")) {
                mWebMemberData.setFrom(WebMemberFrom.getFromForString(jsonObject.optString("from")));
            }
            if(jsonObject.has("cookieSet")) {
                HashSet<String> cookieSet = new HashSet<>();
                JSONArray cookieSetArray = jsonObject.optJSONArray("cookieSet");
                // cookieSet may be stored as a plain string rather than an array
                if (cookieSetArray != null) {
                    // Duplicates collapse in the HashSet, and the array's order is not kept.
                    for (int i = 0; i < cookieSetArray.length(); i++) {
                        cookieSet.add(cookieSetArray.getString(i));
                    }
                }
                // A "cookieSet" key always yields a set, which is empty when no array was found.
                mWebMemberData.setCookieSet(cookieSet);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mWebMemberData = null;
        }
        return mWebMemberData;
    }

    /**
     * Writes the same keys the parser reads; put with a null value leaves that key absent, and a
     * null from is written as "". Returns "" if building the JSON fails.
     */
    public static String getWebMemberDataJsonString(WebMemberData data){

        String jsonString="";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",data.getStatus());
            jsonObject.put("message",data.getMessage());
            jsonObject.put("account",data.getAccount());
            jsonObject.put("um2",data.getUm2());
            jsonObject.put("udnMember",data.getUdnMember());
            jsonObject.put("cookies",data.getCookies());
            jsonObject.put("email",data.getEmail());
            jsonObject.put("bindingMember",data.getBindingMember());
            jsonObject.put("activeService",data.getActiveService());
            jsonObject.put("tokenBusiness",data.getTokenBusiness());
            jsonObject.put("avatar",data.getAvatar());
            jsonObject.put("name",data.getName());
            if(data.getFrom()!=null) {
                jsonObject.put("from", data.getFrom().name());
            }else{
                jsonObject.put("from","");
            }
            if(data.getCookieSet()!=null) {
                // new JSONArray copies the set's elements in HashSet iteration order, which is
                // unspecified.
                jsonObject.put("cookieSet", new JSONArray(data.getCookieSet()));
            }
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    public String getAccount() {
        return account;
    }

    public String getActiveService() {
        return activeService;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBindingMember() {
        return bindingMember;
    }

    public HashSet<String> getCookieSet() {
        return cookieSet;
    }

    public String getCookies() {
        return cookies;
    }

    public String getEmail() {
        return email;
    }

    public WebMemberFrom getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenBusiness() {
        return tokenBusiness;
    }

    public String getUdnMember() {
        return udnMember;
    }

    public String getUm2() {
        return um2;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActiveService(String activeService) {
        this.activeService = activeService;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindingMember(String bindingMember) {
        this.bindingMember = bindingMember;
    }

    public void setCookieSet(HashSet<String> cookieSet) {
        this.cookieSet = cookieSet;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFrom(WebMemberFrom from) {
        this.from = from;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenBusiness(String tokenBusiness) {
        this.tokenBusiness = tokenBusiness;
    }

    public void setUdnMember(String udnMember) {
        this.udnMember = udnMember;
    }

    public void setUm2(String um2) {
        this.um2 = um2;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field except access_token on separate lines; a null from or cookieSet prints
        // as empty text, while other null fields print as "null".
        return "status: " + getStatus() + ", \n" +
                "message: " + getMessage() + ", \n" +
                "account: " + getAccount() + ", \n" +
                "um2: " + getUm2() + ", \n" +
                "udnMember: " + getUdnMember() + ", \n" +
                "cookies: " + getCookies() + ", \n" +
                "email: " + getEmail() + ", \n" +
                "bindingMember: " +getBindingMember() + ", \n" +
                "activeService: " + getActiveService() + ", \n" +
                "tokenBusiness: " + getTokenBusiness() + ", \n" +
                "avatar: " + getAvatar() + ", \n" +
                "name: " + getName() + ", \n" +
                "from: " + ((getFrom()!=null)? getFrom().name(): "") + ", \n" +
                "cookieSet: " +((getCookieSet()!=null)? getCookieSet().toString():"");
    }

    public WebMemberData() {
    }

    /**
     * Builds a result carrying only status and message, leaving every other field null.
     */
    public WebMemberData(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Sets the twelve string fields; from, cookieSet and access_token stay null.
     */
    public WebMemberData(String status, String message, String account, String um2, String udnMember, String cookies, String email, String bindingMember, String activeService, String tokenBusiness, String avatar, String name) {
        this.status = status;
        this.message = message;
        this.account = account;
        this.um2 = um2;
        this.udnMember = udnMember;
        this.cookies = cookies;
        this.email = email;
        this.bindingMember = bindingMember;
        this.activeService = activeService;
        this.tokenBusiness = tokenBusiness;
        this.avatar = avatar;
        this.name = name;
    }
}
