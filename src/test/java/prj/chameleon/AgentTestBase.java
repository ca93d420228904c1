/*
 * Shared base for tests that drive the channel API. Before each test it clears static singletons,
 * recreates the application, starts the local agent server on the configured port, and builds a
 * plain activity and its API. Helpers chain the usual flow: init, then login, then the game
 * server's login answer. They wait for callbacks by pumping the main looper, where HTTP answers
 * are delivered. Result records one callback, so tests can poll for its code and data.
 */
package prj.chameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import agent.AgentServer;
import prj.chameleon.api.IChannelApi;
import prj.chameleon.channelapi.ChannelAPI;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.heartbeat.GameTimeHeartbeatTask;

/**
 * Starts the agent server stand-in on the address the settings name, and gives each test fresh
 * singletons (they outlive a test in Robolectric's sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {
    /**
     * Classes whose static instance fields are cleared before each test. Only static fields typed
     * as the class itself or as ChannelAPI are reset.
     */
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
    protected Activity activity;
    protected IChannelApi api;

    @Before
    public void startServer() throws Exception {
        // Stopping the heartbeat goes through the existing instance, so it must happen before the
        // loop below clears that instance.
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartBeat();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Matching on field type rather than name clears both each class's own instance
                // and any static ChannelAPI reference it keeps.
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getType() == ChannelAPI.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        app.onCreate(); // joins channel and project again, over the fresh singletons
        SdkInfo.getInstance().init(app);
        server = new AgentServer(SdkInfo.getInstance().getPaySign());
        // The server listens on the port of the configured server URL, so SDK requests reach it
        // without changed settings. The settings must be initialized first so that URL and the pay
        // key are known.
        server.start(Uri.parse(SdkInfo.getInstance().getServerUrl()).getPort());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = ChannelInterface.getApi(activity);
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
        // The condition is checked before each idle and once more after the loop, so a condition
        // met right at the deadline still passes. Each round sleeps 20 ms to let server threads
        // answer.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the action with System.exit refused, and expects it to call System.exit.
     */
    protected static void assertExits(ThrowingRunnable action) {
        SecurityManager before = System.getSecurityManager();
        // Only exitVM permissions are refused and every other check passes, so the action runs
        // normally until it calls System.exit, which then throws the expected SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException(perm.getName());
                }
            }
        });
        try {
            assertThrows(SecurityException.class, action);
        } finally {
            // The earlier manager is restored even when the assertion fails, so the refusing
            // manager does not carry into later tests.
            System.setSecurityManager(before);
        }
    }

    /**
     * Runs ChannelAPI.init as the game does and expects 0.
     */
    protected void init() throws InterruptedException {
        Result result = new Result();
        api.init(activity, false, result);
        assertEquals(0, code(result));
    }

    /**
     * Logs in through the channel stand-in and expects 0; returns the login JSON.
     */
    protected JSONObject login(IAccountActionListener listener) throws InterruptedException {
        Result result = new Result();
        api.login(activity, result, listener);
        assertEquals(0, code(result));
        return result.data;
    }

    /**
     * Init, login and the game server's answer for uid "u1", accepted.
     */
    protected void loggedIn(IAccountActionListener listener) throws Exception {
        init();
        login(listener);
        assertTrue(api.onLoginRsp(loginInfo("u1", "t1")));
    }

    /**
     * Waits for the callback and answers its code.
     */
    protected static int code(Result result) throws InterruptedException {
        await(() -> result.code != null);
        return result.code;
    }

    /**
     * The game server's answer for onLoginRsp, signed with the pay key.
     */
    protected static String loginInfo(String uid, String token) throws JSONException {
        // The signature is the MD5 of uid, token and pay key joined in that order, which
        // onLoginRsp accepts in these tests. For example, uid u1 and token t1 hash u1t1 followed
        // by the key.
        String sign = Security.generateMD5String(uid + token + SdkInfo.getInstance().getPaySign());
        return new JSONObject().put("loginInfo", new JSONObject().put("uid", uid).put("token", token)
                .put("jh_sign", sign)).toString();
    }

    /**
     * Records one callback of the SDK.
     */
    public static class Result implements IDispatcherCb {
        /**
         * Both fields are volatile because the callback may come from another thread while await
         * polls them. Data is set before code, so a non-null code means the data is already there.
         */
        public volatile Integer code;
        public volatile JSONObject data;

        @Override
        public void onFinished(int retCode, JSONObject data) {
            this.data = data;
            code = retCode;
        }
    }
}
