/*
 * Integer result codes passed to MGCallback and returned by Helper's input checks, where 0 means
 * success.
 */
package org.garrivo.sdk;

public class ErrorCode {
    public static final int ERROR_CODE_SUCCEEDED = 0;
    public static final int ERROR_CODE_INIT_FAILED = 101;
    public static final int ERROR_CODE_LOGIN_FAILED = 201;
    public static final int ERROR_CODE_LOGIN_CANCEL = 202;
    public static final int ERROR_CODE_PAY_FAILED = 401;
    public static final int ERROR_CODE_PAY_CANCEL = 402;

    // user input
    public static final int ERROR_CODE_STRING_EMPTY = 2001;
    /**
     * Of this block, Helper's checks return only 2002 and 2003.
     */
    public static final int ERROR_CODE_STRING_FORMAT = 2002;
    public static final int ERROR_CODE_PASSWORD_NOT_SAME = 2003;
    public static final int ERROR_CODE_STRING_TOO_SHORT = 2004;
    public static final int ERROR_CODE_STRING_TOO_LONG = 2005;
}
