/*
 * Runs the app's start screen. It shows a splash fragment and displays a message for each loading
 * step reported through the MainFragment.OnLinkItemSelectedListener callback. After step 5
 * succeeds, it removes the splash and may publish a home-screen channel. Publishing fetches at
 * most twenty of the newest posts through SynchronizeChanel and turns each into a Clip. An
 * AsyncTask then passes them to SampleTvProvider.addChannel off the main thread, and the program
 * ids it returns are stored in shared preferences. A boolean preference named "recoment" keeps
 * publishing on until one fetch returns a list, while the refresh worker is scheduled on every
 * pass.
 */
package wn.dn.videotekatv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wn.dn.videotekatv.MainFragment;
import wn.dn.videotekatv.R;
import wn.dn.videotekatv.ZastavkaFragment;
import wn.dn.videotekatv.parcelableList.Clip;
import wn.dn.videotekatv.parcelableList.MyMovieBase;
import wn.dn.videotekatv.parcelableList.PlaylistChanel;
import wn.dn.videotekatv.recoment.SampleTvProvider;
import wn.dn.videotekatv.recoment.SynchronizeChanel;
import wn.dn.videotekatv.recoment.UpdateChanelWorker;

public class MainActivity extends FragmentActivity implements MainFragment.OnLinkItemSelectedListener {

    private static final String TAG = "myLogs";
    ZastavkaFragment zastavkaFragment;
    /**
     * Status messages indexed by the step number passed to onLinkItemSelected; a step past the
     * array's end throws ArrayIndexOutOfBoundsException.
     */
    String[] strDonload;
    FragmentTransaction fragmentTransaction;
    /**
     * Name of the private preferences file shared by every save and load helper below, holding the
     * recoment flag and the stored program ids.
     */
    private String APP_PREFERENCES_recoment = "preferences";
    /**
     * Empty until AddChannelInBackground replaces it with the list returned by addChannel.
     */
    List<Clip> clipList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        strDonload = getResources().getStringArray(R.array.strDonload);

        //Меняем установки окна через getWindow
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize zastavkaFragment
        zastavkaFragment = new ZastavkaFragment();
        // The splash goes into the fragmentZastavrf container; onLinkItemSelected later removes
        // this same instance, so the field must keep pointing at it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragmentZastavrf,zastavkaFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onLinkItemSelected(Boolean norm_end, int input) {
        // The step message is shown first in every case; on failure it is then replaced by the
        // error text with the error flag set. Example: input 2 succeeding shows strDonload[2] and
        // nothing more happens; only input 5 with norm_end true ends the splash.
        zastavkaFragment.setMessage(strDonload[input],input,false);
        if(norm_end){
            if(input==5){
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(zastavkaFragment);
                fragmentTransaction.commit();
                // A missing key reads as true, so the first successful start publishes the
                // channel.
                recoment(LoadPreferencess("recoment",true));}
        }
        else {
            zastavkaFragment.setMessage(getString(R.string.error),input,true);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu opens the settings screen, but the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(new Intent(this, SettingsExampleActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }


    private void recoment(Boolean setRec){
        if (setRec){
        // Runs on the calling thread and returns at most twenty rows, newest first by date.
        List<MyMovieBase> evList = new SynchronizeChanel().start("SELECT * FROM dle_post ORDER BY date DESC LIMIT 20");
        List<Clip> myRecomentVideos = new ArrayList<>();
        // A null result leaves the flag set so the next start tries again; any non-null list, even
        // an empty one, clears it and is published.
        if (evList != null) {
            SavePreferences("recoment", false);
            for (int i = 0; i < evList.size(); i++) {
                // Per post: the HTML in soder becomes plain text, and series is kept whole as the
                // video URL and also searched for the preview link. The loop index serves as both
                // clip id and channel id. The content id, aspect ratio and false protection flag
                // are fixed values.
                myRecomentVideos.add(new Clip(evList.get(i).getName(), String.valueOf(Html.fromHtml(evList.get(i).getSoder())),
                        evList.get(i).getPoster(), evList.get(i).getSeries(),
                        getParsUrlRecomend(evList.get(i).getSeries()),false,
                        evList.get(i).getGenre(),evList.get(i).getYear(),i,
                        "22", 4,i));
            }
            PlaylistChanel playlistChanel = new PlaylistChanel(
                    "Последние добавленные", myRecomentVideos, "1");
            // Add the channel entry to TV home screen in the background.
            AddChannelInBackground addChannelInBackground = new AddChannelInBackground();
            addChannelInBackground.execute(playlistChanel);
        }}
        // Add the preview programs for the channel of movie categories every 60 minute
        // after a 5 seconds initial delay
        final long PROGRAM_REFRESH_PERIOD_MILLIS = TimeUnit.MINUTES.toMillis(60);
        // This runs on every call, even when the channel was not published. The work is unique, so
        // a later start keeps the refresh already scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats every 60 minutes with a 55-minute flex window, so each run may happen
                // anywhere in the last 55 minutes of its period.
                PeriodicWorkRequest updateWorkRequest =
                        new PeriodicWorkRequest.Builder(UpdateChanelWorker.class,
                                PROGRAM_REFRESH_PERIOD_MILLIS, TimeUnit.MILLISECONDS,
                                55L, TimeUnit.MINUTES)
                                .build();
                WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                        "UpdateChanelWorker", ExistingPeriodicWorkPolicy.KEEP, updateWorkRequest);
            }
        }, 5000);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private String getParsUrlRecomend(String str) {
        List<String> result = new ArrayList<>();
        Pattern p = Pattern.compile("http.*?mp4");
        Matcher m2 = p.matcher(str);
        while (m2.find()) {
            String tempstr = str.substring(m2.start(), m2.end());
            result.add(tempstr);
        }
        // Only the first link is used; a post without one has no preview.
        return result.isEmpty() ? null : result.get(0);
    }


    /**
     * apply writes to disk asynchronously, but a later load in the same process already sees the
     * new value.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences appPrefs = getSharedPreferences(APP_PREFERENCES_recoment,MODE_PRIVATE);
        SharedPreferences.Editor Editor = appPrefs.edit();
        Editor.putBoolean(key,value);
        Editor.apply();
    }

    /**
     * Stores program ids as longs in the same file as the flag.
     */
    private void SavePreferences(String key, long value) {
        SharedPreferences appPrefs = getSharedPreferences(APP_PREFERENCES_recoment,MODE_PRIVATE);
        SharedPreferences.Editor Editor = appPrefs.edit();
        Editor.putLong(key,value);
        Editor.apply();
    }

    private Boolean LoadPreferencess(String key, Boolean deafolt) {
        SharedPreferences appPreferences = getSharedPreferences(APP_PREFERENCES_recoment,MODE_PRIVATE);
        return appPreferences.getBoolean(key,deafolt);
    }
    @SuppressLint("StaticFieldLeak")
    private final class AddChannelInBackground
            extends AsyncTask<PlaylistChanel, Void, List<Clip>> {

        @Override
        protected List<Clip> doInBackground(@NonNull PlaylistChanel... playlistChanels) {
            // Only the first channel passed to execute is used.
            return SampleTvProvider.addChannel(getApplicationContext(), playlistChanels[0]);
        }

        @Override
        protected void onPostExecute(List<Clip> clipList) {
            // Each clip's program id is saved under the key at the same index of recomentArray, so
            // the array needs at least as many entries as there are clips.
            String[] recoment = getResources().getStringArray(R.array.recomentArray);
            MainActivity.this.clipList = clipList;
            for (int n=0; n< clipList.size(); n++){
                SavePreferences(recoment[n],clipList.get(n).getProgramId());
            }

        }
    }
}
