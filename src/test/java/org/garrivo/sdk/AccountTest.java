/*
 * Drives each account page as a player would: every round starts from the game's login() and ends
 * with the message the page sends to Unity. open() notes how many Unity messages exist before the
 * round. done() then requires the page to be finishing and exactly one new message. text, on, form
 * and alert read or fill the shown form and check for views or alerts. Rounds in one test build on
 * each other, so later steps use accounts, bindings and codes made earlier in the same test.
 */
package org.garrivo.sdk;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.prileto.en.sl.GameTest;
import com.prileto.en.sl.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.garrivo.sdk.activities.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account pages, each used as a player does from the game's login(). */
public class AccountTest extends GameTest {
    /**
     * Prefix of each expected Unity message; done() appends the call, for example
     * "LoginResultSuccess(100001)".
     */
    static final String SDK = "_ROOT/_MANAGER/_SDK_MANAGER.";
    static final String MAIL = "gamer@mail.test";
    /**
     * The login page of the current round; each open() replaces it.
     */
    LoginActivity la;
    /**
     * Unity message count when the round began. done() only looks at the messages after it.
     */
    int sent;

    void open() {
        // Counted before login(), so a message sent while the page opens still belongs to this
        // round.
        sent = UnityPlayer.messages.size();
        game.login();
        la = next(game, LoginActivity.class);
    }

    String text(int id) {
        return ((TextView) la.findViewById(id)).getText().toString();
    }

    boolean on(int id) {
        return until(() -> la.findViewById(id) != null);
    }

    void done(String unity) {
        assertTrue(until(la::isFinishing));
        // Exactly one message is allowed, so a second login result or a stray fail in the same
        // round breaks the test.
        assertEquals(Arrays.asList(SDK + unity), UnityPlayer.messages.subList(sent, UnityPlayer.messages.size()));
    }

    /**
     * Fills the user name, the password and its confirmation, the fields shared by register and
     * upgrade.
     */
    void form(String name, String pwd, String commit) {
        type(la, R.id.editUserId, name);
        type(la, R.id.editUserPassword, pwd);
        type(la, R.id.editUserPasswordCommit, commit);
    }

    void alert(String text) {
        // The expected text is also the assertion message, so a failure names the alert that never
        // came.
        assertTrue(text, until(() -> text.equals(lastAlert())));
    }

    @Test
    public void guestEntersUpgradesBindsThenForgetsPasswordAndName() {
        open();
        click(la, "Quick start");
        // Quick start shows the guest panel, with a generated name starting with "guest" and a
        // non-empty password.
        assertTrue(on(R.id.btnGuest));
        String guest = text(R.id.textView_guestusername);
        assertTrue(guest.startsWith("guest") && !text(R.id.textView_guestpwd).isEmpty());
        // Read from the start of the list because it is the test's first message: the new guest
        // has logged in.
        assertEquals(SDK + "LoginResultSuccess(100001)", UnityPlayer.messages.get(0));
        click(la, "Enter game");
        assertTrue(la.isFinishing());
        // Entering the game saves a screenshot, image0.jpg in the cache folder. The storage
        // permission is held here; the restart test takes it away.
        assertTrue(new File(la.getCacheDir(), "image0.jpg").length() > 0);

        open();
        click(la, "Upgrade account");
        form("gamer01", "pass01", "pass02");
        click(la, "Upgrade");
        // A mismatched confirmation is refused on the page with err_1001, and the form stays for
        // the second try.
        assertEquals(la.getString(R.string.err_1001), lastAlert());
        form("gamer01", "pass01", "pass01");
        click(la, "Upgrade");
        // The upgrade keeps account 100001 rather than making a new one.
        done("LoginResultSuccess(100001)");
        // The bind request names the guest's old user name as uname.
        assertEquals(guest, server.last("user/bind").get("uname"));
        // The saved list still has one entry, so the upgraded guest replaced its own entry.
        assertEquals(1, MGDatas.getInstance().getUserInfoList().size());

        open();
        click(la, "Bind phone or e-mail");
        type(la, R.id.editPhoneMail, MAIL);
        click(la, "Get code");
        // After the code is sent, the tips line shows phone_register2_desc.
        assertTrue(until(() -> text(R.id.textViewTips).equals(la.getString(R.string.phone_register2_desc))));
        type(la, R.id.editCode, "x");
        click(la, "Bind");
        // "x" is refused and the page stays; the retry uses the code last made for that address.
        alert("wrong code");
        type(la, R.id.editCode, server.code(MAIL));
        click(la, "Bind");
        done("LoginResultSuccess(100001)");
        // The newest saved account now has bind status 1.
        assertEquals(1, MGDatas.getInstance().getLastUserInfo().getBindStatus());
        TextView counter = la.findViewById(R.id.btn_code);
        String shown = counter.getText().toString();
        new Instrumentation().callActivityOnDestroy(la);
        // Three seconds of main-thread time pass after the page is destroyed. The button text
        // stays as it was.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, counter.getText().toString()); // the code count-down ends with the page

        open();
        click(la, "Switch account");
        click(la, "Forgot password");
        type(la, R.id.editPhoneMail, "gamer01");
        // Forgot password starts from the user name, and the page looks up the bound phone or
        // mail.
        click(la, "Next");
        assertTrue(on(R.id.textViewBindPhoneMail));
        // The line ends with the address bound earlier, after a space.
        assertTrue(text(R.id.textViewBindPhoneMail).endsWith(" " + MAIL));
        click(la, "Send code");
        assertTrue(on(R.id.sendCode));
        type(la, R.id.editUserPassword, "pass02");
        type(la, R.id.editPhoneCode, server.code(MAIL));
        click(la, "Set password");
        // The new password pass02 only takes effect through this round. The last round depends on
        // it.
        done("LoginResultSuccess(100001)");

        open();
        click(la, "Switch account");
        click(la, "Forgot user name");
        type(la, R.id.editPhoneMail, MAIL);
        click(la, "Find user name");
        assertTrue(on(R.id.editUserId));
        // The name found from the address is filled into the login form.
        assertEquals("gamer01", text(R.id.editUserId));
        type(la, R.id.editUserPassword, "pass02");
        click(la, "Log in");
        // Logging in with pass02 shows that the reset password was stored.
        done("LoginResultSuccess(100001)");
    }

    @Test
    public void registerChecksInputAndLogInChecksThePassword() {
        open();
        click(la, "Register");
        // Each row holds name, password, confirmation and the expected string's resource name.
        // "short" is 5 letters and fails the name check with err_1008, an empty password gives
        // err_1009, and a mismatch gives err_1001.
        String[][] bad = { { "short", "pass01", "pass01", "err_1008" }, { "player01", "", "", "err_1009" },
                { "player01", "pass01", "pass02", "err_1001" } };
        for (String[] b : bad) {
            form(b[0], b[1], b[2]);
            click(la, "Register");
            // The resource is looked up by name so each row can hold the name of its expected
            // string.
            assertEquals(la.getString(la.getResources().getIdentifier(b[3], "string", la.getPackageName())), lastAlert());
        }
        // All three were refused on the page, so no register request was sent.
        assertFalse(server.received.contains("user/register"));
        // "&" and "+" would split a field or turn into a space if not encoded. Getting the same
        // string back from the server shows the fields are encoded.
        form("player01", "pa&ss+01", "pa&ss+01");
        click(la, "Register");
        assertTrue(until(() -> la.findViewById(R.id.editUserId) == null));
        // Skips the bind offer that follows registration, so the round ends with the login result.
        click(la, "Later");
        done("LoginResultSuccess(100001)");
        assertEquals("pa&ss+01", server.last("user/register").get("upwd")); // posted as a form, not in the URL

        open();
        click(la, "Switch account");
        type(la, R.id.editUserId, "player01");
        type(la, R.id.editUserPassword, "pass00");
        click(la, "Log in");
        // The wrong password "pass00" is refused by the server and the page stays for a second
        // try.
        alert("wrong user name or password");
        type(la, R.id.editUserPassword, "pa&ss+01");
        click(la, "Log in");
        done("LoginResultSuccess(100001)");
    }

    @Test
    public void phoneRegistrationIsOfferedOnlyOutsideEnglish() {
        open();
        click(la, "Phone register");
        // In the default language the button only raises err_1002.
        assertEquals(la.getString(R.string.err_1002), lastAlert());
        la.finish();
        // With "cn" the same button opens the phone form. The number also serves as the phone or
        // mail for the code.
        MGSDK.setLang("cn");
        open();
        click(la, "Phone register");
        type(la, R.id.editPhoneNumber, "13800138000");
        click(la, "Get code");
        assertTrue(on(R.id.editPhoneCode));
        type(la, R.id.editUserPassword, "pass01");
        type(la, R.id.editPhoneCode, server.code("13800138000"));
        click(la, "Register");
        done("LoginResultSuccess(100001)");
    }

    @Test
    public void savedAccountsSurviveARestartAndSwitch() {
        open();
        click(la, "Quick start");
        assertTrue(on(R.id.btnGuest));
        String guest = text(R.id.textView_guestusername);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(la, "Enter game"); // no screenshot is saved without the storage permission
        assertTrue(la.isFinishing());
        open();
        click(la, "Register");
        form("player01", "pass01", "pass01");
        click(la, "Register");
        assertTrue(until(() -> la.findViewById(R.id.editUserId) == null));
        click(la, "Later");

        // Destroys the game and builds a new one from the launch intent, as a restart. The saved
        // accounts must then come from storage.
        new Instrumentation().callActivityOnDestroy(game);
        Context c = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(UnityPlayerActivity.class,
                c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup().get();
        open();
        Spinner users = la.findViewById(R.id.user_spinner);
        // Newest first: player01, registered last, ahead of the guest.
        assertEquals(2, users.getCount());
        assertEquals("player01", users.getItemAtPosition(0));
        assertEquals(guest, users.getItemAtPosition(1));
        // The new page logs in at once as the newest saved account, 100002, without a tap.
        done("LoginResultSuccess(100002)");
        // The buttons are set for a registered account: switch, and bind.
        assertEquals("Switch account", text(R.id.btn_level_to_user));
        assertEquals("Bind phone or e-mail", text(R.id.btn_reg_user));

        open();
        String printed = printed(() -> {
            // the player's pick in the list; Robolectric's setSelection(int) would also call the listener itself
            ((Spinner) la.findViewById(R.id.user_spinner)).setSelection(1, false);
            done("LoginResultSuccess(100001)");
        });
        // Picking the guest first logs out the current account, then logs in 100001.
        assertTrue(printed.contains("MainActivity onLogout"));
        // For a guest, the same buttons offer an upgrade and a register.
        assertEquals("Upgrade account", text(R.id.btn_level_to_user));
        assertEquals("Register", text(R.id.btn_reg_user));

        open();
        la.findViewById(R.id.imgChooseBack).performClick();
        // Closing the choose panel ends the round with LoginResultFail().
        done("LoginResultFail()");
    }
}
