/*
 * Checks three account rules that sit below the pages. Helper.CheckInputPassword's error codes
 * come first. MGDatas' saved-account list is next, with its order, its current user and how it
 * reloads. Last come the alerts the login page shows when the server refuses a request or cannot
 * be reached. The two helpers build UserInfo values and read the saved list back as nativeInfo
 * strings, so the list can be compared before and after MGDatas.initAll.
 */
package org.garrivo.sdk;

import com.prileto.en.sl.GameTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.garrivo.sdk.activities.LoginActivity;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the account pages rest on: input checks, the saved-account list, error answers. */
public class AccountRulesTest extends GameTest {
    /**
     * The password is always "pw" plus the id, so two users built with the same id also share a
     * password; only name, from, type and bind tell them apart.
     */
    static UserInfo user(String id, String name, UserType from, int type, int bind) {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setUserName(name);
        u.setPassword("pw" + id);
        u.setFrom(from);
        u.setLoginType(type);
        u.setBindStatus(bind);
        return u;
    }

    /**
     * Reads each entry in getUserInfoListOrder's order and keeps its nativeInfo() string. The
     * check around initAll then compares content and order, and does not rest on the same UserInfo
     * objects coming back.
     */
    static List<String> saved() throws Exception {
        List<String> list = new ArrayList<>();
        for (UserInfo u : MGDatas.getInstance().getUserInfoListOrder())
            list.add(u.nativeInfo());
        return list;
    }

    @Test
    public void upgradePasswordMustMatchAndBe6To20LettersDigitsOrUnderscores() {
        // "pass01" and "Pass01" differ only in case, yet they give ERROR_CODE_PASSWORD_NOT_SAME,
        // so the match is case-sensitive.
        assertEquals(ErrorCode.ERROR_CODE_PASSWORD_NOT_SAME, Helper.CheckInputPassword("pass01", "Pass01"));
        // Each bad value breaks one format rule. "pass1" has 5 characters, two hold a space or a
        // hyphen, and "pass_01_pass_01_pass_" has 21 characters.
        for (String bad : new String[] { "pass1", "pass 01", "pass-01", "pass_01_pass_01_pass_" })
            assertEquals(bad, ErrorCode.ERROR_CODE_STRING_FORMAT, Helper.CheckInputPassword(bad, bad));
        // Both limits pass: "Pass_1" has 6 characters and "pass_01_pass_01_pass" has 20. A result
        // of 0 means no error.
        for (String good : new String[] { "Pass_1", "pass_01_pass_01_pass" })
            assertEquals(good, 0, Helper.CheckInputPassword(good, good));
    }

    @Test
    public void savedListHasOneEntryPerAccountNewestFirstAndReloadsWithNobodyLoggedIn() throws Exception {
        MGDatas datas = MGDatas.getInstance();
        // guest and fb share the id "7" but differ in source and name. Both stay in the list, so
        // entries are not told apart by id alone.
        UserInfo guest = user("7", "guest7", UserType.UT_GARRIVO, 2, -1);
        UserInfo fb = user("7", "fb_7", UserType.UT_FACEBOOK, 1, -1);
        datas.addUserInfo(guest);
        datas.addUserInfo(fb);
        datas.addUserInfo(user("8", "player08", UserType.UT_GARRIVO, 1, -1));
        // This user repeats the third one's id, name and source, with bind status 1. Four adds end
        // as three entries, with this one in front.
        UserInfo again = user("8", "player08", UserType.UT_GARRIVO, 1, 1);
        datas.addUserInfo(again);
        assertEquals(Arrays.asList(again, fb, guest), datas.getUserInfoListOrder());
        // The user added last becomes the current user.
        assertSame(again, datas.getCurUserInfo());

        List<String> before = saved();
        // initAll reloads the list from what was saved. Afterwards the saved strings are
        // unchanged, but no user is current any more.
        datas.initAll();
        assertEquals(before, saved());
        assertNull(datas.getCurUserInfo());
    }

    @Test
    public void refusalsAndNetworkErrorsShowWhyAndKeepThePage() {
        game.login();
        LoginActivity la = next(game, LoginActivity.class);
        String url = Configs.ServerUrl;
        // Port 1 on localhost, so the quick-start request cannot reach a server. The saved URL is
        // restored before the later steps, which need the server.
        Configs.ServerUrl = "http://localhost:1/";
        click(la, "Quick start");
        assertTrue(until(() -> la.getString(R.string.err_1003).equals(lastAlert())));
        Configs.ServerUrl = url;

        click(la, "Log in");
        // "abc" is refused locally with err_1008, so no login request is sent.
        type(la, R.id.editUserId, "abc");
        click(la, "Log in");
        assertEquals(la.getString(R.string.err_1008), lastAlert());
        click(la, "Forgot password");
        type(la, R.id.editPhoneMail, "nobody01");
        click(la, "Next");
        // The alert shows the server's own refusal text for a name that has no phone or mail
        // bound.
        assertTrue(until(() -> "no phone or mail bound".equals(lastAlert())));
        // After a refusal the form is still there, so the page did not move on.
        assertNotNull(la.findViewById(R.id.editPhoneMail));
        // Neither the failed quick start nor the refused login reached the server.
        assertFalse(server.received.contains("user/login") || server.received.contains("user/guest"));

        click(la, "Back");
        click(la, "Register");
        type(la, R.id.editUserId, "player01");
        type(la, R.id.editUserPassword, "pass01");
        type(la, R.id.editUserPasswordCommit, "pass01");
        click(la, "Register");
        assertTrue(until(() -> la.findViewById(R.id.editUserId) == null));
        click(la, "Bind phone or e-mail");
        // The user name just registered is given as the phone or mail. It is refused as already
        // used, the reason goes to the tips line, and the code button comes back on.
        type(la, R.id.editPhoneMail, "player01");
        click(la, "Get code");
        assertTrue(until(() -> la.findViewById(R.id.btn_code).isEnabled()));
        assertEquals("phone or mail already used",
                ((android.widget.TextView) la.findViewById(R.id.textViewTips)).getText().toString());
    }
}
