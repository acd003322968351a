/*
 * Base class for the Robolectric tests. Once per class it starts the HTTPS file server on
 * stubs/files, and before each test it registers TvProviderStandIn and installs a new WorkManager.
 * Its static helpers drive the app through the main looper: they start an activity and wait for
 * loading, find rows and cards by name, click through the real listeners and follow started
 * activities.
 */
package wn.dn.videotekatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.HttpsFileServer;
import stubs.TvProviderStandIn;
import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.parcelableList.Movie;

/**
 * What each test has as the app's host: the HTTPS file server, the TV provider stand-in and a
 * fresh WorkManager, with the catalogue in the MariaDB that .ci/run loads.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS reaches the HTTPS file server
public abstract class AppSandbox {

    @BeforeClass
    public static void startFileServer() throws Exception {
        HttpsFileServer.start(new File("stubs/files"));
    }

    @Before
    public void registerHostServices() {
        // Registered under TvContract.AUTHORITY so every TvContract URI the app queries or inserts
        // reaches TvProviderStandIn.
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the process-wide instance, so WorkManager.getInstance returns this
        // one in both app and test, and no work carries over between tests.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /** Runs the main looper until the condition holds (background tasks run meanwhile). */
    static void waitFor(BooleanSupplier condition) {
        // The 30 s deadline runs from the first check; a condition that is already true returns at
        // once without idling the looper.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs everything posted to the main thread, such as results handed back by background
            // tasks, before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads 10 ms to make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity and waits until the catalogue has loaded and the splash is gone. */
    static <T extends FragmentActivity> T startLoaded(Class<T> activityClass) {
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        // Loading is over once no fragment with id fragmentZastavrf is left in the activity.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentZastavrf) == null);
        return activity;
    }

    static MainActivity startTv() {
        return startLoaded(MainActivity.class);
    }

    static MainFragment browse(FragmentActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
    }

    static ListRow row(MainFragment fragment, int index) {
        return (ListRow) fragment.getAdapter().get(index);
    }

    /** The names of a row's cards. */
    static List<String> names(ListRow row) {
        List<String> names = new ArrayList<>();
        ArrayObjectAdapter cards = (ArrayObjectAdapter) row.getAdapter();
        for (int i = 0; i < cards.size(); i++) {
            Object card = cards.get(i);
            // Cards that are not Movie are named by String.valueOf.
            names.add(card instanceof Movie ? ((Movie) card).getName() : String.valueOf(card));
        }
        return names;
    }

    static Movie card(MainFragment fragment, int row, String name) {
        ArrayObjectAdapter cards = (ArrayObjectAdapter) row(fragment, row).getAdapter();
        for (int i = 0; i < cards.size(); i++) {
            // Every card in the row must be a Movie; the first card with an equal name is
            // returned.
            if (((Movie) cards.get(i)).getName().equals(name)) {
                return (Movie) cards.get(i);
            }
        }
        throw new AssertionError(name);
    }

    /** Clicks an item of a row (null for a grid) through the listener, on a view of its presenter. */
    @SuppressWarnings("unchecked")
    static void click(Object listener, ObjectAdapter items, Row row, Object item, Activity activity) {
        // The holder comes from the presenter the adapter picks for this item, built in a detached
        // FrameLayout, so the listener sees the same view type as on screen. The row view holder
        // is null.
        Presenter.ViewHolder holder = items.getPresenter(item).onCreateViewHolder(new FrameLayout(activity));
        ((BaseOnItemViewClickedListener<Object>) listener).onItemClicked(holder, item, null, row);
    }

    /** The activity that the given one started last, built and started from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // Null when the activity started nothing, which makes the next line fail with a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // The new activity is built from the captured intent, so its extras reach it exactly as
        // the app set them.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
