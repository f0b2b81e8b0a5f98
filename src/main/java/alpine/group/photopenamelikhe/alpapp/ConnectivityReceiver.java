package alpine.group.photopenamelikhe.alpapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the home screen while it is resumed: each connectivity broadcast (also the sticky one
 * delivered on registering) loads the promoted apps, online or from the saved response.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final AlpMainScreen screen;

    public ConnectivityReceiver(AlpMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screen.loadContent();
    }
}
