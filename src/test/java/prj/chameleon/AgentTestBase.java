package prj.chameleon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.ijunhai.sdk.common.util.SdkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import agent.AgentServer;
import prj.chameleon.heartbeat.GameTimeHeartbeatTask;

/**
 * Starts the agent server stand-in on the address the settings name, and gives each test fresh
 * singletons (they outlive a test in Robolectric's sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {
    private static final String[] SINGLETONS = {"prj.chameleon.channelapi.ChannelInterface",
            "prj.chameleon.channelapi.ChannelAPI$SafetyHandler", "prj.chameleon.certification.CertificationAction",
            "prj.chameleon.antiindulgence.AntiIndulgenceAction", "prj.chameleon.privacy.PrivacyAction",
            "prj.chameleon.update.UpdateAction", "prj.chameleon.update.DownLoadManager",
            "prj.chameleon.heartbeat.GameTimeHeartbeatTask", "prj.chameleon.base.CommonDialog",
            "prj.chameleon.db.CycleGameTimeDao", "prj.chameleon.db.DBManager", "com.velvonex.api.ChannelApi",
            "com.velvonex.core.order.OrderAction", "com.quicksdk.QuickSDK", "com.quicksdk.Sdk",
            "com.quicksdk.User", "com.quicksdk.Payment"};
    protected AgentServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartBeat();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        SdkInfo.getInstance().init(app);
        server = new AgentServer(SdkInfo.getInstance().getPaySign());
        server.start(Uri.parse(SdkInfo.getInstance().getServerUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (HTTP answers arrive through it), up to 10 s.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
