/*
 * Drives the channel API against the local agent server and the channel SDK's singletons: logout
 * from either side, an account switch started in the channel, role uploads by action type, the
 * exit paths and the pay gate. Each test starts from the base class's fresh singletons and server.
 * Helpers run init, login and purchase, and assertions then read state back from the channel SDK's
 * user and payment objects.
 */
package com.velvonex.api;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import prj.chameleon.AgentTestBase;
import prj.chameleon.certification.NoCertificationLimitTipActivity;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class ChannelApiTest extends AgentTestBase {
    private int logouts;
    /**
     * Counts logout callbacks across a test, so assertLoggedOut can wait for an exact total, such
     * as 2 after two logouts.
     */
    private final IAccountActionListener listener = () -> logouts++;

    private void loggedIn() throws Exception {
        loggedIn(listener);
        assertNotNull(ChannelApi.getInstance().getUserInfo());
    }

    /**
     * Waits on the count first because the logout callback arrives through the main looper. Only
     * then are the API state and the user info checked.
     */
    private void assertLoggedOut(int count) throws Exception {
        await(() -> logouts == count);
        assertFalse(api.getUserInfo().isLogined());
        assertNull(ChannelApi.getInstance().getUserInfo());
    }

    // logout asked by the game, then by the channel
    @Test
    public void logoutByGameAndByChannel() throws Exception {
        loggedIn();
        api.logout(activity, new Result());
        assertLoggedOut(1);
        // Logging back in between the two logouts means the second count can only come from the
        // channel-side logout.
        assertTrue(api.onLoginRsp(loginInfo("u1", "t2")));
        assertTrue(api.getUserInfo().isLogined());
        User.getInstance().logout(activity);
        assertLoggedOut(2);
    }

    // switch in the channel: old session out, new login to the game's callback, next login not reopened
    @Test
    public void switchAccountFromChannel() throws Exception {
        init();
        Result result = new Result();
        api.login(activity, result, listener);
        await(() -> result.code != null);
        // The first login's code is cleared, so the code read after the switch comes from the new
        // login reaching the same callback.
        result.code = null;
        User.getInstance().switchAccount(activity);
        assertEquals(0, code(result));
        assertEquals(1, logouts);
        // The session id is URL-safe Base64 of a JSON object followed by a five-character suffix,
        // so the last 5 characters are cut before the uid is parsed.
        String session = new String(Base64.getUrlDecoder().decode(result.data.getString("session_id")));
        assertTrue(session.endsWith("#2001"));
        assertEquals("qk10002", new JSONObject(session.substring(0, session.length() - 5)).getString("uid"));
        Result again = new Result();
        api.login(activity, again, listener);
        // Idling gives any callback its chance to run; a null code shows that this login did not
        // open a new session.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.code);
    }

    // role upload in both forms: 4 ignored, 2 new, 1 and 3 update (a decimal power too), others not sent
    @Test
    public void uploadRoleByActionType() throws Exception {
        init();
        JSONObject json = new JSONObject().put("action", 4).put("roleID", "r4");
        api.uploadUserData(activity, json);
        assertNull(User.getInstance().getGameRoleInfo());
        api.uploadUserData(activity, json.put("action", 2).put("roleID", "r2"));
        assertEquals("r2", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertTrue(User.getInstance().isCreateRole());
        UserUploadParam param = new UserUploadParam();
        param.setRolePower("1234.5");
        // Type 5 must leave the stored role at r3 from the previous pass, while types 1 and 3
        // replace it. None of them marks a created role.
        for (int type : new int[]{1, 3, 5}) {
            param.setActionType(type);
            param.setRoleId("r" + type);
            api.uploadUserData(activity, param);
            assertEquals(type == 5 ? "r3" : "r" + type, User.getInstance().getGameRoleInfo().getGameRoleID());
            assertFalse(User.getInstance().isCreateRole());
        }
    }

    // channel exit dialog gives 25 with 32 / 33; without it the local ExitDialog shows
    @Test
    public void exitByChannelDialogElseLocal() throws Exception {
        init();
        Result result = new Result();
        for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            result.code = null;
            // Each pass clicks one button on the latest dialog and expects code 25, with 32 for
            // positive or 33 for negative in the content field.
            api.exit(activity, result);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            assertEquals(25, code(result));
            assertEquals(button == BUTTON_POSITIVE ? 32 : 33, result.data.getInt("content"));
        }
        AlertDialog channel = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the channel's exit dialog turned off, the API shows its local dialog instead,
        // checked by its being a different dialog object.
        QuickSDK.getInstance().setShowExitDialog(false);
        result.code = null;
        api.exit(activity, result);
        AlertDialog local = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(channel, local);
        assertTrue(local.isShowing());
        local.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(local.isShowing());
        assertNull(result.code);
    }

    /**
     * Logs in, uploads a new role r1 and then an update to r2, and buys with money 600, so the pay
     * tests can see which role and amount reach the channel.
     */
    private Result buy() throws Exception {
        loggedIn();
        UserUploadParam role = new UserUploadParam();
        role.setActionType(2);
        role.setRoleId("r1");
        api.uploadUserData(activity, role);
        role.setActionType(3);
        role.setRoleId("r2");
        api.uploadUserData(activity, role);
        PayParam pay = new PayParam();
        pay.setOrderId("o1");
        pay.setProductName("gems");
        pay.setProductCount(2);
        pay.setRealPayMoney(600);
        Result result = new Result();
        api.buy(activity, pay, result);
        return result;
    }

    // pay gate: certification not enforced: the order reaches the channel with the last role
    @Test
    public void payReachesChannelWhenCertificationNotEnforced() throws Exception {
        Result result = buy();
        await(() -> result.code != null);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        // Money 600 reaches the channel as 6.0 for both the amount and the price, a factor of 100.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals(6.0, order.getPrice(), 0);
        assertEquals("r2", Payment.getInstance().getGameRoleInfo().getGameRoleID());
    }

    // pay gate: enforced and not certified: the no-certification tip opens, the channel is not asked
    @Test
    public void payStopsAtTipWhenNotCertified() throws Exception {
        server.certification = 1;
        Result result = buy();
        int[] tips = {0};
        // Counts starts of the tip activity while waiting, and ends once two are seen and the
        // server has had one order request.
        await(() -> {
            Intent tip = shadowOf(activity).getNextStartedActivity();
            if (tip != null && tip.getComponent().getClassName().equals(NoCertificationLimitTipActivity.class.getName())) {
                tips[0]++;
            }
            return tips[0] == 2 && server.hits("orderApi") == 1;
        });
        assertNull(Payment.getInstance().getOrderInfo());
        assertNull(result.code);
    }
}
