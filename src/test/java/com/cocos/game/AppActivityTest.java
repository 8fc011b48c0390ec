/*
 * Launches AppActivity through its full lifecycle and checks what the manifest wires up: the
 * application object is a CLSingleApplication, and AppActivity is the package's launcher. It then
 * loads a rewarded video through DranoDexManager and expects the static AppActivity.isLoadSP flag
 * to become true.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.game.sdk.DranoDexManager;
import com.dranodex.clsdk.CLSingleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its manifest; a rewarded video loaded through the bridge sets the flag. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsFromTheManifestAndALoadedVideoSetsTheFlag() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof CLSingleApplication);
        assertEquals(AppActivity.class.getName(),
                activity.getPackageManager().getLaunchIntentForPackage("com.cocos.game").getComponent().getClassName());

        // Clearing the flag first makes the final assertion depend on this load. Idling the main
        // looper runs the posted callbacks that set the flag.
        AppActivity.isLoadSP = false;
        DranoDexManager.getInstance().loadCacheSP("sp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppActivity.isLoadSP);
    }
}
