/*
 * Shows a Movie's title, year, body text and quality in the details view. When the movie has a
 * reting id, it also fetches a rating document over HTTPS on a background thread and writes a
 * formatted rating line into the reting view when the request ends. Each bind gets its own
 * RetingTask, which holds its target TextView. convertInputStreamToString turns the response body
 * into one string so the regex can scan it.
 */
package wn.dn.videotekatv.presenter;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import wn.dn.videotekatv.parcelableList.Movie;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenters {

    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {
        // The cast assumes only Movie items or null reach this presenter; any other type throws
        // ClassCastException before the null check.
        Movie movie = (Movie) item;

        if (movie != null) {
            vh.getTitle().setText(movie.getName());
            vh.getSubtitle().setText(movie.getYear());
            vh.getBody().setText(movie.getSoder());
            vh.getQuality().setText(movie.getQuality());

            if(movie.getReting() != null){
                // A new task is created on every bind because an AsyncTask instance can execute
                // only once; the id becomes the file name in the request URL.
                new RetingTask(vh.getReting()).execute(movie.getReting());
            }

        }

    }
//получение рейтинга поиск по id
    private class RetingTask extends AsyncTask<String, String, String> {

        /**
         * Stays null unless a non-zero rating was parsed, so request failures and zero ratings
         * both reach onPostExecute as null.
         */
        String result = null;
        private final TextView reting;

        RetingTask(TextView reting) {
            this.reting = reting;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection urlConnection = null;
            URL url;
            try {
                url = new URL("https://rating.kinopoisk.ru/"+params[0]+".xml");
                urlConnection = (HttpsURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == 200) {
                    String responce = convertInputStreamToString(urlConnection.getInputStream());
                    // Matches text between a closing and an opening angle bracket that starts with
                    // a digit and is at most five characters, e.g. ">7.345<".
                    Pattern pattern = Pattern.compile(">\\d.{0,4}<");
                    Matcher matcher = pattern.matcher(responce);
                    List<String> list = new ArrayList<>();

                    while (matcher.find()) {
                        String responce1 = responce.substring(matcher.start(), matcher.end());
                        // Strips the brackets, so ">7.345<" becomes "7.345".
                        list.add(responce1.substring(responce1.indexOf('>') + 1, responce1.indexOf('<')));

                    }
                    // With no matches, list.get(0) throws; the catch below absorbs it and result
                    // stays null. Example: "7.345" formatted with "#.0" gives 7.3, using the
                    // default locale's decimal separator.
                    if(!list.get(0).equals("0"))
                    result = " Рейтинг КиноПоиск  " + new DecimalFormat("#.0")
                                .format(Float.parseFloat(list.get(0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the connection is released even after a parse error.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread and passes a null result straight to the view.
            reting.setText(s);

        }

    }

    /**
     * Appends lines with no separator, so line breaks are gone before the regex runs; on
     * IOException the text read so far is returned.
     */
    private String convertInputStreamToString(InputStream inputStream){
        StringBuilder stringBuilder = new StringBuilder();
        try(BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))){
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }



}
