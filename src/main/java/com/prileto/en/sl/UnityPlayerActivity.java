/*
 * Adds nothing to UnityPlayerNativeActivity and only gives it another class name.
 */
package com.prileto.en.sl;

public class UnityPlayerActivity extends UnityPlayerNativeActivity{
}
