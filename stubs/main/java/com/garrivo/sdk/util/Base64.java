// Stand-in for the billing helper's Base64 codec: hands on to the JDK's.
package com.garrivo.sdk.util;

public class Base64 {
    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
