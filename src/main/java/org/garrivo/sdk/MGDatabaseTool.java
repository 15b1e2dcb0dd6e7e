/*
 * Typed get and set helpers over one preferences file, reopened through MGSDK.getActivity() on
 * each call. Getters return the supplied default when the key is absent. Doubles are stored as
 * floats, so the double methods pair only with each other or with the float methods.
 */
package org.garrivo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file, "MGSDK_FILE" by default, opened in private mode. Every
 * call needs MGSDK's activity to be set.
 */
class MGDatabaseTool {
    /**
     * Instances given the same name read and write the same data.
     */
    private String FileName = "";

    public MGDatabaseTool(String fileName){
        FileName = fileName;
    }

    public MGDatabaseTool(){
        this("MGSDK_FILE");
    }

    public boolean getBoolForKey(String key, boolean defaultValue) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public int getIntegerForKey(String key, int defaultValue) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public float getFloatForKey(String key, float defaultValue) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    public double getDoubleForKey(String key, double defaultValue) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // The value is read as a float and widened, so only about 7 significant digits survive:
        // storing 0.1 reads back as 0.10000000149011612.
        return settings.getFloat(key, (float) defaultValue);
    }

    public String getStringForKey(String key, String defaultValue) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // A key written by a setter of a different type makes SharedPreferences throw
        // ClassCastException here and in the other getters.
        return settings.getString(key, defaultValue);
    }

    public void setBoolForKey(String key, boolean value) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously, so the value is persisted before this method returns.
        editor.commit();
    }

    public void setIntegerForKey(String key, int value) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFloatForKey(String key, float value) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setDoubleForKey(String key, double value) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The value is narrowed to float, which matches what getDoubleForKey reads back.
        editor.putFloat(key, (float) value);
        editor.commit();
    }

    public void setStringForKey(String key, String value) {
        SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
