/*
 * Reads the current account from MGDatas once, in onCreate, and puts its user name in the name
 * view; with no account the view keeps its layout text, and later account changes aren't shown.
 */
package org.garrivo.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.R;
import org.garrivo.sdk.UserInfo;

/**
 * The top user-info screen: shows the name of the logged-in account.
 */
public class TopUserInfoAcitivty extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_userinfo);
		UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
		if (userInfo != null) {
			TextView textView = (TextView) findViewById(R.id.textViewTopUserName);
			textView.setText(userInfo.getUserName());
		}
	}
}
