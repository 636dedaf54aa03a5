/*
 * Pairs an earlier ("from") and later ("to") subscription state and serializes both into one JSON
 * object, which also backs the string form.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

import org.json.JSONObject;

@BA.ShortName("BSSubscriptionStateChanges")
public class BSSubscriptionStateChanges {

    /**
     * Both states are created up front, so the getters return an object even before any values are
     * filled in.
     */
    private BSSubscriptionState to = new BSSubscriptionState();
    private BSSubscriptionState from = new BSSubscriptionState();

    public BSSubscriptionState getTo() {
        return to;
    }

    public BSSubscriptionState getFrom() {
        return from;
    }

    @BA.Hide
    public JSONObject toJSONObject() {
        JSONObject jObject = new JSONObject();
        // If a put throws, the trace is printed and whatever keys were already added are returned,
        // possibly just "from" or none.
        try {
            jObject.put("from", from.toJSONObject());
            jObject.put("to", to.toJSONObject());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jObject;
    }

    @Override
    @BA.Hide
    public String toString() {
        return toJSONObject().toString();
    }
}
