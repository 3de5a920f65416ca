/*
 * A small in-process replacement of the RongCloud chat service and its client, which are not on this machine.
 * A token names its user. Once connected, the user may join and quit chat rooms and send to the rooms joined.
 * deliver() is the server's part: it hands what another user sends to a joined room to the receive listener.
 */
package io.rong.imlib;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashSet;
import java.util.Set;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    public enum ErrorCode { NOT_CONNECTED, NOT_IN_CHATROOM }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        void onSuccess(Integer messageId);

        void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient client = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private String userId;
    private final Set<String> chatRooms = new HashSet<String>();
    private int lastMessageId = 0;

    public static void init(Context context) {
        Log.i(TAG, "chat client initialised for " + context.getPackageName());
    }

    /** A new connection replaces the last one, and leaves its rooms. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        client.userId = null;
        client.chatRooms.clear();
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return client;
        }
        client.userId = token;
        Log.i(TAG, "connected as " + token);
        callback.onSuccess(token);
        return client;
    }

    public static RongIMClient getInstance() {
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        chatRooms.add(chatRoomId);
        callback.onSuccess();
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else if (chatRooms.remove(chatRoomId)) {
            callback.onSuccess();
        } else {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback) {
        int messageId = ++lastMessageId;
        if (userId == null) {
            callback.onError(messageId, ErrorCode.NOT_CONNECTED);
        } else if (!chatRooms.contains(targetId)) {
            callback.onError(messageId, ErrorCode.NOT_IN_CHATROOM);
        } else {
            callback.onSuccess(messageId);
        }
    }

    /** The server's part: another user's message to a chat room reaches the listener when this user is in the room. */
    public boolean deliver(String chatRoomId, MessageContent content) {
        if (receiveListener == null || !chatRooms.contains(chatRoomId)) {
            return false;
        }
        receiveListener.onReceived(new Message(content), 0);
        return true;
    }
}
