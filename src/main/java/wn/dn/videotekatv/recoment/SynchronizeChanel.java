/*
 * Loads movie rows from a MySQL database and turns each row into a MyMovieBase. start runs
 * SyncData and blocks on get() until the background work ends, then returns the list or null. The
 * task first reads the category table into two parallel lists, then runs the caller's SQL and
 * parses each row's fields with the getPars helpers. Those helpers pass values through shared
 * fields: getParsGenre sets parse_categor, and getParsYear sets strUrl through getParsUrl.
 */
package wn.dn.videotekatv.recoment;

import android.os.AsyncTask;

import com.mysql.jdbc.Connection;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wn.dn.videotekatv.parcelableList.MyMovieBase;

public class SynchronizeChanel {
    private static final String TAG = "myLogs";



    /**
     * Written by getParsGenre from the first genre token, then read as the last constructor
     * argument for the same row.
     */
    private int parse_categor;

    /**
     * Parallel lists: the name at index i belongs to the id at index i, which getParsGenre relies
     * on.
     */
    private List<String> genreArrayId;
    private List<String> genreArrayGanr;

    private static List<MyMovieBase> myMovieBases;

    /**
     * Written only when getParsUrl's pattern matches, so a row without a match keeps the previous
     * value.
     */
    private String strUrl = "";
    public List<MyMovieBase> start(String query) {

        //синхронизация с сервером за фильмами
        List<MyMovieBase> movies = null;
        try {
            // get() waits on the calling thread until doInBackground finishes; an interrupt or
            // execution failure leaves movies null.
            movies = new SyncData().execute(query).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return movies;
    }

    private class SyncData extends AsyncTask<String, Integer, List<MyMovieBase>> {
        boolean success = false;
        @Override
        protected void onPreExecute() {
            // Runs before the background work, so each sync starts with empty lists.
            genreArrayId = new ArrayList<>();
            genreArrayGanr = new ArrayList<>();
            myMovieBases = new ArrayList<>();
        }

        @Override
        protected List<MyMovieBase> doInBackground(String... params) {
            try {
                Properties proper = new Properties();
                proper.setProperty("user", "DB_USER");
                proper.setProperty("password", "DB_PASSWORD");
                proper.setProperty("autoReconnect", "true");
                // Timeouts are in milliseconds, so an unreachable server fails after about five
                // seconds per attempt.
                proper.setProperty("connectTimeout", "5000");
                proper.setProperty("socketTimeout", "5000");
                proper.setProperty("maxReconnects", "2");
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = (Connection)
                        DriverManager.getConnection(
                                "jdbc:mysql://media-db.example/video?useUnicode=yes&characterEncoding=utf-8", proper);

                if (connection != null) {
                Statement statement = connection.createStatement();
                // Categories must load before the movie query because getParsGenre looks names up
                // in these lists; column 1 is used as the id and column 4 as the name.
                ResultSet rs1 = statement.executeQuery("SELECT * FROM `dle_category` ORDER BY `id`");
                    if(rs1 != null) {
                        while (rs1.next()) {

                            try {
                                genreArrayId.add(rs1.getString(1));//массив id
                                genreArrayGanr.add(rs1.getString(4));//массив жанров по id
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs the caller's query as given, and columns are read by position, so the
                    // query must return the layout the indexes below expect.
                    ResultSet rs = statement.executeQuery(params[0]);

                    if(rs != null) {

                        while (rs.next()) {
                            try {
                                // Arguments are evaluated left to right, so getParsGenre and
                                // getParsYear set parse_categor and strUrl before those fields are
                                // read for this row. A row that throws is logged and skipped.
                                myMovieBases.add(new MyMovieBase(
                                        rs.getInt(1),
                                        rs.getString(7),
                                        getParsPoster(rs.getString(4)),//извлекаем постер
                                        rs.getString(8),
                                        getParsGenre(rs.getString(10)),//извлекаем жанр из 2 значений
                                        getParsYear(rs.getString(6)),//год и ссылка вытаскиваем из 1 значения
                                        strUrl,
                                        parse_categor

                                ));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Set even if every row was skipped, so an empty list still counts as
                        // success.
                        success = true;
                        connection.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success ? myMovieBases : null;
        }

        @Override
        protected void onPostExecute(List<MyMovieBase> myMovieBases) {


        }
    }
    //Получаем ссылку на постер
    private String getParsPoster(String str) {
        Pattern pattern = Pattern.compile("http.*jpg(?=.*http)");
        Matcher matcher = pattern.matcher(str);
        String result = "";
        while (matcher.find()) {
           result = str.substring(matcher.start(), matcher.end()).replace("http:", "https:");
        }
        return result;
    }

    //парсим жанр фильма со всех возможных вариантов
    private String getParsGenre(String str){
        // The first comma token must be an integer (parse_categor); the other tokens are looked up
        // as category ids, and unknown ids are skipped. Example: "3,7,9" with only 7 known sets 3
        // and returns 7's name.
        StringTokenizer st = new StringTokenizer(str, ",");
        parse_categor = Integer.parseInt(st.nextToken());
        List<String> genreNames = new ArrayList<>();

        while (st.hasMoreTokens()) {

           int index = genreArrayId.indexOf(st.nextToken());
           if (index >= 0) genreNames.add(genreArrayGanr.get(index));
        }
        // List.toString gives "[A, B]", so cutting at the brackets leaves "A, B", and an empty
        // list gives "".
        String str1 = genreNames.toString();
        return str1.substring(str1.indexOf('[')+1,str1.indexOf(']') );
    }

    private String getParsYear(String str){
        // Returns the second '|' token, e.g. "x|2010|..." gives "2010"; with fewer than two tokens
        // it throws and the row is skipped.
        StringTokenizer st = new StringTokenizer(str, "|");
        st.nextToken();
        getParsUrl(str);
        return st.nextToken();
    }
    private void getParsUrl(String str){
        // Matches from data-title=" to the end of the line, keeping that prefix; when there are
        // several lines, the last match wins.
        Pattern pattern = Pattern.compile("(?:data-title=\").+");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
             strUrl = str.substring(matcher.start(), matcher.end());
        }
    }

}
