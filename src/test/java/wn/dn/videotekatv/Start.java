/*
 * Acts as a runnable entry rather than a check: it asserts nothing and fails only if startup
 * throws. It does not extend AppSandbox, so it sets up the server, provider and WorkManager itself
 * and then uses AppSandbox's static helpers.
 */
package wn.dn.videotekatv;

import android.app.Application;
import android.media.tv.TvContract;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import stubs.HttpsFileServer;
import stubs.TvProviderStandIn;

/**
 * Starts the TV app as its host does (mvn test -Dtest=Start): the HTTPS file server and the TV
 * provider stand-in, WorkManager through the manifest's initializer, then MainActivity against
 * the running database; prints the rows and card titles of the browse screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {

    @Test
    public void start() throws Exception {
        // The folder is resolved against the working directory.
        HttpsFileServer.start(new File("stubs/files"));
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Acquiring the client makes Robolectric create that provider, which runs the initializer.
        // The client is closed at once because only the creation is needed.
        app.getContentResolver().acquireContentProviderClient("wn.dn.videotekatv.workmanager-init").close();

        ObjectAdapter rows = AppSandbox.browse(AppSandbox.startTv()).getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            // Each line prints a header with its padding trimmed, then the card names joined by "
            // | ".
            System.out.println(row.getHeaderItem().getName().trim() + ": "
                    + String.join(" | ", AppSandbox.names(row)));
        }
    }
}
