/*
 * Checks the app update that init runs. The server's update setting (0 soft, 1 forced) decides
 * which dialog appears. A soft update lets init finish with 0 whichever button is pressed. A
 * forced update never finishes init. Downloads are followed through the shadow DownloadManager,
 * using the id stored in DownLoadManager's preferences, and a finished download is offered for
 * install on the next init. A failed check or a wrong pay sign leaves init going without any
 * dialog.
 */
package prj.chameleon.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ijunhai.sdk.common.util.SdkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import agent.AgentServer;
import prj.chameleon.AgentTestBase;
import prj.chameleon.update.view.FroceUpdateDialog;
import prj.chameleon.update.view.FroceUpdateProcessDialog;
import prj.chameleon.update.view.InstallTipDialog;
import prj.chameleon.update.view.SoftUpdateDialog;
import prj.chameleon.util.ResourceUtils;

public class UpdateTest extends AgentTestBase {
    /**
     * Every download request must carry this URL, which download() asserts.
     */
    private static final String URL = "http://127.0.0.1/game.apk";

    private Result startInit(int update) {
        server.update = update;
        server.packageUrl = URL;
        Result result = new Result();
        api.init(activity, false, result);
        return result;
    }

    private static Dialog shown(Class<? extends Dialog> type) throws InterruptedException {
        // The dialog appears only after the update check has answered, so this waits until the
        // latest dialog has the wanted type and is showing.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getId(activity, id)).performClick();
    }

    private DownloadManager.Request download() {
        // The download id is the one DownLoadManager stored in its preferences; -1 if none was
        // stored.
        long id = app.getSharedPreferences(DownLoadManager.SP_DOWNLOAD_FILE, Context.MODE_PRIVATE).getLong(DownLoadManager.DOWNLOAD_ID, -1);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(URL, shadowOf(request).getUri().toString());
        return request;
    }

    @Test
    public void softUpdateNextTimeAndNeverAgainGoOnWithInit() throws Exception {
        Result result = startInit(0);
        Dialog dialog = shown(SoftUpdateDialog.class);
        // "Next time" closes the dialog and lets init finish with 0.
        click(dialog, "agent_jh_next_time");
        assertFalse(dialog.isShowing());
        assertEquals(0, code(result));
        Result again = startInit(0);
        // "Never notice" also closes the dialog, and init finishes later, so the result is
        // awaited.
        click(dialog = shown(SoftUpdateDialog.class), "agent_jh_no_notice");
        assertFalse(dialog.isShowing());
        await(() -> again.code != null);
        init();
        // The server still offers the soft update on the third init, yet no dialog shows, so
        // "never notice" is remembered.
        assertEquals(3, server.hits("apkUpdateV2"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void softUpdateDownloadsThenTheCompleteDownloadIsInstalled() throws Exception {
        Result result = startInit(0);
        Dialog dialog = shown(SoftUpdateDialog.class);
        click(dialog, "agent_jh_update");
        assertFalse(dialog.isShowing());
        assertEquals(0, code(result));
        DownloadManager.Request request = download();
        // Marking the download done and creating its file makes the next init offer to install
        // rather than to download again.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(new File(shadowOf(request).getDestination().getPath()).createNewFile());
        startInit(0);
        click(shown(InstallTipDialog.class), "agent_jh_confirm");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The package is opened through the app's file provider, whose authority is the package
        // name plus ".velvonex.fileprovider".
        assertEquals(activity.getPackageName() + ".velvonex.fileprovider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressUntilTheDownloadIsGone() throws Exception {
        Result result = startInit(1);
        Dialog dialog = shown(FroceUpdateDialog.class);
        // Confirming a forced update closes that dialog and opens a progress dialog in its place.
        click(dialog, "agent_jh_confirm");
        shown(FroceUpdateProcessDialog.class);
        assertFalse(dialog.isShowing());
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(shadowOf(download()).getId());
        // the polling thread ends on the lost download with the exit prompt
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A forced update never completes init, so no code is ever reported.
        assertNull(result.code);
    }

    @Test
    public void aFailedUpdateCheckGoesOnWithInit() throws Exception {
        // An HTTP 500 on the update check, then a JSON body with ret 0; the two params hits show
        // that init went on both times.
        server.failing.add("apkUpdateV2");
        init();
        server.failBody = "{\"ret\":0,\"msg\":\"server error\"}";
        init();
        assertEquals(2, server.hits("params"));
    }

    @Test
    public void anUpdateSignedWithAnotherPayKeyIsRefused() throws Exception {
        // The server is restarted on the same port with a different pay sign. The client's
        // PAY-signed requests then fail the server's check and get ret 0, so no update dialog
        // appears.
        server.stop();
        server = new AgentServer("another");
        server.start(Uri.parse(SdkInfo.getInstance().getServerUrl()).getPort());
        server.update = 0;
        init();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
