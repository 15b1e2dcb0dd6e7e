package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;

/**
 * Hands a login page's answer to LoginActivity: the status, and the "msg" or, on success, the
 * data value named by dataKey. Pages that ignore a failure get the message as an alert here.
 */
public abstract class LoginPageCallback extends HttpCallback {
	private String m_dataKey;
	private boolean m_alertFailure;

	public LoginPageCallback(String Url, String dataKey, boolean alertFailure) {
		super(Url);
		m_dataKey = dataKey;
		m_alertFailure = alertFailure;
	}

	@Override
	public void doResponse(String Value) {
		int status = 0;
		String msg = "";

		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if (jsonValue.has("msg"))
				msg = jsonValue.getString("msg");
			if (status == 1 && m_dataKey != null)
				msg = jsonValue.getJSONObject("data").getString(m_dataKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status != 1 && m_alertFailure)
			Helper.ShowAlert(msg);
		onResult((LoginActivity) MGSDK.GetCActivity(), status, msg);
	}

	protected abstract void onResult(LoginActivity la, int status, String value);
}
