/*
 * Declares partner, seller and private/public key string constants for use elsewhere.
 */
package com.renlelia.paohuzi;

public class Keys {
    public static final String DEFAULT_PARTNER = "";
    public static final String DEFAULT_SELLER = "";
    public static final String PRIVATE = "";
    public static final String PUBLIC = "";
}
