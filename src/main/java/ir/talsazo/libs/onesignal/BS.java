/*
 * Logging helpers: Log prints only while BSOneSignal.Debug is true, but LogSubNotExists always
 * prints its missing-handler message.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

@BA.Hide
public class BS  {

    public static void Log(String message) {
        if (BSOneSignal.Debug)
            BA.Log(message);
    }


    public static void LogSubNotExists(String eventName, String eventEnd)
    {
        BA.Log("Sub not found! -> " + eventName + eventEnd);
    }


}
