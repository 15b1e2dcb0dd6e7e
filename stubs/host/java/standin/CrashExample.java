// The crash-handler example: does the crash agent's part in an app run by Robolectric. It starts
// the crash-server stand-in, sets the agent's context (com.testin.agent.a.h.b), installs
// com.testin.agent.a.d as the default uncaught-exception handler, crashes a thread, and prints
// what the crash server received. The app's own handler, installed before, is called after it.
package standin;

import android.content.Context;

import com.testin.agent.a.d;
import com.testin.agent.a.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashExample {
    @Test
    public void crash() throws Exception {
        GameServer server = GameServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
                System.out.println("[app] previous handler got " + error + " from " + thread.getName()));
        h.b = context;
        Thread.setDefaultUncaughtExceptionHandler(d.a(context));
        System.out.println("[example] crash handler installed, crashing a thread");
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("example crash");
        }, "worker");
        worker.start();
        worker.join();
        Thread.setDefaultUncaughtExceptionHandler(before);
        System.out.println("[example] crash server received: " + server.crashReports);
    }
}
