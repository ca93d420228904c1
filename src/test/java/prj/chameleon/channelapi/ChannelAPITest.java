/*
 * Drives the channel API against the test server and the QuickSdk classes and checks the codes and
 * side effects it reports. init must run before login or buy. A login followed by a login response
 * records the user. ready() reaches the state the buy tests start from: a logged-in user plus a
 * role upload with action 2. Server failures are switched on through server.failing and failBody,
 * and are cleared afterwards so later calls succeed.
 */
package prj.chameleon.channelapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.entity.OrderInfo;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.core.order.OrderAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import prj.chameleon.AgentTestBase;
import prj.chameleon.exception.JunhaiRuntimeException;

public class ChannelAPITest extends AgentTestBase {

    /**
     * The 600 given here comes back as an order amount of 6.0, so the price is passed in
     * hundredths.
     */
    private Result buy() {
        Result result = new Result();
        api.buy(activity, "cp1", "r1", "role", "s1", "gem", "p1", "info", 1, 600, "", result);
        return result;
    }

    private void ready() throws Exception {
        loggedIn(null);
        api.uploadUserData(activity, new JSONObject().put("action", 2));
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
    }

    @Test
    public void initRunsEveryStepAndInitsQuickSdk() throws Exception {
        init();
        // Each init step must reach its server path exactly once; a retried or skipped step
        // changes the count.
        for (String path : new String[]{"checkPrivacySwitch", "activeAccept", "apkUpdateV2", "params"}) {
            assertEquals(path, 1, server.hits(path));
        }
        // isInited is read by reflection because getDeclaredMethod and setAccessible are needed to
        // reach it.
        Method inited = Sdk.class.getDeclaredMethod("isInited");
        inited.setAccessible(true);
        assertTrue((boolean) inited.invoke(Sdk.getInstance()));
    }

    @Test
    public void privacyDisagreeEndsTheGameAgreeGoesOnAndIsKept() throws Exception {
        // checkPrivacySwitch now answers ret 1, which brings up the privacy dialog.
        server.privacySwitch = 1;
        api.init(activity, false, new Result());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Disagreeing exits the game while the main looper runs the queued work; assertExits
        // expects that exit.
        assertExits(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.isFinishing());
        // Kept so that the next await waits for a new dialog rather than matching this one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh activity, because the previous one is finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        api.init(activity, false, result);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, code(result));
        init();
        // Three inits but only two privacy checks: once the user has agreed, init no longer asks
        // the server.
        assertEquals(2, server.hits("checkPrivacySwitch"));
    }

    @Test
    public void callsBeforeInitThrowAndFailedActivationOrQuickSdkInitGiveFour() throws Exception {
        assertThrows(JunhaiRuntimeException.class, () -> api.login(activity, new Result(), null));
        assertThrows(JunhaiRuntimeException.class, this::buy);
        // An HTTP 500 on activation makes init report 4.
        server.failing.add("activeAccept");
        Result result = new Result();
        api.init(activity, false, result);
        assertEquals(4, code(result));
        server.failing.clear();
        JSONObject params = ChannelConfigUtil.getParamsConfig(app);
        // Without product_key the QuickSdk init fails, which also gives 4; the key is put back in
        // finally so the change ends with this test even if the assertion fails.
        Object key = params.remove("product_key");
        try {
            Result second = new Result();
            api.init(activity, false, second);
            assertEquals(4, code(second));
        } finally {
            params.put("product_key", key);
        }
    }

    @Test
    public void loginGivesTheChannelSessionAndUploadsTheLoginLog() throws Exception {
        init();
        // session_id is URL-safe Base64 of "<authorize JSON>#<app id>". It is split at the last
        // '#' so that a '#' inside the JSON can't cut it short.
        String session = new String(Base64.getUrlDecoder().decode(login(null).getString("session_id")), UTF_8);
        int hash = session.lastIndexOf('#');
        JSONObject authorize = new JSONObject(session.substring(0, hash));
        assertEquals("qk10001", authorize.getString("uid"));
        assertFalse(authorize.getString("token").isEmpty());
        assertEquals("2001", session.substring(hash + 1));
        await(() -> server.last("log") != null);
        // Map equality: the login log carries exactly these four fields.
        assertEquals(Map.of("event", "Login", "result", "1", "app_id", "2001"), server.last("log"));
    }

    @Test
    public void loginResponseReportsTheDeviceAndRecordsTheUser() throws Exception {
        init();
        String session = login(null).getString("session_id");
        assertTrue(api.onLoginRsp(loginInfo("u1", "t1")));
        await(() -> server.last("deviceAccept") != null);
        assertEquals("u1", server.last("deviceAccept").get("user_id"));
        assertEquals("t1", server.last("deviceAccept").get("access_token"));
        assertEquals("u1", api.getUid());
        assertTrue(api.isLogined());
        // The stored access token is the channel session from login, not the token passed in the
        // login response.
        assertEquals(session, ChannelApi.getInstance().getUserInfo().getAccessToken());
    }

    @Test
    public void wrongSignIsRefusedAndAFailedDeviceReportIsRetried() throws Exception {
        init();
        login(null);
        // Changing the token inside the login info breaks its sign, so the response is refused
        // with a toast and no user is recorded.
        assertFalse(api.onLoginRsp(loginInfo("u1", "t1").replace("\"t1\"", "\"t2\"")));
        assertEquals("SDK登录验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", api.getUid());
        // A failed device report doesn't fail the login response. Idling in 6 s steps lets the
        // retry reach the server a second time.
        server.failing.add("deviceAccept");
        assertTrue(api.onLoginRsp(loginInfo("u1", "t1")));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return server.hits("deviceAccept") >= 2;
        });
        server.failing.clear();
    }

    @Test
    public void paidBuyGivesZeroAndKeepsTheOrder() throws Exception {
        ready();
        // Makes Payment report the purchase as paid.
        Payment.getInstance().setPaid(true);
        assertEquals(0, code(buy()));
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals(6.0, order.getAmount(), 0);
        // The kept order's notify URL comes from the orderApi answer, which the server builds as
        // its base URL plus "notify".
        assertTrue(OrderAction.getInstance().getOrder(order.getCpOrderID()).getNotifyUrl().endsWith("/agent/notify"));
    }

    @Test
    public void orderErrorGivesElevenAndUnpaidGivesFourWithoutKeepingTheOrder() throws Exception {
        ready();
        server.failing.add("orderApi");
        assertEquals(11, code(buy()));
        // orderApi still fails with HTTP 500, now with a JSON body whose ret is 0; that also gives
        // 11.
        server.failBody = "{\"ret\":0,\"msg\":\"server error\"}";
        assertEquals(11, code(buy()));
        server.failing.clear();
        // With the order created but Payment left unpaid, buy gives 4 and the order isn't kept.
        assertEquals(4, code(buy()));
        assertNull(OrderAction.getInstance().getOrder(Payment.getInstance().getOrderInfo().getCpOrderID()));
    }

    @Test
    public void buyBeforeTheLoginResponseAsksToLogInAgain() throws Exception {
        init();
        boolean[] loggedOut = {false};
        // Logs in without calling onLoginRsp, so buy finds no confirmed login.
        login(() -> loggedOut[0] = true);
        buy();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录信息过期，请重新登录后重试", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedOut[0]);
        // Confirming leads to the logout callback, and no order request was ever sent.
        assertEquals(0, server.hits("orderApi"));
    }

    @Test
    public void playerInfoUserCenterPrivacyAndIds() throws Exception {
        init();
        Result result = new Result();
        api.getPlayerInfo(activity, result);
        // Player info gives 43 with empty data.
        assertEquals(43, code(result));
        assertEquals(0, result.data.length());
        assertEquals("false", api.hasUserCenter());
        api.callImmersiveIconApi();
        api.callVplayerImmersiveIconApi();
        assertEquals("36", api.getChannelId());
        assertEquals("104711", api.getGameChannelId());
        assertEquals("", api.getUid());
        assertNull(api.getUserInfo());
        api.showPrivacy(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", shadowOf(dialog).getTitle());
    }

    @Test
    public void everyLifecycleCallReachesQuickSdk() {
        api.onCreate(activity);
        api.onStart(activity);
        api.onRestart(activity);
        api.onResume(activity);
        api.onPause(activity);
        api.onStop(activity);
        api.onNewIntent(activity, new Intent());
        api.onActivityResult(activity, 1, 0, null);
        api.onDestroy(activity);
        // Each lifecycle call is forwarded once, in the order it was made.
        assertEquals(List.of("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onNewIntent", "onActivityResult", "onDestroy"), Sdk.getInstance().getCalls());
    }
}
