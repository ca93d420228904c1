/*
 * Runs the example app from launch to the exit dialog inside Robolectric, with logs printed to
 * standard output. It starts the local agent server on the port of the configured server URL,
 * grants the needed permissions and builds the splash screen. It then builds the game activity
 * from the splash screen's next started intent. Finally it polls for up to 20 seconds until a
 * showing dialog that is not a progress dialog appears, and presses its negative button.
 */
package com.velvonex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.ijunhai.sdk.common.util.SdkInfo;

import com.velvonex.project.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import agent.AgentServer;

/**
 * The README's start: Robolectric hosts the app (ProjectApplication, then the launcher
 * SplashActivity), which opens the example game against the stand-ins, printing what it does.
 * Not a test: run it with mvn test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        SdkInfo.getInstance().init(app);
        AgentServer server = new AgentServer(SdkInfo.getInstance().getPaySign());
        server.start(Uri.parse(SdkInfo.getInstance().getServerUrl()).getPort());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let the splash screen start its next activity before that
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        long deadline = System.currentTimeMillis() + 20000;
        Dialog dialog = null;
        // Progress dialogs are passed over, so the loop keeps waiting until the next plain dialog
        // is showing.
        while (System.currentTimeMillis() < deadline && (dialog == null || !dialog.isShowing()
                || dialog instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        System.out.println("exit dialog shown: the player chooses to go on playing");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
