/*
 * Part of the RongCloud replacement: a message as the service hands it on.
 */
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final MessageContent content;

    public Message(int messageId, MessageContent content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getObjectName() {
        return content.getClass().getSimpleName() + "#" + messageId;
    }

    public MessageContent getContent() {
        return content;
    }
}
