/*
 * Static utilities for the SDK: saving a screen capture to a PNG file, toasts built from a custom
 * layout, MD5 hex digests, regex checks on user id and password input, and device identifier
 * lookup. The UI and device methods reach the app through MGSDK's activity fields, so they depend
 * on those being set first.
 */
package org.garrivo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {
    //截屏
    public static void Screen(final View v)
    {
        // This posts to the UI thread of MGSDK.GetCActivity(), so callers on any thread can
        // capture the view hierarchy.
        MGSDK.GetCActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenUI(v);
            }
        });
    }

    public static void ScreenUI(View v)
    {
        String fname ="/mnt/sdcard/fffff.png";
        View cv = v.getRootView();

        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        // getDrawingCache() can return null, for example when the view has zero size, hence the
        // check below.
        Bitmap bmp = cv.getDrawingCache();
        if(bmp != null)
        {
            System.out.println("bitmap got!");
            try
            {
                // The fixed path is overwritten on every call. The inner finally closes the stream
                // even when compress throws, and the outer catch only prints the error.
                FileOutputStream out = new FileOutputStream(fname);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                System.out.println("file"+fname+"output done.");
            }
            catch(Exception e)
            {e.printStackTrace();}
        }else{
            System.out.println("bitmap is NULL!");
        }
    }

    public static void ShowTips(String msg){
        // layout_tips is inflated with llToast as parent but attachToRoot false, so the parent
        // only supplies layout params. The toast is pinned to the top and stretched to full width.
        // Nothing is shown when cActivity is null.
        if(MGSDK.cActivity != null) {
            LayoutInflater inflater = MGSDK.cActivity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.layout_tips, (ViewGroup) MGSDK.cActivity.findViewById(R.id.llToast), false);
            if (layout != null) {
                TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                if (text != null) {
                    text.setText(msg);
                }
            }
            Toast toast = new Toast(MGSDK.cActivity);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void ShowAlert(String msg){
        // This builds the same view as ShowTips and differs only in gravity without TOP and in
        // building the Toast on MGSDK.getActivity().
        if(MGSDK.cActivity != null) {
            LayoutInflater inflater = MGSDK.cActivity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.layout_tips, (ViewGroup) MGSDK.cActivity.findViewById(R.id.llToast), false);
            if (layout != null) {
                TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                if (text != null) {
                    text.setText(msg);
                }
            }
            Toast toast = new Toast(MGSDK.getActivity());
            toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or an empty string if the digest
     * fails. The input is encoded with the platform default charset.
     */
    public static String MD5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] mdData = md.digest();
            int len = mdData.length;
            char[] strData = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) { // 将获得的字节数组变成 16进制数的形式
                byte byte0 = mdData[i];
                // The byte is widened to int with sign extension, so the 0xf mask drops the extra
                // bits. For example, byte 0xA3 (-93) becomes 0xFFFFFFA3, >>> 4 gives 0x0FFFFFFA,
                // and & 0xf gives 10, so this line writes 'a' and the next writes '3'.
                strData[k++] = hexDigits[byte0 >>> 4 & 0xf]; // >>>
                // 为逻辑右移，将符号位一起右移，此处未发现两种符号有何不同
                strData[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int CheckInputUserId(String username){
        // The ^ and $ anchors make find() a whole-string match of 6 to 20 letters, digits or
        // underscores. "user_01" returns 0, while "user1" (5 characters) and "user-01" return
        // 2002.
        String regEx = String.format(Locale.ENGLISH, "^[A-Za-z0-9_]{%d,%d}$", Configs.UserIdMinLength, Configs.UserIdMaxLength);
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(username);
        if (!m.find()) {
            return ErrorCode.ERROR_CODE_STRING_FORMAT;
        }
        return ErrorCode.ERROR_CODE_SUCCEEDED;
    }

    public static int CheckInputPassword(String password){
        String regEx = String.format(Locale.ENGLISH, "^[A-Za-z0-9_]{%d,%d}$", Configs.UserIdMinLength, Configs.UserIdMaxLength);
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(password);
        if (!m.find()) {
            return ErrorCode.ERROR_CODE_STRING_FORMAT;
        }
        return ErrorCode.ERROR_CODE_SUCCEEDED;
    }

    public static int CheckInputPassword(String password, String commitpwd){
        // Equality is tested first, so a mismatch returns 2003 even when the format is also
        // invalid. A null password throws.
        if (!password.equals(commitpwd)){
            return ErrorCode.ERROR_CODE_PASSWORD_NOT_SAME;
        }
        return CheckInputPassword(password);
    }

    //获取设备信息
    public static String getAndroidId() {
        String strAndroid = Settings.System.getString(MGSDK.getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return strAndroid;
    }

    public static String getIMei(){
        TelephonyManager tm = (TelephonyManager) MGSDK.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null device id into the text "null". getDeviceId needs the
        // phone-state permission.
        String androidIMEI = "" + tm.getDeviceId();
        return androidIMEI;
    }
}
