// Stand-in for the Facebook SDK's share dialog, which the project declares but does not use.
package com.facebook.share.widget;

public class ShareDialog {
}
