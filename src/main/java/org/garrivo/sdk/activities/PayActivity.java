/*
 * Hosts the payment screen: order details arrive as intent extras in onCreate and are held in
 * fields until a pay method is picked. PageMain shows the layout and, when a user is logged in,
 * asks Net for the available pay types. The public showPayPage renders one image row per pay type,
 * and a tap sends the order plus the chosen type to Net.ActionGetBillNo. doPay hands an order to
 * PayPluginAction and turns its callback into an MGSDK pay result. The back key, the back button,
 * success and failure each report through MGSDK.GetCallback().onPay, and the activity registers
 * itself with MGSDK.SetCActivity while it exists.
 */
package org.garrivo.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.SocialCallbackInterface;

public class PayActivity extends Activity {
    /**
     * Order fields copied from the launching intent's extras in onCreate; an extra that is missing
     * stays null, and org.json drops a key put with null, so that key is left out of the order
     * JSON.
     */
    private String m_tradeNo;
    private String m_productId;
    private String m_itemPrice;
    private String m_cashType;
    private String m_goodsName;
    private String m_billInfo;
    /**
     * Only used for the pay-type request in PageMain, never in the order JSON.
     */
    private String m_reserved;
    private String m_notifyUrl;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PayActivity onCreate");
        Intent mIntent = getIntent();
        m_tradeNo = mIntent.getStringExtra("billno");
        m_productId = mIntent.getStringExtra("productid");
        m_itemPrice = mIntent.getStringExtra("price");
        m_cashType = mIntent.getStringExtra("cashtype");
        m_goodsName = mIntent.getStringExtra("goodsname");
        m_billInfo = mIntent.getStringExtra("bill_info");
        m_reserved = mIntent.getStringExtra("reserved");
        m_notifyUrl = mIntent.getStringExtra("notifyurl");
        // Registers this activity with MGSDK; onDestroy sets it back to null, so the reference
        // lasts only as long as this screen.
        MGSDK.SetCActivity(this);
        PageMain();
    }

    @Override
    public void onBackPressed() {
        // Reports cancel before super.onBackPressed finishes the activity, so the game learns the
        // payment was abandoned even though no order was sent.
        MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("PayActivity onDestroy");
        MGSDK.SetCActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the language MGSDK currently reports each time the screen comes back to the
        // foreground.
        MGSDK.setLang(MGSDK.getLang());
        System.err.println("PayActivity.onResume()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.err.println("MoboSDK.getInstance().onConfigurationChanged()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.err.println("PayActivity.onPause()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.err.println("PayActivity.onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.err.println("PayActivity.onStop()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to PayPluginAction first so a flow launched by a pay plugin can
        // complete, then to the base class.
        PayPluginAction.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void PageMain() {
        // Shows the layout at once; without a current user no pay-type request goes out and the
        // page keeps an empty list.
        setContentView(R.layout.layout_pay);
        UserInfo uif = MGDatas.getInstance().getCurUserInfo();
        if (uif != null) {
            Net.getInstance().ActionGetPayTypes(uif.getUserId(), m_reserved);
        }
    }

    /**
     * Public with a View parameter, the signature of a layout onClick handler; it finishes the
     * screen and then reports cancel.
     */
    public void actionBackGame(View view) {
        finish();
        MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL);
    }

    public void showPayPage(final List< String > payTypeList) {
        // Inflates the layout again so a repeated call starts from a fresh view tree instead of
        // adding to the old list.
        setContentView(R.layout.layout_pay);
        TextView payNameTitle = (TextView) findViewById(R.id.textViewPayNameTitle);
        payNameTitle.setText(m_goodsName);
        TextView textViewPayPriceNumber = (TextView) findViewById(R.id.textViewPayPriceNumber);
        // Price text depends on the language: with "en" a price of "6" shows as "$6", otherwise as
        // "6元"; the amount itself is not converted.
        if (MGSDK.getLang().equalsIgnoreCase("en")) {
            textViewPayPriceNumber.setText(String.format("$%s", m_itemPrice));
        } else {
            textViewPayPriceNumber.setText(String.format("%s元", m_itemPrice));
        }
        ListView buttonListView = (ListView) findViewById(R.id.listView);
        // Rows match payTypeList one to one because getListViewItemData adds exactly one map per
        // entry, which the click handler relies on.
        List < Map <String, Object> > tempDataList = getListViewItemData(payTypeList);
        // SimpleAdapter binds each row map's "img" value, a drawable resource id, to ImageViewItem
        // in layout_pay_item.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, tempDataList, R.layout.layout_pay_item,
            new String[] {"img"}, new int[] {R.id.ImageViewItem});
        buttonListView.setAdapter(simpleAdapter);
        buttonListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
                // For SimpleAdapter the item id equals the row position, so id indexes payTypeList
                // directly; tapping the second row of ["alipay","paypal"] selects "paypal".
                String tempPayType = payTypeList.get((int) id);
                // The pay type is the only value chosen on this screen; all other order fields
                // come from the intent extras.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("tradeno", m_tradeNo);
                    jsonObj.put("productid", m_productId);
                    jsonObj.put("price", m_itemPrice);
                    jsonObj.put("cashtype", m_cashType);
                    jsonObj.put("paytype", tempPayType);
                    jsonObj.put("goodsname", m_goodsName);
                    jsonObj.put("bill_info", m_billInfo);
                    jsonObj.put("notifyurl", m_notifyUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserInfo usInfo = MGDatas.getInstance().getCurUserInfo();
                Net.getInstance().ActionGetBillNo(jsonObj, usInfo.getUserId());
            }
        });
    }

    /**
     * Maps pay-type names to icons: alipay, weipay, paypal and google get their own drawables, and
     * any other name falls back to the google icon so no entry is dropped.
     */
    private List<Map<String, Object>> getListViewItemData(final List< String > payTypeList) {
        List < Map <String, Object> > tempDataList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < payTypeList.size(); ++i) {
            String tempPayType = payTypeList.get(i);
            if (tempPayType.equals("alipay")) {
                Map<String, Object> tempObj = new HashMap<String, Object>();
                tempObj.put("img", R.drawable.alipay_01);
                tempDataList.add(tempObj);
            } else if (tempPayType.equals("weipay")) {
                Map<String, Object> tempObj = new HashMap<String, Object>();
                tempObj.put("img", R.drawable.weipay_01);
                tempDataList.add(tempObj);
            } else if (tempPayType.equals("paypal")) {
                Map<String, Object> tempObj = new HashMap<String, Object>();
                tempObj.put("img", R.drawable.paypal_01);
                tempDataList.add(tempObj);
            } else if (tempPayType.equals("google")) {
                Map<String, Object> tempObj = new HashMap<String, Object>();
                tempObj.put("img", R.drawable.google_01);
                tempDataList.add(tempObj);
            } else {
                Map<String, Object> tempObj = new HashMap<String, Object>();
                tempObj.put("img", R.drawable.google_01);
                tempDataList.add(tempObj);
            }
        }
        return tempDataList;
    }

    /**
     * billNo is passed through to the pay plugin along with the order JSON.
     */
    public void doPay(JSONObject joOrderInfo, final String billNo) {
        PayPluginAction.doPay(joOrderInfo, new SocialCallbackInterface() {
            @Override
            public void onSuccess(int n, String value1, String value2) {
                // Success is reported to the game before value1 is parsed, so a parse error below
                // does not change the reported result.
                MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_SUCCEEDED);

                System.out.println("doPay result : " + value1 + " value2=" + value2);
                try {
                    JSONObject joPurchase = new JSONObject(value1);
                    String strPayType = "";
                    // value1 is either a purchase JSON whose developerPayload string holds a
                    // nested JSON with paytype, or a flat JSON with paytype at the top level;
                    // {"developerPayload":"{\"paytype\":\"google\"}"} yields "google".
                    if (joPurchase.has("developerPayload")) {
                        JSONObject joPayload = new JSONObject(joPurchase.getString("developerPayload"));
                        strPayType = joPayload.getString("paytype");
                    }
                    else {
                        strPayType = joPurchase.getString("paytype");
                    }
                    // Alipay and weipay results are not posted; paypal goes to ActionPostPayPal
                    // and every other type to ActionPostGpPay, each with value1 and value2.
                    if (! strPayType.equalsIgnoreCase("alipay") && ! strPayType.equalsIgnoreCase("weipay")){
                        if (strPayType.equalsIgnoreCase("paypal")) {
                            Net.getInstance().ActionPostPayPal(value1, value2);
                        } else {
                            Net.getInstance().ActionPostGpPay(value1, value2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The alert and finish run even when parsing failed, because the catch only prints
                // the trace.
                Helper.ShowAlert(getString(R.string.paysucc));
                finish();
            }

            @Override
            public void onFailure(int nErrId, String error) {
                // On failure the game is told and the error is shown, but the activity stays open
                // so another pay type can be tried.
                MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_FAILED);
                System.out.println("pay failure " + error);
                Helper.ShowAlert(error);
            }
        }, billNo, this);

    }
}
