/*
 * Tests the app's self-update flow. On start the TV app requests the storage permission, and once
 * it is granted it shows a dialog with the current and available versions plus update and close
 * buttons. Update runs UpdateApp, an AsyncTask that downloads from the stub HTTPS server into the
 * vdtk external files folder and reports through AsyncResponse. The tests compare the downloaded
 * bytes with the served file and check that no activity starts afterwards. They also cover a null
 * path on a failed download, an unreachable server, closing the dialog, a refused permission,
 * folder removal and the automatic-check switch.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.update.AsyncResponse;
import wn.dn.videotekatv.update.UpdateApp;

public class UpdateTest extends AppSandbox {

    /** Starts the TV app and answers its storage permission request. */
    static MainActivity startAnswering(int answer) {
        MainActivity main = startTv();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only WRITE_EXTERNAL_STORAGE may be requested. The answer goes back with the same request
        // code and permission list.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        return main;
    }

    @Test
    public void grantedUpdateDownloadsTheApkButInstallsNoForeignOne() throws Exception {
        MainActivity main = startAnswering(PackageManager.PERMISSION_GRANTED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Текущая версия: 12", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());
        assertEquals("Доступна версия: 13", ((TextView) dialog.findViewById(R.id.text_version_update)).getText().toString());

        dialog.findViewById(R.id.button_update).performClick();
        // The version dialog closes as soon as the update starts.
        assertFalse(dialog.isShowing());
        File apk = new File(main.getExternalFilesDir("vdtk"), "atv.apk");
        // The progress dialog that has stopped showing is what marks the end of the download.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/vdtk/atv.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // After the download, no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedDownloadHandsOnNoFile() {
        // The sentinel tells "callback not yet called" apart from a null path.
        String[] handedOn = {"nothing yet"};
        new UpdateApp(new AsyncResponse() {
            @Override
            public void processOnDoInBackground(int length) {
            }

            @Override
            public void processOnPostExecute(String path) {
                handedOn[0] = path;
            }

            @Override
            public void processOnProgressUpdate(int progress) {
            }
        }, RuntimeEnvironment.getApplication()).execute("https://media.example/vdtk/missing.apk");
        waitFor(() -> !"nothing yet".equals(handedOn[0]));
        assertNull(handedOn[0]);
    }

    @Test
    public void unreachableUpdateServerInstallsNothing() throws Exception {
        MainActivity main = startAnswering(PackageManager.PERMISSION_GRANTED);
        // Port 1 on the stub host makes the connection fail.
        browse(main).urlUpdate = "https://media.example:1/vdtk/atv.apk";
        CountDownLatch done = new CountDownLatch(1);
        // The task runs on a real thread, and the latch opens when it finishes. await and then
        // idle let the task's results, posted to the main looper, run before the check.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            done.countDown();
        }).start());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void closeDismissesTheDialog() {
        startAnswering(PackageManager.PERMISSION_GRANTED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedPermissionShowsNoDialog() {
        startAnswering(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNewerVersionRemovesTheDownloadFolder() throws Exception {
        MainActivity main = startTv();
        File folder = main.getExternalFilesDir("/vdtk");
        // A one-byte file makes the folder non-empty, so the check proves the whole folder is
        // removed with its contents.
        Files.write(new File(folder, "atv.apk").toPath(), new byte[] {1});
        MainFragment fragment = browse(main);
        fragment.version = 12;
        fragment.chekUpdate();
        assertFalse(folder.exists());
    }

    @Test
    public void automaticCheckOffChecksNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("wn.dn.videotekatv_preferences", 0)
                .edit().putBoolean("prefs_date_time_automatic", false).commit();
        MainActivity main = startTv();
        // With the automatic check off, no permission is requested, yet the browse rows still
        // load.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(browse(main).getAdapter().size() > 0);
    }
}
