/*
 * Checks ChannelInterface.requestPermissions. The callback gets code 0 with every parameter
 * granted, or code 1 with separate granted and denied lists, and a toast of the denied text. When
 * any permission is missing, the request goes through a fragment tagged "agent_jh_permission", and
 * the callback waits for that fragment's result. request() stores what the callback passes, so
 * each test step reads the latest outcome.
 */
package prj.chameleon.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import prj.chameleon.AgentTestBase;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.permission.entity.PermissionParam;

public class PermissionUtilTest extends AgentTestBase {
    /**
     * -1 means the callback hasn't run since the last request.
     */
    private int code = -1;
    private List<PermissionParam> granted, denied;

    private static PermissionParam param(String permission) {
        PermissionParam p = new PermissionParam();
        p.setPermission(permission);
        p.setDeniedText("denied " + permission);
        return p;
    }

    private void request(PermissionParam... params) {
        // Reset so that a request still waiting on the system answer shows up as -1.
        code = -1;
        ChannelInterface.requestPermissions(activity, Arrays.asList(params), (c, g, d) -> {
            code = c;
            granted = g;
            denied = d;
        });
    }

    @Test
    public void reportsZeroWhenAllAreGrantedElseOneWithTheDenied() {
        PermissionParam storage = param(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionParam phone = param(Manifest.permission.READ_PHONE_STATE);
        // Both permissions are granted, so the callback runs at once with 0.
        request(storage, phone);
        assertEquals(0, code);
        assertEquals(Arrays.asList(storage, phone), granted);
        assertEquals(0, denied.size());
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        request(storage, phone);
        // With the phone permission denied, the request waits for the system answer and the
        // callback hasn't run yet.
        assertEquals(-1, code);
        // Feeds the pending fragment a denied result for request code 1, which completes the
        // request.
        activity.getFragmentManager().findFragmentByTag("agent_jh_permission")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, code);
        assertEquals(Arrays.asList(storage), granted);
        assertEquals(Arrays.asList(phone), denied);
        // The denied parameter's own text is shown as a toast.
        assertEquals("denied " + Manifest.permission.READ_PHONE_STATE, ShadowToast.getTextOfLatestToast());
    }
}
