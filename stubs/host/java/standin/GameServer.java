// A stand-in for the game's servers (account, pay, point log and crash), kept in memory on localhost:8086.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.mockwebserver.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Answers the client's signed form POSTs (base "http://localhost:8086/V1/") from its in-memory state, and takes
 *  crash reports on POST /cpi/crash. Tests call GameServer.get().reset() first. */
public class GameServer extends Dispatcher {
    public static final int PORT = 8086;
    private static final List<String> COMMON = Arrays.asList("appid", "platform", "channel", "uuid", "lang");
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName()); // kept, to stay quiet
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static GameServer instance;

    // Settings; reset() puts back crashEn and crashDown only.
    public String appKey = "YOUR_APP_KEY";
    public String qq = "800012345";
    public String phone = "400-800-1234";
    public String wxPartnerId = "1900000109";
    public int crashEn = 0;
    public boolean crashDown = false;

    // Records.
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> crashReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private static final class Account { int id; String uname, upwd, phonemail; boolean guest; }
    private static final class Refusal extends RuntimeException { Refusal(String why) { super(why); } } // -> status 0

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byPhonemail = new HashMap<>();
    private final Map<String, Account> third = new HashMap<>();           // type|token -> account
    private final Map<String, String> codes = new HashMap<>();            // phonemail|op -> code
    private final Map<String, String> lastCode = new HashMap<>();         // phonemail -> code
    private final Map<String, Map<String, String>> bills = new HashMap<>();
    private final Map<String, String> deliveredBills = new HashMap<>();   // billno -> billinfo
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100001, billSeq = 0;

    /** Starts the one server of this JVM on localhost:8086 if needed, and returns the stand-in. */
    public static synchronized GameServer get() {
        if (instance == null) {
            instance = new GameServer();
            instance.start();
        }
        return instance;
    }

    /** Clears accounts, codes, bills and records, so that a test starts clean. */
    public synchronized void reset() {
        byName.clear(); byPhonemail.clear(); third.clear(); codes.clear(); lastCode.clear(); bills.clear();
        deliveredBills.clear(); lastParams.clear(); received.clear(); crashReports.clear(); events.clear();
        nextId = 100001; crashEn = 0; crashDown = false;
    }

    /** The decoded parameters of the last request to that action (e.g. "user/login"), or null. */
    public synchronized Map<String, String> last(String action) {
        return lastParams.containsKey(action) ? new LinkedHashMap<>(lastParams.get(action)) : null;
    }

    /** The last code made for that phone or mail, or null. */
    public synchronized String code(String phonemail) { return lastCode.get(phonemail); }
    public synchronized boolean delivered(String billno) { return deliveredBills.containsKey(billno); }

    private void start() {
        MOCK_LOG.setLevel(Level.WARNING); // one "[server]" line per request is enough
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        try {
            server.start(InetAddress.getByName("localhost"), PORT);
        } catch (IOException taken) {
            throw new IllegalStateException("port " + PORT + " is taken", taken);
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String action = request.getPath().replaceFirst("^/*(V1/+)?", "").replaceFirst("/+$", "");
        String body = request.getBody().readUtf8();
        received.add(action);
        // Crash reports skip the form parsing and the signature check; the answer's en is whatever
        // crashEn holds, or HTTP 500 while crashDown is set.
        if (action.equals("cpi/crash")) {
            crashReports.add(body);
            String answer = "{\"en\":" + crashEn + "}";
            System.out.println("[server] cpi/crash " + body.length() + " chars -> " + (crashDown ? "HTTP 500" : answer));
            return crashDown ? new MockResponse().setResponseCode(500) : json(200, answer);
        }
        Map<String, String> p = parse(body);
        lastParams.put(action, p);
        JSONObject answer;
        int code = 200;
        try {
            checkSign(p);
            answer = answer(action, p);
            if (answer == null) { code = 404; answer = fail("unknown action"); }
        } catch (Refusal r) {
            answer = fail(r.getMessage());
        }
        StringBuilder line = new StringBuilder("[server] ").append(action);
        for (Map.Entry<String, String> e : p.entrySet())
            if (!COMMON.contains(e.getKey()) && !e.getKey().equals("sign")) line.append(' ').append(e.getKey()).append('=').append(e.getValue());
        System.out.println(line.append(" -> ").append(answer));
        return json(code, answer.toString());
    }

    private JSONObject answer(String action, Map<String, String> p) {
        switch (action) {
            case "commoninfo/clientmsg": return ok(obj("qq", qq, "phone", phone));
            case "user/test": return ok(obj());
            case "user/guest": return ok(data(newAccount("guest", true)));
            case "user/register": {
                String uname = need(p, "uname"), upwd = need(p, "upwd");
                if (byName.containsKey(uname)) throw new Refusal("user name taken");
                return ok(data(add(uname, upwd, false)));
            }
            case "user/login": return ok(data(login(need(p, "uname"), need(p, "upwd"))));
            case "user/bind": {
                Account a = byName.get(need(p, "uname"));
                String username = need(p, "username"), upwd = need(p, "upwd");
                if (a == null || !a.guest || !String.valueOf(a.id).equals(need(p, "account"))) throw new Refusal("not a guest account");
                if (byName.containsKey(username)) throw new Refusal("user name taken");
                byName.remove(a.uname);
                a.uname = username; a.upwd = upwd; a.guest = false;
                byName.put(username, a);
                return ok(data(a));
            }
            case "user/getcode": {
                String pm = need(p, "phonemail"), op = need(p, "opname");
                if (!op.matches("reg|bind|fpwd")) throw new Refusal("bad opname");
                if (op.equals("fpwd") && !byPhonemail.containsKey(pm)) throw new Refusal("phone or mail not bound");
                if (!op.equals("fpwd") && used(pm)) throw new Refusal("phone or mail already used");
                // The code is only printed and kept for code(phonemail); no text message or mail
                // is sent, so a test reads it from there.
                String c = String.format("%06d", random.nextInt(1000000));
                codes.put(pm + "|" + op, c); lastCode.put(pm, c);
                System.out.println("[server] code for " + pm + " (" + op + "): " + c);
                return ok(obj("phonemail", pm));
            }
            case "user/regbycode": {
                String pm = need(p, "phonemail"), upwd = need(p, "upwd");
                checkCode(pm, "reg", need(p, "code"));
                if (used(pm)) throw new Refusal("phone or mail already used");
                Account a = add(pm, upwd, false);
                bindTo(a, pm);
                codes.remove(pm + "|reg");
                return ok(data(a));
            }
            case "user/bindphonemail": {
                String pm = need(p, "phonemail");
                checkCode(pm, "bind", need(p, "code"));
                Account a = login(need(p, "uname"), need(p, "upwd"));
                Account holder = byPhonemail.containsKey(pm) ? byPhonemail.get(pm) : byName.get(pm);
                if (holder != null && holder != a) throw new Refusal("phone or mail already used");
                bindTo(a, pm);
                codes.remove(pm + "|bind");
                return ok(data(a));
            }
            case "user/forgetpwd": {
                String pm = need(p, "phonemail"), upwd = need(p, "upwd");
                checkCode(pm, "fpwd", need(p, "code"));
                Account a = byPhonemail.get(pm);
                if (a == null) throw new Refusal("phone or mail not bound");
                a.upwd = upwd;
                codes.remove(pm + "|fpwd");
                return ok(data(a));
            }
            case "user/getphonemail": {
                String who = need(p, "phonemail");
                Account a = byName.containsKey(who) ? byName.get(who) : byPhonemail.get(who);
                if (a == null || a.phonemail == null) throw new Refusal("no phone or mail bound");
                return ok(obj("phonemail", a.phonemail));
            }
            case "user/getuname": {
                Account a = byPhonemail.get(need(p, "phonemail"));
                if (a == null) throw new Refusal("no account bound to it");
                return ok(obj("uname", a.uname));
            }
            case "user/third": {
                String type = need(p, "type"), key = type + "|" + need(p, "token");
                Account a = third.get(key);
                if (a == null) third.put(key, a = newAccount(type + "_", false));
                return ok(obj("uname", a.uname, "account", a.id));
            }
            // The openid is the code's MD5 cut to 24 hex digits, made here without calling WeChat,
            // so the same code gives the same openid every time, whereas WeChat accepts each
            // sign-in code only once.
            case "user/wxtoken": return ok(obj("openid", "wx" + md5(need(p, "wxcode")).substring(0, 24)));
            case "pay/paytype":
                need(p, "account");
                return ok(obj("singlepay", false, "types", new JSONArray(Arrays.asList("google", "paypal", "alipay", "weipay"))));
            case "pay/getbillno": {
                need(p, "account");
                String billno = String.format("%d%04d", System.currentTimeMillis(), ++billSeq);
                bills.put(billno, p);
                return ok(obj("billno", billno));
            }
            case "order/getorder/weipay": {
                String billno = need(p, "out_trade_no");
                if (!bills.containsKey(billno)) throw new Refusal("unknown bill");
                // The prepay id and nonce are random text made here, and no WeChat order is
                // placed; the sign comes from this server's own sign method (values only, plus
                // appKey), not from WeChat's key=value signing with the merchant key.
                Map<String, String> order = new TreeMap<>(Map.of("timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "appid", p.get("appid"), "partnerid", wxPartnerId, "prepay_id", "wx" + randomText(28),
                        "noncestr", randomText(16), "package", "Sign=WXPay"));
                order.put("sign", sign(order));
                order.put("billno", billno);
                return ok(new JSONObject(order));
            }
            case "deliver/notify/googleAndroidPay":
            case "deliver/notify/paypalAndroidPay": {
                // Any nonempty billinfo for a known bill is accepted once, without asking Google
                // Play or PayPal whether the purchase happened; a second notice for the same bill
                // is refused.
                String billno = need(p, "billno"), billinfo = need(p, "billinfo");
                if (!bills.containsKey(billno)) throw new Refusal("unknown bill");
                if (deliveredBills.containsKey(billno)) throw new Refusal("bill already delivered");
                deliveredBills.put(billno, billinfo);
                return ok(obj("billno", billno));
            }
            case "api/pointlog":
                events.add(p);
                return ok(obj());
            default: return null;
        }
    }

    private Account add(String uname, String upwd, boolean guest) {
        Account a = new Account();
        a.id = nextId++; a.uname = uname; a.upwd = upwd; a.guest = guest;
        byName.put(uname, a);
        return a;
    }

    private Account newAccount(String prefix, boolean guest) {
        String uname = prefix + nextId;
        while (byName.containsKey(uname)) uname = prefix + nextId + "_" + random.nextInt(1000);
        return add(uname, randomText(10), guest);
    }

    private Account login(String uname, String upwd) {
        Account a = byName.get(uname);
        if (a == null || !a.upwd.equals(upwd)) throw new Refusal("wrong user name or password");
        return a;
    }

    private void bindTo(Account a, String phonemail) {
        if (a.phonemail != null) byPhonemail.remove(a.phonemail);
        a.phonemail = phonemail;
        byPhonemail.put(phonemail, a);
    }

    private static JSONObject data(Account a) {
        return obj("uname", a.uname, "upwd", a.upwd, "account", a.id,
                "bindstatus", a.phonemail == null ? -1 : 1, "status", a.guest ? 2 : 1);
    }

    private boolean used(String pm) { return byPhonemail.containsKey(pm) || byName.containsKey(pm); }

    private void checkCode(String pm, String op, String code) {
        if (!code.equals(codes.get(pm + "|" + op))) throw new Refusal("wrong code"); // consumed by the caller on success
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refusal("missing " + key);
        return v.trim();
    }

    // A form: split on '&' and the first '=', and URL-decode.
    private static Map<String, String> parse(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception malformed) { return s; }
    }

    private void checkSign(Map<String, String> p) {
        for (String key : COMMON) if (!p.containsKey(key)) throw new Refusal("missing " + key);
        Map<String, String> rest = new HashMap<>(p);
        String sign = rest.remove("sign");
        if (sign == null || !sign.equals(sign(rest))) throw new Refusal("bad sign");
    }

    /** MD5 of the values, trimmed, in sorted key order, plus the app key (as Net does). */
    private String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeMap<>(p).keySet()) sb.append(p.get(key).trim());
        return md5(sb.append(appKey).toString());
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static JSONObject ok(JSONObject data) { return obj("status", 1, "msg", "ok", "data", data); }
    private static JSONObject fail(String why) { return obj("status", 0, "msg", why); }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) { throw new IllegalStateException(e); }
        return o;
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        return sb.toString();
    }

    private static String md5(String s) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        } catch (Exception e) { throw new IllegalStateException(e); }
        return hex.toString();
    }
}
