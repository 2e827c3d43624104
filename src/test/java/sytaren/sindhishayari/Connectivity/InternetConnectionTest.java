/*
 * Checks, under Robolectric's shadow ConnectivityManager, that InternetConnection.checkConnection
 * is true only when an active network exists and is connected. The test switches between a
 * connected network and none through AppTestSupport.setOnline, then sets the third case on the
 * shadow itself.
 */
package sytaren.sindhishayari.Connectivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sytaren.sindhishayari.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class InternetConnectionTest {

    /** True only with an active network that is connected. */
    @Test
    public void connectedOnlyWithConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.setOnline(true);
        assertTrue(InternetConnection.checkConnection(context));
        AppTestSupport.setOnline(false);
        assertFalse(InternetConnection.checkConnection(context));
        // setOnline offers only a connected network or none, so a network that is present but
        // disconnected is set here directly.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(InternetConnection.checkConnection(context));
    }
}
