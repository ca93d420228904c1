/*
 * Covers real-name certification after login and the pay limit, against the local server's
 * certification settings. The start helper sets the server's certification mode, then runs init
 * and login with a listener that flags logout. The verify helper sends the game server's login
 * answer and checks which activity starts, and the open helper builds the next started activity
 * from its intent. Tests click through the tip, form, result and customer service screens and the
 * pay-limit dialog, checking server hits and the certification singleton's stored state.
 */
package prj.chameleon.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prj.chameleon.AgentTestBase;
import prj.chameleon.util.ResourceUtils;

public class CertificationTest extends AgentTestBase {
    private volatile boolean loggedOut;

    /**
     * Views are found by resource name, so a name with no resource, or no such view in the layout,
     * gives null; the tests use that to assert a button is absent.
     */
    private static View view(Activity a, String name) {
        return a.findViewById(ResourceUtils.getId(a, name));
    }

    private void start(int certification) throws Exception {
        server.certification = certification;
        init();
        login(() -> loggedOut = true);
    }

    private Intent verify(String uid, Class<?> expected) throws Exception {
        assertTrue(api.onLoginRsp(loginInfo(uid, "t")));
        // Waits until some activity has started, peeking so the intent is still queued for
        // getNextStartedActivity to take.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // status -1 after login opens the tip, its form refuses empty fields, a valid submit certifies
    @Test
    public void uncertifiedPlayerCertifiesThroughTipAndForm() throws Exception {
        start(1);
        Intent intent = verify("u1", NoCertificationLimitTipActivity.class);
        Activity tip = Robolectric.buildActivity(NoCertificationLimitTipActivity.class, intent).setup().get();
        view(tip, "agent_jh_confirm").performClick();
        assertTrue(tip.isFinishing());
        Activity form = open(tip, CertificationActivity.class);
        // Submitting the empty form must only show the error toast, before any field is filled in.
        view(form, "agent_jh_confirm").performClick();
        assertEquals("请输入完整的认证信息", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, "agent_jh_edit_name")).setText("张三");
        ((EditText) view(form, "agent_jh_edit_id_card_number")).setText("110101199001011234");
        view(form, "agent_jh_confirm").performClick();
        await(form::isFinishing);
        // Exactly one auth request reached the server, so the empty submit before it sent nothing.
        assertEquals(1, server.hits("auth"));
        assertEquals("张三", server.last("auth").get("real_name"));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        CertificationInfo info = CertificationAction.getInstance().getCertificationInfo();
        assertEquals(0, info.getCertificationStatus());
        assertEquals(32, info.getPi().length());
    }

    // in progress (exit label; adult + enforcement 1: continue, else exit), failed, failed 3 times: views and buttons
    @Test
    public void resultViewsAndTheirButtons() throws Exception {
        start(2);
        // Each setUser call changes what the server answers for the next verify, so one test walks
        // through several result-screen states.
        server.setUser("u1", 1, 0);
        Intent intent = verify("u1", CertificationResultActivity.class);
        Activity result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        assertEquals("退出游戏", ((TextView) view(result, "agent_jh_button")).getText().toString());
        assertNull(view(result, "agent_jh_re_verify"));
        view(result, "agent_jh_logout").performClick();
        assertTrue(result.isFinishing());
        await(() -> loggedOut);
        // Rebuilding the screen from the same intent after changing the adult and enforcement
        // values shows that the label is chosen when the screen is created.
        CertificationAction.getInstance().getCertificationInfo().setAdult(true);
        CertificationAction.getInstance().setForceCertificationStatus(1);
        result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        assertEquals("继续游戏", ((TextView) view(result, "agent_jh_button")).getText().toString());
        view(result, "agent_jh_button").performClick();
        assertTrue(result.isFinishing());
        CertificationAction.getInstance().setForceCertificationStatus(2);
        result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        assertEquals("退出游戏", ((TextView) view(result, "agent_jh_button")).getText().toString());
        View exit = view(result, "agent_jh_button");
        // The exit button must call System.exit, which assertExits turns into an exception instead
        // of ending the test run.
        assertExits(exit::performClick);
        server.setUser("u2", 2, 2);
        intent = verify("u2", CertificationResultActivity.class);
        result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        // For u2 the customer service button is absent and re-verify is present; the u3 case that
        // follows shows the customer service button.
        assertNull(view(result, "agent_jh_customer_service"));
        view(result, "agent_jh_re_verify").performClick();
        assertTrue(result.isFinishing());
        open(result, CertificationActivity.class);
        server.setUser("u3", 2, 3);
        intent = verify("u3", CertificationResultActivity.class);
        result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        view(result, "agent_jh_customer_service").performClick();
        Activity service = open(result, CustomerServiceActivity.class);
        WebView webView = (WebView) view(service, "agent_jh_web_view");
        assertEquals(server.customerUrl, shadowOf(webView).getLastLoadedUrl());
        view(service, "agent_jh_close").performClick();
        assertTrue(service.isFinishing());
    }

    // enforced pay check over the limit: the server's dialog (on the screen that asks), no order, close closes it
    @Test
    public void payLimitShowsServerDialog() throws Exception {
        // A limit of 5 is below this purchase: money 600 is sent to payCheck as count 6, so the
        // check refuses the purchase.
        server.payLimit = 5;
        start(1);
        assertTrue(api.onLoginRsp(loginInfo("u1", "t")));
        api.buy(activity, "o1", "r1", "role", "s1", "gem", "p1", "", 1, 600, "", (code, data) -> { });
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(ResourceUtils.getId(activity, "agent_jh_title"));
        TextView message = dialog.findViewById(ResourceUtils.getId(activity, "agent_jh_message"));
        assertEquals("充值限制", title.getText().toString());
        assertEquals("根据防沉迷规定，本次充值超出了您的限额。", message.getText().toString());
        assertEquals("6", server.last("payCheck").get("count"));
        // Finishing the first activity and buying again from a new one checks that a second,
        // different dialog appears on the screen that now asks.
        activity.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.buy(activity, "o2", "r1", "role", "s1", "gem", "p1", "", 1, 600, "", (code, data) -> { });
        Dialog first = dialog;
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
        // The positive button closes the dialog, and the server saw no order request for either
        // purchase.
        dialog.findViewById(ResourceUtils.getId(activity, "agent_jh_positive")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, server.hits("orderApi"));
    }
}
