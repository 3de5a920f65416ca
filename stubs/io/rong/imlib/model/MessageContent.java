/*
 * Part of the RongCloud replacement: a message's content, with the extra text the sender adds.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
