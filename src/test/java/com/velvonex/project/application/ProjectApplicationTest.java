/*
 * Checks how the application class sets up in and outside the main process. In the main process,
 * the init manager must hold the channel API and the custom project, and the project's private
 * channel field must point at that same channel object. In another process, simulated by listing a
 * colon-suffixed process name under this pid, a fresh application must leave both empty.
 */
package com.velvonex.project.application;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.parse.project.Project;
import com.velvonex.project.CustomProject;
import com.velvonex.quick.QuickChannelAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProjectApplicationTest {

    @Test
    public void mainProcessCreatesAndJoinsChannelAndProject() throws Exception {
        // The test runner has already created the application in the main process, so the manager
        // is read here without a new onCreate.
        InitManager manager = InitManager.getInstance();
        assertTrue(manager.getChannel() instanceof QuickChannelAPI);
        assertTrue(manager.getProject() instanceof CustomProject);
        Field channel = Project.class.getDeclaredField("mChannel");
        channel.setAccessible(true);
        assertSame(manager.getChannel(), channel.get(manager.getProject()));
    }

    @Test
    public void otherProcessOnlySetsUpTheEnvironment() throws Exception {
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.velvonex.example:push", Process.myPid(), null)));
        Field instance = InitManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the manager's static instance means the later getInstance answer can only come
        // from this application's onCreate.
        instance.set(null, null);
        ProjectApplication application = new ProjectApplication();
        application.attachBaseContext(RuntimeEnvironment.getApplication());
        application.onCreate();
        assertNull(InitManager.getInstance().getChannel());
        assertNull(InitManager.getInstance().getProject());
    }
}
