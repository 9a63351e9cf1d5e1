/*
 * Stand-in for Unity's UnityPlayer (stubs/): Unity is a whole engine and is not rebuilt here. It
 * only writes what Unity would get to android.util.Log, under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs; Unity calls the named method on the GameObject.
        Log.i("UnityPlayer", gameObject + "." + methodName + "(\"" + message + "\")");
    }
}
