/*
 * Checks the play-time heartbeat. With certification enforced, each user-data upload with action 1
 * sends one "online" request carrying the user and the interval. After a logout the beats stop. A
 * reached time limit shows one tip, with the title and text taken from the server's answer, and
 * that also stops the beats. loginEvent waits for a running total of "online" hits, so the counts
 * 1, 2 and 3 add up across the whole test.
 */
package prj.chameleon.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import prj.chameleon.AgentTestBase;
import prj.chameleon.util.ResourceUtils;

public class GameTimeHeartbeatTest extends AgentTestBase {
    /**
     * Volatile so that the await loop sees the flag set by the logout callback, even if that
     * callback runs on another thread.
     */
    private volatile boolean loggedOut;

    private void loginEvent(int beats) throws Exception {
        api.uploadUserData(activity, new JSONObject().put("action", 1));
        // Waits for an exact running total, not an increase, so a beat too many or too few keeps
        // the condition false.
        await(() -> server.hits("online") == beats);
    }

    // login event beats at once; logout stops; limit → one tip with the server's texts, which stops it
    @Test
    public void loginEventStartsHeartbeatUntilLimitOrLogout() throws Exception {
        // The params answer now reports certification as enforced (1), and u1's record has status
        // 0 with no failures.
        server.certification = 1;
        server.setUser("u1", 0, 0);
        init();
        login(() -> loggedOut = true);
        api.onLoginRsp(loginInfo("u1", "t"));
        // The login event is sent only once certification info has arrived, so the first beat
        // doesn't race that fetch.
        await(() -> CertificationAction.getInstance().getCertificationInfo() != null);
        loginEvent(1);
        assertEquals("u1", server.last("online").get("user_id"));
        // The interval is the server's default of one minute, echoed back; the server adds it to
        // u1's minute total on each beat.
        assertEquals("1", server.last("online").get("interval"));
        api.logout(activity, (code, data) -> { });
        await(() -> loggedOut);
        // With a limit of 0, u1's minute total is already at or above it, so the next "online"
        // answer is status 0 with the tip texts.
        server.playTimeLimit = 0;
        loginEvent(2);
        await(() -> {
            // Advances the main looper in 200 ms steps until the tip activity has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameTimeLimitTipActivity.class.getName(), intent.getComponent().getClassName());
        Activity tip = Robolectric.buildActivity(GameTimeLimitTipActivity.class, intent).setup().get();
        TextView title = tip.findViewById(ResourceUtils.getId(tip, "agent_jh_title"));
        TextView content = tip.findViewById(ResourceUtils.getId(tip, "agent_jh_content"));
        assertEquals("游戏时间限制", title.getText().toString());
        assertEquals("根据防沉迷规定，您今天的游戏时间已用完。", content.getText().toString());
        // Five more simulated seconds pass with no second tip, so the limit answer shows the tip
        // only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A later login event still beats (total 3), so stopping at the limit doesn't block a new
        // heartbeat.
        loginEvent(3);
    }
}
