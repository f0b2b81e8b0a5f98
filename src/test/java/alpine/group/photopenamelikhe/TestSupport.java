package alpine.group.photopenamelikhe;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared test helper: Robolectric's main looper is paused, so replies arrive only while it idles. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until done answers true or millis pass; returns done's last answer. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
