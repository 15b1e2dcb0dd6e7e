// Host stand-in: what a device gives the app and Robolectric does not (the Android id, the media
// store), and a wait that lets the main thread run while the servers answer.
package standin;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(UUID.randomUUID().getMostSignificantBits()));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Installed with target SDK 22, the app holds its manifest's storage permission until the user takes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread until done holds, for at most ten seconds; returns done's last value. */
    public static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end)
                return done.getAsBoolean();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
