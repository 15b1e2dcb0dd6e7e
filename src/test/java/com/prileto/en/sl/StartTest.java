/*
 * Checks the launched game: a UnityPlayer is the content view's first child, GameServer received
 * "commoninfo/clientmsg", and MGDatas holds the server's KeFuQQ and KeFuPhone values.
 */
package com.prileto.en.sl;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.MGDatas;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {
    @Test
    public void launcherStartsUnityAndTheSdkInitialisesAgainstTheServer() {
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(server.received.contains("commoninfo/clientmsg"));
        assertEquals(server.qq, MGDatas.getInstance().getKeFuQQ());
        assertEquals(server.phone, MGDatas.getInstance().getKeFuPhone());
    }
}
