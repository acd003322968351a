/*
 * Downloads an HTTPS resource on a background thread into app-specific external storage as
 * vdtk/atv.apk. Progress goes to the AsyncResponse delegate in three stages: first the content
 * length, then the running byte count, and finally the saved path or null. A caller supplies the
 * URL as the first execute argument.
 */
package wn.dn.videotekatv.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpdateApp extends AsyncTask<String, Integer, String> {
    public AsyncResponse delegate = null;

    Context context;
    private static final String TAG = "myLogs";
    String outputStr;


    public UpdateApp(AsyncResponse asyncResponse, Context context) {
        this.delegate = asyncResponse; // ссылка присвоена
        this.context = context; // ссылка присвоена
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);
            // The cast requires an https URL; any other scheme throws, and the outer catch handles
            // it.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            // Этот метод находится в интерфейсе !!!
            int lenghtOfFile = connection.getContentLength();
            // This callback runs on the background thread, unlike the other two, which AsyncTask
            // delivers on the main thread. The length is -1 when the server does not send one.
            delegate.processOnDoInBackground(lenghtOfFile);
            String PATH = context.getExternalFilesDir("/vdtk").getPath();
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdir();
            }

            outputStr = context.getExternalFilesDir("/vdtk/atv.apk").getPath();

            File outputFile = new File(outputStr);

            // An old file is deleted here; the FileOutputStream below creates it anew.
            if (outputFile.exists()) {
                outputFile.delete();
            } else {
                outputFile.createNewFile();
            }

            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                int total = 0;

                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    // The published value is cumulative: three full 1024-byte reads publish 1024,
                    // 2048, 3072.
                    publishProgress(total);
                }

                fos.close();
                is.close();

            } catch (Exception e) {
                Log.d(TAG, "FileOutputStream Update error! " + e.getMessage());
                // A failure while copying returns null. A failure before the path is assigned also
                // returns null, since outputStr starts unset.
                outputStr = null;
            }

        } catch (Exception e) {
            Log.d(TAG, "Update error! " + e.getMessage());
        }
        return outputStr;
    }

    @Override
    protected void onPostExecute(String result) {
        // Этот метод находится в интерфейсе !!!
        delegate.processOnPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Этот метод находится в интерфейсе !!!
        delegate.processOnProgressUpdate(values[0]);
    }
}
