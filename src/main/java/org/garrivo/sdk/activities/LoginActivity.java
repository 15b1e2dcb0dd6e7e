/*
 * Runs a whole account flow (choosing a saved user, guest quick start, register, phone register,
 * binding, forgotten password or username, social login and a pay page) inside one Activity, by
 * swapping layouts with setContentView. Each page method inflates a layout and fills it. Public
 * methods that take a View have the shape of layout click handlers: they read fields, check them
 * and pass requests to the Net singleton. Public methods taking (state, msg) receive results and,
 * when state is 1, move on to the next page. MGDatas carries the last user and the entered phone
 * or mail between pages. A Handler loop that reposts itself every second drives a countdown on
 * whichever button startCountTime registered, and every setContentView call stops it.
 */
package org.garrivo.sdk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garrivo.sdk.Configs;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.base.SocialCallbackInterface;

/**
 * Each page shares one window, so a view found by id exists only while its layout is shown;
 * callers that reach a page method from outside must expect the current layout to change.
 */
public class LoginActivity extends Activity {

	/**
	 * The button showing the resend countdown; null means no countdown is active, and the tick
	 * loop then keeps timeCount at 0.
	 */
	Button btnCounter = null;
	/**
	 * Ticks since startCountTime; with one tick per 1000 ms this is roughly seconds elapsed.
	 */
	int timeCount = 0;
	/**
	 * Length of the countdown in ticks: the button is re-enabled on the 60th tick after start.
	 */
	int timeCountMax = 60;

	// handler defintion
	Handler handler = new Handler();
	/**
	 * Tick loop started in onCreate and removed in onDestroy. Trace after startCountTime: tick 1
	 * gives dt 59 and shows it through the format string, tick 59 shows 1, tick 60 gives dt 0 and
	 * switches to the resend text. Later ticks make dt negative and keep that text.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposting first keeps the loop alive whichever branch runs below.
			handler.postDelayed(this, 1000);

			if (btnCounter == null) {
				timeCount = 0;
			} else {
				timeCount++;
				int dt = timeCountMax - timeCount;
				if (dt > 0) {
					// The resource string is a format pattern that receives the remaining tick
					// count, e.g. 57 at tick 3.
					String format = getString(R.string.time_count_format);
					String timeCountStr = String.format(format, dt);
					btnCounter.setText(timeCountStr);
				} else {
					btnCounter.setText(R.string.resend);
					// Checked so the button is enabled once at expiry rather than having
					// setEnabled called on every later tick.
					if (!btnCounter.isEnabled()) {
						btnCounter.setEnabled(true);
					}
				}
			}
		}
	};

	/**
	 * Disables the button and restarts the count. The loop is already running, so the first
	 * visible text change comes on the next tick, up to a second later. Because setContentView
	 * calls endCountTime, this must be called after the page has been set.
	 */
	private void startCountTime(Button btn) {
		btnCounter = btn;
		if (btnCounter != null) {
			btnCounter.setEnabled(false);
		}
		timeCount = 0;
	}

	/**
	 * Re-enables the counting button and detaches it, so a countdown never keeps a button from a
	 * layout that is no longer shown.
	 */
	private void endCountTime() {

		if (btnCounter != null) {
			btnCounter.setEnabled(true);
		}

		btnCounter = null;
		timeCount = 0;
	}

	/**
	 * Every page switch passes through here, so changing pages always cancels a running countdown
	 * before the new layout replaces the old one.
	 */
	@Override
	public void setContentView(int layoutResID) {
		endCountTime();
		super.setContentView(layoutResID);
	}

	/**
	 * Shows layout_top_userinfo in a dialog pinned to the top of the screen. With TOP gravity,
	 * lp.y moves the dialog down 20 pixels from that edge.
	 */
	public void TestShow(View view) {
		Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		dialog.setContentView(R.layout.layout_top_userinfo);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);

		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 20; // 新位置Y坐标
		// 执行属性设置
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs for the activity's whole life; it only changes the UI while btnCounter is set.
		handler.post(runnable);
		// Paired with SetCActivity(null) in onDestroy.
		MGSDK.SetCActivity(this);

		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();

		if (userInfo == null) {
			PageMain();

			ImageView ivBase = (ImageView) findViewById(R.id.ImageViewBack); // 叉叉
			ivBase.setVisibility(View.GONE);

		} else {
			PageUserChoose();
		}

	}

	public void ActionTestAnimation(View view) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		System.out.println("LoginActivity onDestroy");
		MGSDK.SetCActivity(null);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("LoginActivity onActivityResult");
		PluginAction.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the current MGSDK language each time the activity returns to the front.
		MGSDK.setLang(MGSDK.getLang());
		System.err.println("LoginActivity.onResume()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.err.println("LoginActivity.onConfigurationChanged()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.err.println("LoginActivity.onPause()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.err.println("LoginActivity.onStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.err.println("LoginActivity.onStop()");
	}

	/**
	 * Builds the first page. The images carry UserType tags that actionWechatLogin, actionQQLogin
	 * and actionSinaLogin cast and pass to doLogin, so every clickable social image must be tagged
	 * here. For "en", the UT_QQ image is hidden and the other two become UT_FACEBOOK and
	 * UT_GOOGLEPLUS; otherwise they are UT_SINAWEIBO and UT_WECHAT.
	 */
	private void PageMain() {
		setContentView(R.layout.layout_login_main);

		 ImageView imgMore = (ImageView)findViewById(R.id.imageView2);
		 if(MGSDK.getLang().equalsIgnoreCase("en"))
		 {
		 imgMore.setImageResource(R.drawable.line_en);
		 }
		 else
		 {
		 imgMore.setImageResource(R.drawable.line_cn);
		 }

		ImageView imgViewQQ = (ImageView) findViewById(R.id.imageView3);
		// Tagged even when hidden below, so its tag is set in both languages.
		imgViewQQ.setTag(UserType.UT_QQ);
		ImageView imgViewFirst = (ImageView) findViewById(R.id.imageView5);
		ImageView imgViewSecond = (ImageView) findViewById(R.id.imageView4);

		Button btnMobile = (Button) findViewById(R.id.btnMobileReg);

		if (MGSDK.getLang().equalsIgnoreCase("en")) {
			imgViewQQ.setVisibility(View.GONE);

			imgViewFirst.setImageResource(R.drawable.f);
			imgViewFirst.setTag(UserType.UT_FACEBOOK);
			imgViewSecond.setImageResource(R.drawable.g);
			imgViewSecond.setTag(UserType.UT_GOOGLEPLUS);

			// Only this page has the mobile register button, so its background is switched here
			// and not in PageUserChoose.
			btnMobile.setBackgroundResource(R.drawable.btn_phone_register_press_en);

		} else {
			imgViewQQ.setVisibility(View.VISIBLE);

			imgViewFirst.setImageResource(R.drawable.btn_wb);
			imgViewFirst.setTag(UserType.UT_SINAWEIBO);
			imgViewSecond.setTag(UserType.UT_WECHAT);
			imgViewSecond.setImageResource(R.drawable.btn_wx);

		}


	}

	/**
	 * Called by actionQuickStart before the network request; its body is empty, so the current
	 * page stays shown.
	 */
	private void PageQuickStart() {

	}

	private void PageLevelToUser() {
		setContentView(R.layout.layout_login_level_to_user);
	}

	private void PageRegister() {
		setContentView(R.layout.layout_login_register);
	}

	/**
	 * For "en" only an alert is shown and setContentView is not called, so the current page and
	 * any running countdown stay as they are.
	 */
	private void PagePhoneRegister1() {
		System.out.println("PagePhoneRegister1");
		if (MGSDK.getLang().equalsIgnoreCase("en")) {
			Helper.ShowAlert(getString(R.string.err_1002));
		} else {
			setContentView(R.layout.layout_login_register_phone_1);
		}

	}

	private void PagePhoneRegister2() {
		if (MGSDK.getLang().equalsIgnoreCase("en")) {
			Helper.ShowAlert(getString(R.string.err_1002));
		} else {
			setContentView(R.layout.layout_login_register_phone_2);
		}

	}

	private void PageLogin() {
		setContentView(R.layout.layout_login_user);
	}

	/**
	 * Shows the generated guest name and password of the last saved user. This requires that a
	 * last user exists. Tag 0 makes actionLevelToUser open the upgrade page.
	 */
	public void PageQuickStartSucceeded() {
		setContentView(R.layout.layout_login_quickstart);

		Button btnLevelToUser = (Button) findViewById(R.id.btn_level_to_user);
		btnLevelToUser.setTag(0);

		TextView userNameTextView = (TextView) findViewById(R.id.textView_guestusername);
		TextView pwdTextView = (TextView) findViewById(R.id.textView_guestpwd);
		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();

		userNameTextView.setText(userInfo.getUserName());
		pwdTextView.setText(userInfo.getPassword());
	}

	/**
	 * Lists saved users in a spinner and repeats PageMain's language-dependent icon setup. On each
	 * selection it re-tags the two action buttons for actionRegister and actionLevelToUser, then
	 * switches to that user.
	 */
	private void PageUserChoose() {
		setContentView(R.layout.layout_login_user_choose);

		 ImageView imgMore = (ImageView)findViewById(R.id.imgUsrChooseMore);
		 if(MGSDK.getLang().equalsIgnoreCase("en"))
		 {
		 imgMore.setImageResource(R.drawable.line_en);
		 }
		 else
		 {
		 imgMore.setImageResource(R.drawable.line_cn);
		 }

		ImageView imgViewQQ = (ImageView) findViewById(R.id.imageView3);
		imgViewQQ.setTag(UserType.UT_QQ);
		ImageView imgViewFirst = (ImageView) findViewById(R.id.imageView5);
		ImageView imgViewSecond = (ImageView) findViewById(R.id.imageView4);

		if (MGSDK.getLang().equalsIgnoreCase("en")) {
			imgViewQQ.setVisibility(View.GONE);

			imgViewFirst.setImageResource(R.drawable.f);
			imgViewFirst.setTag(UserType.UT_FACEBOOK);
			imgViewSecond.setImageResource(R.drawable.g);
			imgViewSecond.setTag(UserType.UT_GOOGLEPLUS);

		} else {
			imgViewQQ.setVisibility(View.VISIBLE);

			imgViewFirst.setImageResource(R.drawable.btn_wb);
			imgViewFirst.setTag(UserType.UT_SINAWEIBO);
			imgViewSecond.setTag(UserType.UT_WECHAT);
			imgViewSecond.setImageResource(R.drawable.btn_wx);
		}

		final Button btnLevelToUser = (Button) findViewById(R.id.btn_level_to_user);
		final Button btnRegUser = (Button) findViewById(R.id.btn_reg_user);

		// strList and list share indices: strList.get(i) is the name of list.get(i), which lets
		// the listener map a selection back to its UserInfo.
		final List<String> strList = new ArrayList<String>();
		final List<UserInfo> list = MGDatas.getInstance().getUserInfoListOrder();
		for (UserInfo userInfo : list) {
			String userName = userInfo.getUserName();
			strList.add(userName);
		}

		Spinner spinner = (Spinner) findViewById(R.id.user_spinner);
		// The closed spinner uses the platform simple_spinner_item. Each dropdown row inflates
		// layout_user_item anew and ignores convertView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strList) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.layout_user_item, parent, false);
				TextView label = (TextView) view.findViewById(R.id.label);
				label.setText(getItem(position));
				return view;
			}
		};

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// ArrayAdapter.getItemId returns the position, so id is the index into both lists.
				String text = strList.get((int) id);
				System.out.println("onItemSelected " + text);

				int index = (int) id;
				UserInfo userInfo = list.get(index);

				// Tag meanings: on btnRegUser, 0 opens registration and 1 opens binding; on
				// btnLevelToUser, 0 opens the guest upgrade and 1 opens the login page. A guest
				// gets 0/0. A registered user gets 1 on the level button, and 1 on register only
				// when bindStatus is -1. A third-party user leaves btnRegUser with its previous
				// tag and text.
				if (userInfo.getFrom() == UserType.UT_GARRIVO) {
					if (userInfo.isGuest()) {
						btnRegUser.setText(getString(R.string.new_user_register));
						btnRegUser.setTag(0);
						btnLevelToUser.setText(getString(R.string.levelto_user));
						btnLevelToUser.setTag(0);

					} else {
						btnLevelToUser.setTag(1);
						btnLevelToUser.setText(getString(R.string.switchaccount));

						// 未绑定与绑定查询。
						if (userInfo.getBindStatus() == -1) {
							btnRegUser.setText(getString(R.string.bind_email_or_phone));
							btnRegUser.setTag(1);
						} else {
							btnRegUser.setText(getString(R.string.new_user_register));
							btnRegUser.setTag(0);
						}
					}

				} else // 第三方，不能新建
				{
					btnLevelToUser.setTag(1);
					btnLevelToUser.setText(getString(R.string.switchaccount));
				}

				// 自动点击=切换账号。

				Net.getInstance().ActionSwitchUser(userInfo);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * PageQuickStart has an empty body; the page change comes later, for example through
	 * PageQuickStartSucceeded.
	 */
	public void actionQuickStart(View view) {
		PageQuickStart();
		Net.getInstance().ActionQuickStart();
	}

	/**
	 * A null tag, or an Integer 0 from PageUserChoose, opens registration; any other tag, such as
	 * 1, opens binding. equals(0) compares against a boxed Integer, so a String "0" would also
	 * lead to binding.
	 */
	public void actionRegister(View view) {

		if (view.getTag() == null) {
			PageRegister();
		} else if (view.getTag().equals(0)) {
			PageRegister();
		} else {
			actionBind(view);
		}
	}

	/**
	 * Opens the dropdown as if the spinner was tapped; on pages without the spinner it does
	 * nothing.
	 */
	public void actionListUser(View view) {
		Spinner spinner = (Spinner) findViewById(R.id.user_spinner);
		if (spinner != null) {
			spinner.performClick();
		}
	}

	public void actionLogin(View view) {
		PageLogin();
	}

	/**
	 * Repeats onCreate's choice of first page, so going back depends on whether a user is now
	 * saved.
	 */
	public void actionBack1(View view) { // 返回用户选择页面
		UserInfo ui = MGDatas.getInstance().getLastUserInfo();
		if (ui == null) {
			PageMain();

			ImageView ivBase = (ImageView) findViewById(R.id.ImageViewBack); // 叉叉
			ivBase.setVisibility(View.GONE);

		} else {
			PageUserChoose();
		}
	}

	/**
	 * Always returns to the main page with its close image hidden, whether or not a user is saved.
	 */
	public void actionUserRegisterBack(View view) {
		PageMain();

		ImageView ivBase = (ImageView) findViewById(R.id.ImageViewBack); // 叉叉
		ivBase.setVisibility(View.GONE);

	}

	/**
	 * Detects the current page by the views it contains. With imgChooseBack present, the game
	 * callback gets a login-cancel code. With btnGuest present, a screenshot is saved first. Both
	 * can apply, and the activity then finishes in every case.
	 */
	public void actionBackGame(View view) {

		View btnChooseBack = findViewById(R.id.imgChooseBack);
		if (btnChooseBack != null) {
			MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_LOGIN_CANCEL, "");
		}
		View btnGuestBack = findViewById(R.id.btnGuest);
		if (btnGuestBack != null) {
			saveCurrentImage();
		}

		finish();
	}

	/**
	 * Checks in this order: the user id length must lie within Configs' min and max, inclusive;
	 * the password must be non-empty; and the confirmation must match. Only the first failing
	 * check shows its alert.
	 */
	public void actionUserRegister(View view) {
		final EditText editUserId = (EditText) findViewById(R.id.editUserId);
		final EditText editUserPassword = (EditText) findViewById(R.id.editUserPassword);
		final EditText editUserPasswordCommit = (EditText) findViewById(R.id.editUserPasswordCommit);

		String userId = editUserId.getText().toString();
		String userPassword = editUserPassword.getText().toString();
		String userPasswordCommit = editUserPasswordCommit.getText().toString();

		if (userId.length() > Configs.UserIdMaxLength || userId.length() < Configs.UserIdMinLength) {
			Helper.ShowAlert(getString(R.string.err_1008));
		} else if (userPassword.length() == 0) {
			Helper.ShowAlert(getString(R.string.err_1009));
		} else if (!userPassword.equals(userPasswordCommit)) {
			Helper.ShowAlert(getString(R.string.err_1001));
		} else {
			Net.getInstance().ActionUserRegister(userId, userPassword);
		}
	}

	/**
	 * Same length and non-empty checks as registration, without a confirmation field.
	 */
	public void actionNetUserLogin(View view) {
		EditText editUserId = (EditText) findViewById(R.id.editUserId);
		final EditText editUserPassword = (EditText) findViewById(R.id.editUserPassword);

		String userName = editUserId.getText().toString();
		String userPassword = editUserPassword.getText().toString();
		if (userName.length() > Configs.UserIdMaxLength || userName.length() < Configs.UserIdMinLength) {
			Helper.ShowAlert(getString(R.string.err_1008));
		} else if (userPassword.length() == 0) {
			Helper.ShowAlert(getString(R.string.err_1009));
		} else {
			Net.getInstance().ActionUserLogin(userName, userPassword);
		}
	}

	/**
	 * The tag must be set: a null tag throws on equals. 0 opens the guest upgrade page and
	 * anything else opens the login page.
	 */
	public void actionLevelToUser(View view) {

		if (view.getTag().equals(0))// 快速开始用户的绑定到通用用户。
		{
			PageLevelToUser();
		} else {
			PageLogin();
		}

	}

	/**
	 * Requires a saved last user that is a guest. It sends the guest's id and current name
	 * together with the new name and password; the only local check is Helper.CheckInputPassword
	 * on the two password fields.
	 */
	public void actionNetLevelToUser(View view) {

		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();

		if (!userInfo.isGuest()) {
			Helper.ShowAlert("not Guest");
			return;
		}

		EditText editUserId = (EditText) findViewById(R.id.editUserId);
		EditText editUserPassword = (EditText) findViewById(R.id.editUserPassword);
		EditText editUserPasswordCommit = (EditText) findViewById(R.id.editUserPasswordCommit);

		String userName = editUserId.getText().toString();
		String userPassword = editUserPassword.getText().toString();
		String userPasswordCommit = editUserPasswordCommit.getText().toString();

		if (Helper.CheckInputPassword(userPassword, userPasswordCommit) != ErrorCode.ERROR_CODE_SUCCEEDED) {
			Helper.ShowAlert(getString(R.string.err_1001));
		} else {
			Net.getInstance().ActionLevelToUser(userInfo.getUserId(), userInfo.getUserName(), userName, userPassword);
		}
	}

	/**
	 * Pre-fills the number saved by actionPhoneRegister2, so coming back to the first phone page
	 * keeps what was typed.
	 */
	public void actionPhoneRegister1(View view) {
		PagePhoneRegister1();
		EditText editText = (EditText) findViewById(R.id.editPhoneNumber);
		String phoneMail = MGDatas.getInstance().getRegisterPhoneMail();
		// the phone page is not shown for "en", so the field may be missing
		if (editText != null && !phoneMail.isEmpty()) {
			editText.setText(phoneMail);
		}

	}

	// 获取注册的短信验证码。
	public void actionPhoneRegister2(View view) {

		EditText editText = (EditText) findViewById(R.id.editPhoneNumber);
		String phoneNumber = editText.getText().toString();
		// Saved before the request so the first phone page and actionNetPhoneRegister can read the
		// number later without the field.
		MGDatas.getInstance().setRegisterPhoneMail(phoneNumber);

		Net.getInstance().actionNetRegisterGetPhoneCode(phoneNumber);

	}

	/**
	 * State 1 moves to the second phone page. Any other state writes msg into
	 * textViewGetCodeResult, which must exist on the current layout.
	 */
	public void actionResultRegisterGetCode(int state, String msg) {
		if (state == 1) {
			PagePhoneRegister2();
		} else {
			// 显示在第一页上。
			TextView tv = (TextView) findViewById(R.id.textViewGetCodeResult);
			tv.setText(msg);
		}
	}

	public void actionNetFreeGetPhoneCode() // 未实装
	{

	}

	/**
	 * The number comes from MGDatas; only the password and code are read from this page.
	 */
	public void actionNetPhoneRegister(View view) {

		EditText editUserPassword = (EditText) findViewById(R.id.editUserPassword);
		EditText editPhoneCode = (EditText) findViewById(R.id.editPhoneCode);

		String phoneMail = MGDatas.getInstance().getRegisterPhoneMail();
		String pwd = editUserPassword.getText().toString();
		String code = editPhoneCode.getText().toString();

		Net.getInstance().actionPhoneRegister(phoneMail, pwd, code);
	}

	public void actionNeedBind(View view) {
		pageNeedBind();
	}

	private void pageNeedBind() {
		setContentView(R.layout.layout_login_need_bind);

	}

	public void actionBind(View view) {
		pageBind();
	}

	/**
	 * The tips text stays hidden until a code is requested in actionNetGetBindCode.
	 */
	private void pageBind() {
		setContentView(R.layout.layout_login_bind);
		TextView textViewTips = (TextView) findViewById(R.id.textViewTips);
		textViewTips.setVisibility(View.GONE);
	}

	/**
	 * An empty phone or mail shows an alert and sends nothing. Otherwise the tips become visible,
	 * the request is sent and btn_code starts its countdown; ActionResultGetBindCode ends it early
	 * on failure.
	 */
	public void actionNetGetBindCode(View view) {
		EditText editPhoneMail = (EditText) findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		if (phoneMail.equalsIgnoreCase("")) {
			Helper.ShowAlert(getString(R.string.err_1010));
		} else {
			TextView tv = (TextView) findViewById(R.id.textViewTips);
			tv.setEnabled(false);
			tv.setVisibility(View.VISIBLE);
			Net.getInstance().ActionGetBindCode(phoneMail);

			Button btn = (Button) findViewById(R.id.btn_code);
			startCountTime(btn);
		}

	}

	/**
	 * The phone or mail is checked before the code, so when both are empty only the first alert
	 * appears.
	 */
	public void actionNetBind(View view) {
		EditText editPhoneMail = (EditText) findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();

		EditText editCode = (EditText) findViewById(R.id.editCode);
		String codeString = editCode.getText().toString();

		if (phoneMail.equalsIgnoreCase("")) {
			Helper.ShowAlert(getString(R.string.err_1010));
		} else if (codeString.equalsIgnoreCase("")) {
			Helper.ShowAlert(getString(R.string.err_1011));
		} else {
			Net.getInstance().actionNetBind(phoneMail, codeString);
		}

	}

	public void actionForgetPassword(View view) {
		pageForgetPassword();
	}

	/**
	 * The support lines are built by appending MGDatas' values to the label resources;
	 * pageForgetPassword2 and pageForgetUsername repeat this for their layouts.
	 */
	private void pageForgetPassword() {
		setContentView(R.layout.layout_login_forget_password);

		TextView textViewQQ = (TextView) findViewById(R.id.textViewKeFuQQ);
		TextView textViewPhone = (TextView) findViewById(R.id.textViewKeFuPhone);

		String qqString = getString(R.string.kefu_qq) + MGDatas.getInstance().getKeFuQQ();
		String phoneString = getString(R.string.kefu_phone) + MGDatas.getInstance().getKeFuPhone();
		textViewQQ.setText(qqString);
		textViewPhone.setText(phoneString);

	}

	public void actionNetForgetPasswordMakesurePhoneMail(View view) {

		EditText editPhoneMail = (EditText) findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();

		// Stores what was typed; on success actionResultGetPhoneMail replaces it with the value in
		// msg.
		MGDatas.getInstance().setForgetBindPhoneMail(phoneMail);

		Net.getInstance().ActionForgetPasswordMakesurePhoneMail(phoneMail);

	}

	/**
	 * Only state 1 acts; any other state leaves the page unchanged and shows nothing.
	 */
	public void actionResultGetPhoneMail(int state, String msg) {
		if (state == 1) {
			MGDatas.getInstance().setForgetBindPhoneMail(msg);
			pageForgetPassword2();
		}
	}

	private void pageForgetPassword2() {

		setContentView(R.layout.layout_login_forget_password2);

		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();

		TextView textViewDesc = (TextView) findViewById(R.id.textViewBindPhoneMail);
		textViewDesc.setText(getString(R.string.user_bind_phonemail) + " " + phoneMail);

		// 客服于电话。
		TextView textViewQQ = (TextView) findViewById(R.id.textViewKeFuQQ);
		TextView textViewPhone = (TextView) findViewById(R.id.textViewKeFuPhone);

		String qqString = getString(R.string.kefu_qq) + MGDatas.getInstance().getKeFuQQ();
		String phoneString = getString(R.string.kefu_phone) + MGDatas.getInstance().getKeFuPhone();
		textViewQQ.setText(qqString);
		textViewPhone.setText(phoneString);

	}

	/**
	 * Uses the stored phone or mail, so the second forget-password page needs no input field for
	 * it.
	 */
	public void actionNetGetCodeForgetPassword(View view) {

		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();
		Net.getInstance().ActionGetForgetPasswordCode(phoneMail);
	}

	/**
	 * The countdown starts after pageForgetPassword3 because its setContentView would otherwise
	 * cancel it at once; the null check covers a layout without sendCode.
	 */
	public void actionResultForgetPasswordCode(int state, String msg) {
		if (state == 1) {
			pageForgetPassword3();
			Button btnCode = (Button) findViewById(R.id.sendCode);
			if (btnCode != null) {
				startCountTime(btnCode);
			}

		}
	}

	private void pageForgetPassword3() {
		setContentView(R.layout.layout_login_forget_password_3);
	}

	/**
	 * The phone or mail comes from MGDatas, and the new password and code from this page's fields.
	 */
	public void actionNetForgetPassword(View view) {
		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();
		EditText editUserPassword = (EditText) findViewById(R.id.editUserPassword);
		String newPassword = editUserPassword.getText().toString();
		EditText editPhoneCode = (EditText) findViewById(R.id.editPhoneCode);
		String code = editPhoneCode.getText().toString();
		Net.getInstance().ActionForgetPassword(phoneMail, newPassword, code);

	}

	public void actionNetGetUsername(View view) {
		EditText editPhoneMail = (EditText) findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		Net.getInstance().ActionNetGetUsername(phoneMail);
	}

	/**
	 * On state 1 shows the second forget-username page and puts the returned name, carried in msg,
	 * into editUserId if that field exists.
	 */
	public void actionResultGetUsername(int state, String msg) {
		if (state == 1) {
			pageForgetUsername2();

			EditText edtUserName = (EditText) findViewById(R.id.editUserId);
			if (edtUserName != null) {
				edtUserName.setText(msg.toCharArray(), 0, msg.length());

			}
		}
	}

	public void actionForgetUsername(View view) {
		pageForgetUsername();
	}

	private void pageForgetUsername() {
		setContentView(R.layout.layout_login_forget_username);

		// 客服于电话。
		TextView textViewQQ = (TextView) findViewById(R.id.textViewKeFuQQ);
		TextView textViewPhone = (TextView) findViewById(R.id.textViewKeFuPhone);

		String qqString = getString(R.string.kefu_qq) + MGDatas.getInstance().getKeFuQQ();
		String phoneString = getString(R.string.kefu_phone) + MGDatas.getInstance().getKeFuPhone();
		textViewQQ.setText(qqString);
		textViewPhone.setText(phoneString);
	}

	private void pageForgetUsername2() {
		setContentView(R.layout.layout_login_forget_username_2);
	}

	/**
	 * Needs textViewTips, so it assumes the bind page is still shown. On success the countdown
	 * keeps running and the tips show the description. On failure the countdown ends, re-enabling
	 * the button, and the server message is shown.
	 */
	public void ActionResultGetBindCode(int state, String msg) {
		TextView tv = (TextView) findViewById(R.id.textViewTips);
		tv.setVisibility(View.VISIBLE);
		if (state == 1) {
			tv.setText(R.string.phone_register2_desc);
		} else {
			endCountTime();

			tv.setText(msg);
		}
	}

	/**
	 * actionWechatLogin, actionQQLogin and actionSinaLogin behave the same: the provider comes
	 * from the view's UserType tag, not from the method name.
	 */
	public void actionWechatLogin(View view) {
		doLogin((UserType) view.getTag());
	}

	/**
	 * Posts to the UI thread so it can be called from any thread. The progress shown here is
	 * hidden in both callbacks. On success, UT_WECHAT sends value1 through ActionWechatToken, and
	 * every other type goes to ActionThirdLogin with the type mapped by Net.getUserType.
	 */
	private void doLogin(final UserType ut) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MGSDK.ShowProgress("", MGSDK.getActivity().getString(R.string.lblLoading));

				// ordinal() depends on the order of UserType's constants, so reordering them
				// changes the number sent to the plugin.
				PluginAction.login(ut.ordinal(), new SocialCallbackInterface() {

					@Override
					public void onSuccess(int successCode, String value1, String value2) {
						MGSDK.HideProgress();
						System.out.println("dev2: login success");
						if (ut == UserType.UT_WECHAT) {
							Net.getInstance().ActionWechatToken(value1);
						} else {
							Net.getInstance().ActionThirdLogin(value1, Net.getInstance().getUserType(ut));
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						MGSDK.HideProgress();
						System.out.println("dev2: login failure");
						Helper.ShowAlert(errorMessage);
					}
				}, LoginActivity.this);
			}
		});
	}

	public void actionQQLogin(View view) {

		doLogin((UserType) view.getTag());
	}

	public void actionSinaLogin(View view) {
		doLogin((UserType) view.getTag());
	}

	/**
	 * Replaces the current page with a pay screen showing the name and price, and a list row for
	 * each recognised pay type; clicking a row looks up the pay-type string at that index.
	 */
	public void showPayPage(String goodsName, String goodsPrice, final List<String> payTypeList) {

		setContentView(R.layout.layout_pay);

		TextView textViewGoodsName = (TextView) findViewById(R.id.textViewPayNameTitle);
		textViewGoodsName.setText(goodsName);

		TextView textViewGoodsPrice = (TextView) findViewById(R.id.textViewPayPriceNumber);
		textViewGoodsPrice.setText(goodsPrice);

		ListView buttonListView = (ListView) findViewById(R.id.listView);

		List<Map<String, Object>> tempDataList = getListViewItemData(payTypeList);

		SimpleAdapter adapter = new SimpleAdapter(this, tempDataList, R.layout.layout_pay_item, new String[] { "img" },
				new int[] { R.id.ImageViewItem });
		buttonListView.setAdapter(adapter);

		buttonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String tempPayType = payTypeList.get((int) id);
				if (tempPayType.equals("alipay")) {
					System.out.println("alipay");
				} else if (tempPayType.equals("weipay")) {
					System.out.println("weipay");
				} else if (tempPayType.equals("paypal")) {
					System.out.println("paypal");
				} else if (tempPayType.equals("google")) {
					System.out.println("google");
				}
			}

		});

	}

	/**
	 * Maps each of the four recognised strings to a drawable under the key "img", which the
	 * SimpleAdapter binds to ImageViewItem. Any other string produces no row.
	 */
	private List<Map<String, Object>> getListViewItemData(List<String> payTypeList) {

		List<Map<String, Object>> tempDataList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < payTypeList.size(); i++) {
			String tempPayType = payTypeList.get(i);
			if (tempPayType.equals("alipay")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.alipay_01);

				tempDataList.add(map);

			} else if (tempPayType.equals("weipay")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.weipay_01);

				tempDataList.add(map);

			} else if (tempPayType.equals("paypal")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.paypal_01);

				tempDataList.add(map);

			} else if (tempPayType.equals("google")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.google_01);

				tempDataList.add(map);

			}
		}

		return tempDataList;
	}

	/**
	 * Set by saveCurrentImage before msc.connect(); the scanner callback reads both.
	 */
	String imageFilePath = null;
	String imageMimeType = null;
	/**
	 * The connection calls onMediaScannerConnected after connect(), which scans the saved file;
	 * the finally in onScanCompleted disconnects once the scan reports back.
	 */
	final MediaScannerConnection msc = new MediaScannerConnection(this,
			new MediaScannerConnection.MediaScannerConnectionClient() {

				@Override
				public void onMediaScannerConnected() {
					msc.scanFile(imageFilePath, imageMimeType);
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
					try {

					} finally {
						msc.disconnect();
					}
				}
			});

	/**
	 * Renders the root view's drawing cache, inserts it into MediaStore with an empty title and
	 * description, resolves the file path, and scans the file only when a path was found.
	 * insertImage returns null when it fails, and the null URI then makes the lookup return null.
	 */
	public void saveCurrentImage() {

		int width = getWindow().getDecorView().getRootView().getWidth();
		int height = getWindow().getDecorView().getRootView().getHeight();
		Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		View view = getWindow().getDecorView().getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		temBitmap = view.getDrawingCache();

		String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), temBitmap, "", "");

		Uri imageUri = imagePath == null ? null : Uri.parse(imagePath);

		imageFilePath = getFilePathByContentResolver(this, imageUri);
		if (imageFilePath != null) {
			imageMimeType = getMimeType(imageFilePath);
			msc.connect();
		}
	}

	// get absolute path by content resolver
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		String filePath = null;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (null != c) {
			try {
				if (c.getCount() != 1) {
					filePath = null;
				} else {
					if (c.moveToFirst()) {
						filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				}
			} finally {
				c.close();
			}
		}
		return filePath;
	}

	/**
	 * Reads the MIME type from the file with MediaMetadataRetriever; exceptions are swallowed, so
	 * type stays null, and the retriever is released in finally on every path.
	 */
	public static String getMimeType(String filePath) {
		// null lets the scanner take the type from the file's extension when the retriever can't tell
		String type = null;
		if (filePath != null) {
			MediaMetadataRetriever m = new MediaMetadataRetriever();
			try {
				m.setDataSource(filePath);
				type = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			} catch (IllegalStateException | IllegalArgumentException e) {
			} catch (RuntimeException e) {
			} finally {
				try {
					m.release();
				} catch (IOException e) {
				}
			}
		}
		return type;
	}

}
