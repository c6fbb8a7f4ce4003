package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player view (com.unity3d.player.UnityPlayer, Unity engine). It draws no game:
 * UnitySendMessage prints what the Unity side would receive and keeps it in {@link #messages}
 * as "object.method(arg)".
 */
public class UnityPlayer extends FrameLayout {
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        String message = obj + "." + method + "(" + arg + ")";
        messages.add(message);
        System.out.println("Unity <- " + message);
    }
}
