/*
 * Bundles a subscription state and a permission state. Both are built in the instance initializer,
 * so the getters never return null and callers fill them in place.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSPermissionSubscriptionState")
public class BSPermissionSubscriptionState {

    // N: DO NOT CHANGE - GET ONLY!
    public BSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }

    private BSSubscriptionState subscriptionStatus;


    public BSPermissionState getPermissionStatus() {
        return permissionStatus;
    }

    private BSPermissionState permissionStatus;


    {
        subscriptionStatus = new BSSubscriptionState();
        permissionStatus = new BSPermissionState();
    }



}
