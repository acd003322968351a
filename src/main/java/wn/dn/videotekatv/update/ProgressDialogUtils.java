/*
 * Static helpers that create, advance and dismiss one horizontal ProgressDialog, always posting
 * the dialog work onto the given activity's UI thread. The created dialog is kept in a static
 * field. Callers pass the returned handle back to setProgress and closeProgress.
 */
package wn.dn.videotekatv.update;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

   
    public static ProgressDialog showProgressDialog(final Activity activity, final String msg, final int size) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(msg);
                // Not cancelable, so only closeProgress removes it.
                progressDialog.setCancelable(false);
                progressDialog.setMax(size);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        });
        // If called off the UI thread, this returns whatever the static held before the posted
        // runnable ran, which may be null.
        return progressDialog;
    }


    public static void setProgress(final Activity activity, final ProgressDialog progressDialog, final int value) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A null handle is tolerated and the update is silently dropped.
                if (progressDialog != null) {
                    progressDialog.setProgress(value);
                }
            }
        });
    }

   
    public static void closeProgress(final Activity activity, final ProgressDialog progressDialog) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

   
}
