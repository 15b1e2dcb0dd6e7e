// The start: Robolectric launches the game through its launcher intent, the way Android does,
// with the game-server stand-in running on this machine, and prints what the Unity side and the
// server receive. -Dgame.calls="LogPoint,level_1;login" then calls the activity's public
// methods as the game scripts do (method name, then its arguments, separated by commas).
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.garrivo.sdk.MGDatas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        GameServer server = GameServer.get();
        Device.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("[start] launching " + launch.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Device.runUntil(() -> server.received.contains("commoninfo/clientmsg") && !MGDatas.getInstance().getKeFuQQ().isEmpty());
        System.out.println("[start] SDK ready: support QQ " + MGDatas.getInstance().getKeFuQQ()
                + ", support phone " + MGDatas.getInstance().getKeFuPhone());
        for (String call : System.getProperty("game.calls", "").split(";")) {
            if (call.trim().isEmpty())
                continue;
            String[] parts = call.trim().split(",");
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length);
            for (Method method : game.getClass().getMethods())
                if (method.getName().equals(parts[0]) && method.getParameterCount() == args.length) {
                    System.out.println("[start] game script calls " + call.trim());
                    // Each argument is passed as a String, so only methods whose parameters all
                    // take String can be called; Unity resolves the call by the script's argument
                    // types instead.
                    method.invoke(game, args);
                }
            long end = System.currentTimeMillis() + 2000;
            Device.runUntil(() -> System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; )
                System.out.println("[start] the game opens " + started.getComponent().getClassName());
        }
        System.out.println("[start] the game is " + (game.isFinishing() ? "finishing" : "running"));
        System.out.println("[start] Unity received: " + UnityPlayer.messages);
        System.out.println("[start] server received: " + server.received);
    }
}
