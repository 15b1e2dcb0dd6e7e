/*
 * Hooks the SDK calls with ErrorCode values for init, login, logout and pay results.
 */
package org.garrivo.sdk;

public abstract class MGCallback {
    public abstract void onSdkInit(int errorCode);

    public abstract void onLogin(int errorCode, String userId);

    public abstract void onLogout();

    public abstract void onPay(int errorCode);
}
