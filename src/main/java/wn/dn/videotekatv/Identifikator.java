/*
 * Reads the device's ANDROID_ID and model name on the UI thread in onPreExecute and writes them to
 * the debug log. setActivitys must be called before execute, because onPreExecute uses the
 * activity to get a content resolver.
 */
package wn.dn.videotekatv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class Identifikator extends AsyncTask<String, Void, String> {
    private static final String TAG = "myLogs";
     String androidID;
     String model;
     private Activity activity;

    void setActivitys(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
         // The values stay in package-visible fields, so code in the same package can read them
         // after execution starts.
         androidID = Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        model = Build.MODEL;

        Log.d(TAG, "BuildConfig" + ".VERSION  " + model + "    " + androidID);

    }

    @Override
    protected String doInBackground(String... strings) {

        return null;
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
