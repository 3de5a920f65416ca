/*
 * Drives RCCloud against the chat client: connecting with a JSON token, entering and leaving room
 * club9, recording, sending and playing voice, and receiving text and voice. Outcomes are read
 * from the Lua log that AppTest collects, as numbered callbacks or OCCallLuaFunc events.
 */
package com.renlelia.paohuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ChatTest extends AppTest {
    /**
     * The event raised when a voice clip stops playing.
     */
    private static final String FINISHED = "global OCCallLuaFunc: {\"tag\":\"playAudioFinish\"}";

    @Before
    public void playableMedia() {
        // Every media source gets a 500 ms duration and no preparation delay, so playback can end
        // while the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static void connectAndEnter(String token) {
        RCCloud.initWithAppKeyAndUid("{\"Token\":\"" + token + "\"}");
        // settle gives the connection time before entering; callback 5 receives the room outcome.
        settle();
        RCCloud.enterClubRoom("{\"TargetId\":\"club9\",\"MessageCount\":10}", 5);
    }

    private static void deliver(MessageContent content, String extra) {
        content.setExtra(extra);
        assertTrue(RongIMClient.getInstance().deliver("club9", content));
    }

    @Test
    public void connectNeedsTokenAndJson() {
        // Input that is not JSON and an empty Token are both expected to leave GetRCInitOk false;
        // only a non-empty token connects.
        RCCloud.initWithAppKeyAndUid("not json");
        RCCloud.initWithAppKeyAndUid("{\"Token\":\"\"}");
        settle();
        assertFalse(Helper.GetRCInitOk());
        RCCloud.initWithAppKeyAndUid("{\"Token\":\"u1\"}");
        await(Helper::GetRCInitOk);
    }

    @Test
    public void enterRoomOnlyWhenConnected() {
        // With an empty token nothing connects, so entering reports NOT_CONNECTED.
        connectAndEnter("");
        awaitLua("function 5: {\"success\":false,\"status\":\"NOT_CONNECTED\"}");
        connectAndEnter("u1");
        awaitLua("function 5: {\"success\":true}");
        RCCloud.quitClubRoom("{\"TargetId\":\"club9\"}");
        RCCloud.startRecord();
        settle();
        // After quitClubRoom a finished recording cannot be sent, and callback 6 reports
        // NOT_IN_CHATROOM.
        RCCloud.stopRecord("{\"TargetId\":\"club9\",\"UserId\":\"u1\"}", 6);
        awaitLua("function 6: {\"success\":false,\"status\":\"NOT_IN_CHATROOM\"}");
    }

    @Test
    public void voiceRecordingIsSentAndPlayed() throws Exception {
        connectAndEnter("u1");
        RCCloud.startRecord();
        // cancelRecord discards the take, leaving the cache directory empty.
        RCCloud.cancelRecord();
        settle();
        assertEquals(0, activity.getCacheDir().list().length);
        RCCloud.startRecord();
        settle();
        RCCloud.stopRecord("{\"TargetId\":\"club9\",\"UserId\":\"u1\"}", 6);
        await(() -> lua().stream().anyMatch(call -> call.startsWith("function 6: {\"success\":true")));
        // The recording is the only cache file, named voice, then digits, then .amr.
        File voice = activity.getCacheDir().listFiles()[0];
        assertTrue(voice.getName().matches("voice\\d+\\.amr"));
        JSONObject sent = new JSONObject(lua().stream().filter(call -> call.startsWith("function 6:"))
                .findFirst().get().substring("function 6: ".length()));
        assertEquals(Uri.fromFile(voice).toString(), sent.getString("content"));
        // The sent JSON, given tag receiveMsg and the sender's userId, is also raised as an event,
        // so a user's own message echoes like a received one and is then played.
        sent.put("tag", "receiveMsg").put("userId", "u1");
        assertTrue(lua().contains("global OCCallLuaFunc: " + sent));
        awaitLua(FINISHED);
    }

    @Test
    public void receivedTextAndVoiceReachLua() {
        connectAndEnter("u1");
        awaitLua("function 5: {\"success\":true}");
        deliver(TextMessage.obtain("hi"), "u2");
        awaitLua("global OCCallLuaFunc: {\"tag\":\"receiveMsg\",\"userId\":\"u2\",\"content\":\"hi\",\"type\":\"textMsg\"}");
        // The extra "u2#talk" splits into sender u2 and tag talk, while a bare "u2" gives tag
        // receiveMsg, as the last delivery shows.
        deliver(VoiceMessage.obtain(Uri.parse("file:///v.amr"), 3), "u2#talk");
        awaitLua("global OCCallLuaFunc: {\"tag\":\"talk\",\"userId\":\"u2\",\"content\":\"file:\\/\\/\\/v.amr\",\"duration\":3,\"type\":\"voiceMsg\"}");
        awaitLua(FINISHED);
        deliver(VoiceMessage.obtain(Uri.parse("file:///w.amr"), 2), "u2");
        awaitLua("global OCCallLuaFunc: {\"tag\":\"receiveMsg\",\"userId\":\"u2\",\"content\":\"file:\\/\\/\\/w.amr\",\"duration\":2,\"type\":\"voiceMsg\"}");
    }
}
