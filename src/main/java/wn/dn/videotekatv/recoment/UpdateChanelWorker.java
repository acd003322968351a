/*
 * Background job that refreshes the TV channel's recommendation programs, but only when the
 * "recoment" flag in the "preferences" store is false. It fetches the 20 newest posts through
 * SynchronizeChanel and turns each into a Clip. Each Clip gets plain text from its HTML
 * description, the first mp4 link in its series text, and a stored long looked up by position.
 * Every Clip is then handed to SampleTvProvider.updateProgramClip.
 */
package wn.dn.videotekatv.recoment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wn.dn.videotekatv.R;
import wn.dn.videotekatv.parcelableList.Clip;
import wn.dn.videotekatv.parcelableList.MyMovieBase;

public class UpdateChanelWorker extends Worker {
    String[] recomentChanelArray = getApplicationContext().getResources().getStringArray(R.array.recomentArray);
    private final List<Clip> clips = new ArrayList<>();

    public UpdateChanelWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // A missing key counts as true, so nothing is refreshed until the flag is explicitly
        // stored as false.
        if (!LoadPreferencess("recoment", true)) {
            List<MyMovieBase> baseList;
            String command = "SELECT * FROM dle_post ORDER BY date DESC LIMIT 20";
            SynchronizeChanel synchronizeChanel = new SynchronizeChanel();
            baseList = synchronizeChanel.start(command);
            if (baseList != null) {
                for (int i = 0; i < baseList.size(); i++) {
                    // The index i is both the clip's position and the key into
                    // recomentChanelArray; an absent stored long reads as 0.
                    Clip newClip = new Clip(
                            baseList.get(i).getName(),
                            String.valueOf(Html.fromHtml(baseList.get(i).getSoder())),
                            baseList.get(i).getPoster(),
                            baseList.get(i).getSeries(),
                            getParsUrlRecomend(baseList.get(i).getSeries()),
                            false, baseList.get(i).getGenre(),
                            baseList.get(i).getYear(), i, "22", 4,
                            LoadPreferencess(recomentChanelArray[i]));
                    clips.add(newClip);
                }
            }
            // If the fetch returned null, clips is empty and no program is touched.
            updateProgramsClips(clips);
        }
        return Result.success();
    }

    private String getParsUrlRecomend(String s) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("http.*?mp4").matcher(s);
        while (m.find()) {
            links.add(s.substring(m.start(), m.end()));
        }
        return links.isEmpty() ? null : links.get(0);
    }

    /**
     * The two overloads differ by argument count: this one reads a long defaulting to 0, the other
     * a Boolean with a caller-given default.
     */
    private long LoadPreferencess(final String name) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return preferences.getLong(name, 0);
    }

    private Boolean LoadPreferencess(final String name, final Boolean recoment) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return preferences.getBoolean(name, recoment);
    }

    private void updateProgramsClips(List<Clip> clips) {
        for (Clip clip : clips) {
            SampleTvProvider.updateProgramClip(getApplicationContext(), clip);
        }
    }
}
