/*
 * Checks what reaches the server and what stays in the "testin_crash_reports" preferences when
 * threads die with d as default handler, along with handing on, handler.b and the static
 * d.a(Exception). It does this through GameServer's crashReports and a MockWebServer. install sets
 * a fresh previous handler with d over it, and restore brings back the original handler.
 */
package com.testin.agent.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * Taken when the test instance is built, before install replaces the default handler.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Handlers append on the crashing threads, and the test reads the list after join.
     */
    private final List<String> handedOn = new CopyOnWriteArrayList<>();
    private GameServer server;
    private Context context;

    @Before
    public void agentStarts() {
        server = GameServer.get();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        h.b = context;
        d.a = null;
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** A new process: the app's handler, then d installed over it. d is a singleton whose flag f is
     *  never reset, and Robolectric keeps static state between tests, so its static instance is cleared. */
    private d install() throws Exception {
        // This handler records how many reports GameServer held when it ran, so a test can see
        // that the report was sent before handing on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add("previous after " + server.crashReports.size()));
        Field instance = d.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        d handler = d.a(context);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return handler;
    }

    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Nothing catches this, so the default handler runs on the dying thread, and join
            // returns only after it has finished.
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    /** Tag and message of an entry of a request the crash server received. */
    private static String sent(String request, int entry) throws Exception {
        // A request body is a JSON array of reports, and entry selects one of them.
        JSONObject report = new JSONArray(request).getJSONObject(entry);
        return report.getString("tag") + " " + report.getJSONObject("body").getString("message");
    }

    private String kept() {
        return context.getSharedPreferences("testin_crash_reports", Context.MODE_PRIVATE).getString("reports", "[]");
    }

    @Test
    public void crashIsReportedThenHandedOnToThePreviousHandlerOrA3() throws Exception {
        install();
        crash("boom");
        // One crash gives one request whose first entry names the exception and, in its trace,
        // this test class; nothing is left kept.
        assertEquals(1, server.crashReports.size());
        String report = sent(server.crashReports.get(0), 0);
        assertTrue(report, report.startsWith("submit java.lang.IllegalStateException: boom"));
        assertTrue(report.contains("at com.testin.agent.a.CrashReportTest"));
        assertEquals("[]", kept());

        install();
        // Set after install, so the second crash is handed to this runnable instead; the expected
        // list shows each handing-on saw its own report already counted.
        d.a = () -> handedOn.add("a after " + server.crashReports.size());
        crash("again");
        assertEquals(Arrays.asList("previous after 1", "a after 2"), handedOn);
    }

    @Test
    public void unsentCrashIsKeptAndGoesWithTheNextReportUntilTheServerAnswersEn0() throws Exception {
        // Crashes follow with sending failing, then with crashEn 1, then with no network. Two
        // requests arrive, the second carries crash-1 as entry 1, and all three crashes stay kept.
        server.crashDown = true;
        install();
        crash("crash-1");
        server.crashDown = false;
        server.crashEn = 1;
        install();
        crash("crash-2");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        install();
        crash("crash-3");
        assertEquals(2, server.crashReports.size());
        assertTrue(sent(server.crashReports.get(1), 1).contains("crash-1"));
        assertTrue(kept().contains("crash-1") && kept().contains("crash-2") && kept().contains("crash-3"));

        shadowOf(network).setActiveNetworkInfo(mobile);
        // With the network back and crashEn 0, crash-4's request carries crash-1 after it; crash-1
        // then leaves the kept list while crash-2 and crash-3 stay.
        server.crashEn = 0;
        install();
        crash("crash-4");
        assertTrue(sent(server.crashReports.get(2), 0).contains("crash-4"));
        assertTrue(sent(server.crashReports.get(2), 1).contains("crash-1"));
        assertFalse(kept().contains("crash-1"));
        assertTrue(kept().contains("crash-2") && kept().contains("crash-3") && !kept().contains("crash-4"));
        // Each of the four crashes was still handed on.
        assertEquals(4, handedOn.size());
    }

    @Test
    public void exceptionReportIsSentWithoutWaitingForTheAnswerAndALaterCrashIsStillReported() throws Exception {
        // The dispatcher holds each request until this latch opens, so the first request stays
        // unanswered.
        CountDownLatch answer = new CountDownLatch(1);
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setBody("{\"en\":0}");
            }
        });
        slow.start();
        System.setProperty("crash.server", slow.url("/").toString());
        try {
            d handler = install();
            handler.b(1, "caught", "");
            assertFalse(handler.reportHandled); // b returned before the report was answered
            String request = slow.takeRequest().getBody().readUtf8();
            answer.countDown();
            assertEquals("exception caught", sent(request, 0));
            assertTrue(Device.runUntil(() -> handler.reportHandled));
            crash("after it"); // a finished report neither skips nor cuts short the crash's own
            // The crash sent its own request, and that request's first entry is the new crash.
            assertEquals(2, slow.getRequestCount());
            assertTrue(sent(slow.takeRequest().getBody().readUtf8(), 0).startsWith("submit java.lang.IllegalStateException: after it"));
            assertEquals(1, handedOn.size());
        } finally {
            // Released again so that a failed assertion can't leave the dispatcher blocked at
            // shutdown.
            answer.countDown();
            System.clearProperty("crash.server");
            slow.shutdown();
        }
    }

    @Test
    public void sdkExceptionIsSentAndReportingNeverThrows() throws Exception {
        // The static call sends one JSON object whose "et" begins with the exception text.
        d.a(new Exception("sdk fault"));
        assertTrue(new JSONObject(server.crashReports.get(0)).getString("et").startsWith("java.lang.Exception: sdk fault"));
        server.crashDown = true;
        // Then come a server that is down, a null exception and a null h.b: none of these calls
        // may throw, and two requests arrive in all.
        d.a(new Exception("server error"));
        d.a((Exception) null);
        h.b = null;
        d.a(new Exception("no context"));
        assertEquals(2, server.crashReports.size());
    }
}
