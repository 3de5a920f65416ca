/*
 * Part of the RongCloud replacement: the kinds of conversation.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { CHATROOM }
}
