/*
 * Checks that the splash screen starts the activity named in its own manifest meta-data and then
 * finishes. It also checks that the screen fails with a message about the main activity when that
 * entry names no loadable class or when there is no meta-data at all. The failure surfaces while
 * the main looper runs, so the looper is idled inside assertThrows.
 */
package com.velvonex.project.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velvonex.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensTheMainActivityOfItsMetaDataAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void throwsWithoutMetaDataOrWithAMissingClass() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityInfo info = pm.getActivityInfo(name, PackageManager.GET_META_DATA);
        // Rewriting the splash activity's info in the package manager changes what the next newly
        // built splash screen reads.
        info.metaData.putString("prj.chameleon.intent.main", "com.velvonex.example.NoSuchActivity");
        shadowOf(pm).addOrUpdateActivity(info);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)))
                .getMessage().contains("main activity"));
        // Null meta-data is the second failing case, and it must give the same main-activity
        // message as an unknown class.
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)))
                .getMessage().contains("main activity"));
    }
}
