/*
 * Sends a method name and message to the Unity object named by MainActivity.addressee.
 */
package com.qk.util;

import com.qk.game.MainActivity;
import com.unity3d.player.UnityPlayer;

public class UnityCallJava {
    public static void CallUnity(String method, String message) {
        UnityPlayer.UnitySendMessage(MainActivity.addressee, method, message);
    }
}
