/*
 * Holds a subscription snapshot of two booleans plus user id and push token strings. Scripts see
 * only the getters. The hidden setters let library code copy values in, and toJSONObject or
 * toString serialize all four fields.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

import org.json.JSONObject;

@BA.ShortName("BSSubscriptionState")
public class BSSubscriptionState {


    public boolean getSubscribed() {
        return subscribed;
    }
    @BA.Hide
    public void setSubscribed(boolean value) {
        this.subscribed = value;
    }
    private boolean subscribed;

    public boolean getUserSubscriptionSetting() {
        return userSubscriptionSetting;
    }
    @BA.Hide
    public void setUserSubscriptionSetting(boolean value) {
        this.userSubscriptionSetting = value;
    }
    private boolean userSubscriptionSetting;

    public String getUserId() {
        return userId;
    }
    @BA.Hide
    public void setUserId(String value) {
        this.userId = value;
    }
    private String userId;

    public String getPushToken() {
        return pushToken;
    }
    @BA.Hide
    public void setPushToken(String value) {
        this.pushToken = value;
    }
    private String pushToken;


    @BA.Hide
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null string is stored as JSONObject.NULL so the key still appears as null in the
            // output; put with a plain null value would drop the key instead.
            if (userId != null)
                json.put("userId", this.userId);
            else
                json.put("userId", JSONObject.NULL);


            if (pushToken != null)
                json.put("pushToken", this.pushToken);
            else
                json.put("pushToken", JSONObject.NULL);


            // The booleans are always written, and an instance whose setters were never called
            // serializes them as false.
            json.put("userSubscriptionSetting", this.userSubscriptionSetting);
            json.put("subscribed", this.subscribed);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return json;
    }


    @Override
    @BA.Hide
    public String toString() {
        return toJSONObject().toString();
    }


}
