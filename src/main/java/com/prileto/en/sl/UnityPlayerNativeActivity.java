/*
 * Hosts the Unity player in a NativeActivity and connects it to MGSDK. onCreate configures and
 * initializes the SDK, whose callbacks report login and payment results to Unity through
 * UnitySendMessage to the _ROOT/_MANAGER/_SDK_MANAGER object. onCreate then puts a UnityPlayer
 * view on screen. Public methods start login, payment, event logging, quit and restart, and
 * lifecycle, focus, configuration and input events are forwarded to the player. Restart spans two
 * steps: restartApp sets the static autoRestart flag and finishes the activity, and onStop then
 * sets an alarm that opens NotificationLauncher.
 */
package com.prileto.en.sl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.MGCallback;
import org.garrivo.sdk.MGSDK;

public class UnityPlayerNativeActivity extends NativeActivity {
    protected UnityPlayer mUnityPlayer;
    /**
     * These four values go to MGSDK.SetAppId, SetChannel, SetPlatform and SetAppKey in onCreate,
     * before SDKInit.
     */
    private String AppId = "YOUR_APP_ID";
    private String Platform = "1";
    private String Channel = "1";
    private String AppKey = "YOUR_APP_KEY";

    /**
     * Holds this activity once onCreate has run, and serves as the Context of the restart dialog
     * and the restart alarm.
     */
    private static Activity context = null;
    /**
     * Set by restartApp and read in onStop to decide whether to schedule a relaunch, then cleared.
     */
    private static boolean autoRestart = false;
    /**
     * The restart tip, dismissed with the activity if it still shows.
     */
    private AlertDialog launcherTips;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to it; restartApp calls this
     * method on the UI thread. The dialog is built on a later pass of that looper, and a separate
     * thread closes it after duration milliseconds.
     */
    private void showLauncherTips(final String msg, final long duration) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = launcherTips = new AlertDialog.Builder(context).create();
                dialog.setMessage(msg);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sleeping on this extra thread keeps the UI thread free while the tip
                            // shows.
                            Thread.sleep(duration);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        System.out.println("Main Activity onCreate");

        // onCreate already runs on the UI thread, so this block runs at once. The four setters
        // come before SDKInit, which receives this activity, the callback, "en" and false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MGSDK.SetAppId(AppId);
                MGSDK.SetChannel(Channel);
                MGSDK.SetPlatform(Platform);
                MGSDK.SetAppKey(AppKey);

                MGSDK.SDKInit(UnityPlayerNativeActivity.this, new MGCallback() {
                    @Override
                    public void onSdkInit(int nRet) {
                        System.out.println("MainActivity onSdkInit");
                    }

                    @Override
                    public void onLogout() {
                        System.out.println("MainActivity onLogout");
                    }

                    @Override
                    public void onLogin(int nRet, String userId) {
                        // Success passes userId to Unity and a cancelled login reports failure.
                        // Any other code sends nothing to Unity.
                        if (nRet == ErrorCode.ERROR_CODE_SUCCEEDED) {
                            UnityPlayer.UnitySendMessage(
                                    "_ROOT/_MANAGER/_SDK_MANAGER",
                                    "LoginResultSuccess", userId);
                        } else if (nRet == ErrorCode.ERROR_CODE_LOGIN_CANCEL) {
                            UnityPlayer.UnitySendMessage(
                                    "_ROOT/_MANAGER/_SDK_MANAGER",
                                    "LoginResultFail", "");
                        }
                        System.out.println("MainActivity onLogin");
                    }

                    @Override
                    public void onPay(int code) {
                        // Any code other than success is sent to Unity as PayFail with an empty
                        // argument.
                        if (code == ErrorCode.ERROR_CODE_SUCCEEDED) {
                            UnityPlayer.UnitySendMessage(
                                    "_ROOT/_MANAGER/_SDK_MANAGER", "PaySuccess",
                                    "");
                        } else {
                            UnityPlayer.UnitySendMessage(
                                    "_ROOT/_MANAGER/_SDK_MANAGER", "PayFail", "");
                        }
                        System.out.println("MainActivity onPay");
                    }

                }, "en", false);
            }
        });

        // NativeActivity takes the window surface in its onCreate, and passing null hands it back
        // so the UnityPlayer view draws in a 32-bit format without alpha.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    public void onShowPay(String productId, String billNo, String goodsName,
                          String nPrice, String billInfo, String cashType, String reserved,
                          String notifyUrl) {
        // The SDK takes the arguments in a different order from this method: billNo, productId,
        // price, cashType, goodsName, billInfo, reserved, notifyUrl.
        MGSDK.SDKPay(billNo, productId, nPrice, cashType, goodsName,
                billInfo, reserved, notifyUrl);
    }

    public void LogPoint(String eventCode) {
        // The second argument is always empty.
        MGSDK.logEvent(eventCode, "");
    }

    /**
     * Shows the restart tip for 3000 ms, or until the activity is destroyed, and finishes after
     * 1000 ms. onStop then sees autoRestart and sets an alarm that opens NotificationLauncher
     * about one second later.
     */
    public void restartApp() {
        // Set before anything is posted, so the flag is already true when finish() leads to
        // onStop.
        autoRestart = true;
        runOnUiThread(new Runnable() { 
            @Override
            public void run() { 
                showLauncherTips(UnityPlayerNativeActivity.this.getResources().getString(R.string.restart_tips),3000);
                // Created inside the UI-thread runnable, so finish() runs on the UI thread 1000 ms
                // later, while the 3000 ms tip may still be showing.
                Handler mHandler = new Handler(); 
                mHandler.postDelayed(new Runnable() { 
                    @Override
                    public void run() { 
                        finish(); 
                    } 
                },1000); 
            } 
        }); 
    }

    /**
     * Finishes on the UI thread without touching autoRestart, so onStop sets no alarm unless
     * restartApp ran before.
     */
    public void quitApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public void login() {
        MGSDK.SDKLogin();
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Stops the Unity player before the activity itself is torn down.
        mUnityPlayer.quit();
        if (launcherTips != null)
            launcherTips.dismiss();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // onStop also runs on ordinary backgrounding, but only a pending restartApp request sets
        // the alarm.
        if(autoRestart) {
            Intent mIntent = new Intent();
            mIntent.setClass(context, NotificationLauncher.class);

            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // Request code 9999 with FLAG_CANCEL_CURRENT replaces any earlier restart intent.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 9999, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake a sleeping device, and the alarm is set for one second after this
            // stop.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
            // Cleared so that later stops schedule nothing more.
            autoRestart = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity. Other key events pass through normal
        // dispatch and reach onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
