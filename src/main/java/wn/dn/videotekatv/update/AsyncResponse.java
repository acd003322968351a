package wn.dn.videotekatv.update;

public interface AsyncResponse {
    void processondoInBackground(int output);

    void processononPostExecute(String output);

    void processonononProgressUpdate(int output);


}
