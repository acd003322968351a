/*
 * Callbacks UpdateApp fires with content length, downloaded bytes and result path.
 */
package wn.dn.videotekatv.update;

public interface AsyncResponse {
    void processOnDoInBackground(int output);

    void processOnPostExecute(String output);

    void processOnProgressUpdate(int output);


}
