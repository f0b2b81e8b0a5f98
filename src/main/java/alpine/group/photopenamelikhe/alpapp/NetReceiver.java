package alpine.group.photopenamelikhe.alpapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the exit screen while it is resumed: each connectivity broadcast (also the sticky one
 * delivered on registering) loads the exit apps, online or from the saved response.
 */
public class NetReceiver extends BroadcastReceiver {

    private final AlpEndScreen screen;

    public NetReceiver(AlpEndScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screen.loadAds();
    }
}
