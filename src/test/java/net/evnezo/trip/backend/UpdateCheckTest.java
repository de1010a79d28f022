/*
 * Exercises the app's update check against the release that the backend publishes. A newer release
 * shows a dialog with its notes, and the dialog's button downloads the APK and hands it to the
 * installer. The current version shows no dialog, and a forced release ignores back. publish
 * rewrites the release through the admin endpoint, and the After hook puts back the seed release,
 * so each test starts from the same server state.
 */
package net.evnezo.trip.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;

import net.evnezo.base.widget.UpdateDialog;
import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.model.RespUpdateModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/** The update check that MainActivity runs once its permissions are granted. */
public class UpdateCheckTest extends AppCase {

    private static final String SEED_NOTES = "1. 优化叫车流程\n2. 修复已知问题";

    @After
    public void restoreSeedRelease() throws Exception {
        // The seed release is versionCode 5, newer than the app's 4, so a plain start shows the
        // dialog, as the first test expects.
        publish(5, "1.0.006", SEED_NOTES, false);
    }

    private static void publish(int versionCode, String versionName, String describe, boolean force) throws Exception {
        // The notes are encoded because they hold newlines and Chinese text.
        post("/admin/version?versionCode=" + versionCode + "&versionName=" + versionName
                + "&describe=" + URLEncoder.encode(describe, "UTF-8") + "&if_force=" + force);
    }

    private static UpdateDialog awaitUpdateDialog() {
        // The dialog appears only after the check answers, so the latest dialog is polled until it
        // is an UpdateDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** The server's answer to the app's own version (the manifest's versionCode 4). */
    private static RespUpdateModel checkAsVersion4() throws Exception {
        return GsonUtils.fromJson(post("/version/versionUpgrade?versionCode=4&versionName=1.0.005&source=0&channel=oppo"), RespUpdateModel.class);
    }

    private static String notes(UpdateDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.update_content_tv)).getText().toString();
    }

    @Test
    public void newerVersionShowsItsNotesAndItsButtonHandsTheServedApkToTheInstaller() throws Exception {
        MainActivity main = startMain();
        UpdateDialog dialog = awaitUpdateDialog();
        assertTrue(dialog.isShowing());
        assertEquals(SEED_NOTES, notes(dialog));

        dialog.findViewById(R.id.update_download_bt).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "trip_app.apk");
        // The installer gets a FileProvider content URI for the downloaded file, not a file path.
        assertEquals(FileProvider.getUriForFile(main, "net.evnezo.trip.fileprovider", apk), install[0].getData());
        assertEquals("content", install[0].getData().getScheme());
        // The downloaded file must match, byte for byte, the APK at the url the server gives for
        // version 4.
        try (InputStream served = new URL(checkAsVersion4().getData().getVersion().getUrl()).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // A release that is not forced closes on back.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void currentVersionShowsNoDialogAndForcedUpdateCannotBeCancelled() throws Exception {
        publish(4, "1.0.005", "当前版本", false);
        startMain();
        // With release 4 equal to the app's version, the server returns no version, and after
        // settling no dialog exists.
        assertNull(checkAsVersion4().getData().getVersion());
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        publish(6, "1.0.007", "必须更新：修复支付问题", true);
        startMain();
        UpdateDialog dialog = awaitUpdateDialog();
        assertEquals("必须更新：修复支付问题", notes(dialog));
        // Release 6 is published as forced, so back leaves its dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
