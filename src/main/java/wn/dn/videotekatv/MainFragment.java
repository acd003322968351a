/*
 * Builds the main leanback browse screen from a MySQL database reached over JDBC.
 * onActivityCreated reads the sort preference and starts SyncData. SyncData loads categories, the
 * version row, films and collections off the UI thread into shared fields. It then builds one row
 * per category, a collections row and a settings row. Selecting a card schedules a blurred
 * background after a short delay, and clicking opens details, a collection grid or settings. After
 * a successful load it may offer an update that downloads an APK and installs it only if it is
 * signed like this app, while load stages go to the host through OnLinkItemSelectedListener.
 */
package wn.dn.videotekatv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mysql.jdbc.Connection;

import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.GridActivityPodborki;
import wn.dn.videotekatv.activity.SearchActivity;
import wn.dn.videotekatv.activity.SettingsExampleActivity;
import wn.dn.videotekatv.parcelableList.ClassListPodborki;
import wn.dn.videotekatv.parcelableList.Movie;
import wn.dn.videotekatv.parcelableList.MyMovieBase;
import wn.dn.videotekatv.presenter.CardPresenter;
import wn.dn.videotekatv.presenter.CardPresenterPodborka;
import wn.dn.videotekatv.presenter.CustomHeaderItem;
import wn.dn.videotekatv.presenter.CustomHeaderPresenter;
import wn.dn.videotekatv.presenter.ImagePresenterSetup;
import wn.dn.videotekatv.update.AsyncResponse;
import wn.dn.videotekatv.update.ProgressDialogUtils;
import wn.dn.videotekatv.update.UpdateApp;

public class MainFragment extends BrowseSupportFragment {
    private static final String TAG = "myLogs";

    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    /**
     * Background URI of the most recently selected card; it is static, so it survives new fragment
     * instances and is read by UpdateBackgroundTask when the timer fires.
     */
    private static Uri mBackgroundURI;
    private BackgroundManager mBackgroundManager;
    private String sortirovka,sortirovka_podborki;
    /**
     * Side-effect slot written by getParsUrl while getParsYear runs, and read as the next
     * constructor argument for the same film row.
     */
    private String strUrl="";
    /**
     * Side-effect slot holding the leading category number written by getParsGenre. It is read as
     * the last constructor argument of the same row, so it always belongs to that row.
     */
    private int parse_categor;
    /**
     * The three arrays are parallel: the stored preference is looked up in sortirovka_index and
     * the same position picks both ORDER BY clauses. For example, "b" gives index 1, so films use
     * "title DESC" and collections use "name DESC", while the default "a" gives index 2 and "date
     * DESC".
     */
    private String[] sortirovka_masiv={"title","title DESC","date DESC"};
    private String[] sortirovka_masiv_podborki={"name","name DESC","date DESC"};
    private String[] sortirovka_index={"b","c","a"};

    /**
     * genreArrayId and genreArrayGanr are parallel, pairing a category id with its name at the
     * same position. data_cat holds the header names of the category rows in order.
     * data_Genre_List_search gathers genre names with duplicates for later de-duplication.
     */
    private List<String> genreArrayId, genreArrayGanr, data_cat, data_Genre_List_search;
    private ArrayList<ClassListPodborki> classListPodborkis;
    /**
     * Replaced with a fresh list at the start of every load and exposed through getList; it is
     * null before the first load.
     */
    private static List<MyMovieBase> myMovieBases;
    private static List<String> ArrayGenre;
    /**
     * Delay in milliseconds between the last selection change and the background load.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    private Runnable mBackgroundTask;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
     * background task runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Always overwritten by zapros() before SyncData runs, so this initial query is never
     * executed.
     */
    private static String ZAPROS = "SELECT * FROM films ";
    private ProgressDialog progressDialog;

    /**
     * Preferences file name shared by both preference readers below.
     */
    private String APP_PREFERENCES ="wn.dn.videotekatv_preferences";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView installs the listeners before zapros starts the asynchronous load, so clicks on
        // rows added later are already handled.
        initView();

        // If the stored value is not one of the three keys, indexOf returns -1 and the following
        // array access throws ArrayIndexOutOfBoundsException.
        int index= Arrays.asList(sortirovka_index).indexOf(LoadPreferences("prefs_sortirovka_key","a"));
        sortirovka=sortirovka_masiv[index];
        sortirovka_podborki=sortirovka_masiv_podborki[index];

        // The header presenter selector returns a new CustomHeaderPresenter for every header,
        // whatever the header item is.
        zapros();
        // add presenter to managageheader
          setHeaderPresenterSelector(new PresenterSelector() {
              @Override
              public Presenter getPresenter(Object o) {
                  // Any presenter can be returned here.
                  return new CustomHeaderPresenter();
              }
          });
    }

    /**
     * Returns defval when the key is absent; the boolean variant below behaves the same way for
     * the automatic update switch.
     */
    private String LoadPreferences(String prefs_key, String defval){
        SharedPreferences mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getString(prefs_key,defval);
    }
    private boolean LoadPreferencesbolean (String prefs_key, boolean defval){
        SharedPreferences mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getBoolean(prefs_key,defval);
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume the update dialog.
     */
    private final int PERMS_REQUEST_CODE=200;
    private Dialog setupdialog=null;
    /**
     * version and urlUpdate stay 0 and empty until doInBackground reads the version table.
     * chekUpdate runs only after a successful load, so it sees the database values.
     */
    int version=0;
    String urlUpdate="";
    private String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Builds the update dialog only when no instance exists. Because dismissetupdialog clears the
     * field, every new offer inflates a fresh layout showing the installed and the offered version
     * codes.
     */
    private void setupdialog(String ver1,String ver2) {
        if (setupdialog == null) {

            LayoutInflater inflater = (LayoutInflater) MainFragment.this.requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View endcreditLayout = inflater.inflate(R.layout.setupdialog_leyout, null);

            setupdialog = new Dialog(MainFragment.this.requireActivity(), R.style.mx_style_dialog_progress);
            setupdialog.setContentView(endcreditLayout);

            final TextView text_version = endcreditLayout.findViewById(R.id.text_version);
            final TextView text_version_update = endcreditLayout.findViewById(R.id.text_version_update);
            text_version.setText("Текущая версия: "+ver1);
            text_version_update.setText("Доступна версия: "+ver2);

            Button da=endcreditLayout.findViewById(R.id.button_update);
            Button net=endcreditLayout.findViewById(R.id.button_close);
            // Focus starts on the close button, so the default D-pad selection declines the
            // update.
            net.requestFocus();
            net.requestFocusFromTouch();

            da.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The offer dialog is closed before the download starts, so only the
                        // progress dialog is visible during it.
                        dismissetupdialog();

                        // UpdateApp reports back through three callbacks. The background-start
                        // callback creates the progress dialog on the UI thread, progress updates
                        // advance it, and completion closes it and installs the file when a path
                        // is returned.
                        UpdateApp atualizaApp = new UpdateApp(new AsyncResponse() {
                            @Override
                            public void processOnProgressUpdate(int progress) {
                                ProgressDialogUtils.setProgress(MainFragment.this.requireActivity(), progressDialog, progress);
                            }

                            @Override
                            public void processOnDoInBackground(final int progress) {
                                MainFragment.this.requireActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog = ProgressDialogUtils.showProgressDialog(MainFragment.this.requireActivity(),"Загрузка APK...",progress);
                                    }
                                });
                            }

                            @Override
                            public void processOnPostExecute(String urlAPP) {
                                ProgressDialogUtils.closeProgress(MainFragment.this.requireActivity(), progressDialog);
                                if (urlAPP != null) installApk(urlAPP);
                            }
                        }, getContext());
                        // The download URL is the one read from the version table during the last
                        // load.
                        atualizaApp.execute(urlUpdate);

                    }
                });

            net. setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismissetupdialog();
                }
            });

            WindowManager.LayoutParams params = setupdialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            setupdialog.getWindow().setAttributes(params);
        }
        // Clears the field when the dialog closes by other means, such as the back key, so the
        // next call rebuilds instead of reusing a dismissed dialog.
        setupdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissetupdialog();
            }
        });
        if (setupdialog.isShowing() == false) {
            setupdialog.show();
        }
    }

    //Уничтожаем диалоговое окно
    private void dismissetupdialog() {
        // The null check makes repeated calls harmless; nulling the field forces setupdialog to
        // rebuild next time.
        if (setupdialog != null) {
            setupdialog.dismiss();
            setupdialog = null;
        }
    }

    //Проверяем версию и запускаем диалоговое окно
    public void chekUpdate() {
        // An update is offered only when the database version code is strictly greater, for
        // example 12 against an installed 11. Otherwise the downloaded files are cleared.
        if (version > BuildConfig.VERSION_CODE) {
            //Запускаем с проверкой пермишина
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(MainFragment.this.requireActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // On API 23 and above, write-storage needs a runtime grant. The dialog then
                // appears only from onRequestPermissionsResult.
                requestPermissions(perms, PERMS_REQUEST_CODE);
            } else {
                setupdialog(String.valueOf(BuildConfig.VERSION_CODE), String.valueOf(version));
            }
        } else {
            // With no newer version, it deletes every entry of the download directory and then the
            // directory. Only one level is listed, so a non-empty subdirectory would not be
            // removed.
            String fileDir=getContext().getExternalFilesDir("/vdtk").getPath();
            File myFile = new File(fileDir);
            if(myFile.exists()){
                for (File file : myFile.listFiles()) {
                    file.delete();
                }
                myFile.delete();
            }
        }
    }

    //Проверяем получени перимшн или отказ
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            // An empty result array, as when the request is cancelled, counts as denied and no
            // dialog is shown.
            boolean storage_permission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (storage_permission) {
                setupdialog(String.valueOf(BuildConfig.VERSION_CODE), String.valueOf(version));
            }
        }
    }

    //Установка программы
    private void installApk(String apk) {
        // A file that fails the package and signature check is dropped silently, without any
        // message.
        File apkfile = new File(apk);
        if (!isSignedAsThisApp(apkfile)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri=null;
        // From API 24, file URIs cannot be handed to another app, so a FileProvider content URI
        // with a read grant is used. Its authority must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MainFragment.this.requireActivity(), "wn.dn.videotekatv.provider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    //Проверяем, что APK относится к этому приложению и подписан тем же ключом
    private boolean isSignedAsThisApp(File apkfile) {
        // Accepts the archive only if its package name equals this app's and its signature array
        // equals the installed one. Arrays.equals compares element by element in order. A missing
        // archive, missing signatures or a NameNotFoundException all return false.
        PackageManager pm = MainFragment.this.requireActivity().getPackageManager();
        String ownPackage = MainFragment.this.requireActivity().getPackageName();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !ownPackage.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //Пасим ссылку на постер
    private String getParsPoster( String t) {
        String pattern = "http.*jpg(?=.*http)";
        String poster="";

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(t);
        while (m.find())

            poster =t.substring(m.start(),m.end());
        return poster.replace("http:","https:");


    }

    //Пасим жанр
    private String getParsGenre(String t) {

        // The first comma token must be an integer category number, or parsing throws and
        // doInBackground skips the whole row. For example, "2,5,7" sets parse_categor to 2 and
        // maps ids 5 and 7 to names.
        StringTokenizer st=new StringTokenizer(t, ",");
        parse_categor=Integer.parseInt(st.nextToken());


        List<String> data_cat_string = new ArrayList<>();
        while (st.hasMoreTokens()){
            String tmp=st.nextToken();
            int index = genreArrayId.indexOf(tmp);
            // Ids not present in the category table are skipped rather than failing the row.
            if (index < 0) continue;
            String tmp2=genreArrayGanr.get(index);
            data_cat_string.add(tmp2);
            data_Genre_List_search.add(tmp2); //Заполняем жанры по которым осуществляется поиск
        }

        // List.toString gives "[a, b]", so the text between the brackets becomes "a, b". An empty
        // list gives "".
        String f= data_cat_string.toString();
        return  f.substring(f.indexOf('[')+1,f.indexOf(']'));
    }
    //Парсим год
    private String getParsYear(String t) {
        // Returns the second "|"-separated token, so "x|2015|y" yields "2015". A string with fewer
        // than two tokens throws and its row is skipped. The URL is extracted from the same string
        // as a side effect.
        StringTokenizer st=new StringTokenizer(t,"|");
        st.nextToken();
        getParsUrl(t);
        return st.nextToken();
    }
    //Парсим строку c Url (только для строки с годом)
    private void  getParsUrl(String t){
        // Captures from data-title=" to the end of the line, since '.' does not cross line breaks.
        // When nothing matches, strUrl keeps the previous row's value.
        String pattern = "(?:data-title=\").+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(t);
        while (m.find())
            strUrl =t.substring(m.start(),m.end());

    }
    //Парсим строки с номерами рубрик
    private void  getParsCatRows(String t){
        // Only standalone single digits match, so a category id of two or more digits adds no row.
        // Each digit is mapped back to its name and appended to data_cat in category id order.
        String pattern = "\\b\\d\\b";

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(t);
        while (m.find()) {
            String f = t.substring(m.start(), m.end());
            String tmp2 = genreArrayGanr.get(genreArrayId.indexOf(f));
            data_cat.add(tmp2);

        }
    }
       //Устанавливаем слушателей поиска
    private void setupEventListeners() {
            // The search affordance opens SearchActivity. Card clicks and selections go to the two
            // inner listener classes.
            setOnSearchClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    startActivity(intent);
                }
            });

            setOnItemViewClickedListener(new ItemViewClickedListener());
            setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Both accessors return the static lists from the latest completed load, or null before one
     * finishes.
     */
    static List<MyMovieBase> getList() {
        return myMovieBases;
    }
    static List<String> getListGenre() {
        return ArrayGenre;
    }

    private void initView(){
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(getResources().getColor(R.color.header_background));
        setTitle("ВидеоТека");
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));

        setupEventListeners();
        prepareEntranceTransition();
    }

    /**
     * Category row i lists films whose category number is i + 1, while its header is data_cat
     * position i. Header and films agree when the single-digit ids run 1, 2, 3… in order.
     */
    private void loadRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        for (int i = 0; data_cat.size() > i; i++) {
            CustomHeaderItem header = new CustomHeaderItem(i, "  "+data_cat.get(i));
            CardPresenter cardPresenter = new CardPresenter();

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

            for (int j = 0; myMovieBases.size() > j; j++) {
                int parsGenie = myMovieBases.get(j).getCat_genre();
                if (parsGenie == i + 1) {
                    Movie movie = new Movie();
                    movie.setName(myMovieBases.get(j).getName());
                    movie.setPoster(myMovieBases.get(j).getPoster());
                    // Html.fromHtml turns the stored markup into plain text for the description.
                    movie.setSoder(String.valueOf(Html.fromHtml(myMovieBases.get(j).getSoder())));
                    // The card subtitle joins the year and the genre list with a star.
                    movie.setYear(myMovieBases.get(j).getYear() + " ⋆ " + myMovieBases.get(j).getGenre());
                    movie.setBgImageUrl(myMovieBases.get(j).getPoster());
                    movie.setSeries(myMovieBases.get(j).getSeries());
                    listRowAdapter.add(movie);
                }
            }
            ListRow lr=new ListRow(header, listRowAdapter);
            rowsAdapter.add(lr);
        }

        //Заполняем строку подборки
        CustomHeaderItem podborki = new CustomHeaderItem(30, "  "+this.getString(R.string.podborki));
        // The collections row uses fixed header id 30 and the settings row id 31, apart from the
        // category rows numbered from 0.
        CardPresenterPodborka cardPresenter = new CardPresenterPodborka();
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        for (int ii=0; classListPodborkis.size() > ii; ii++){
            Movie movie = new Movie();
            movie.setName(classListPodborkis.get(ii).getName());
            movie.setPoster(classListPodborkis.get(ii).getPoster());
            movie.setBgImageUrl(classListPodborkis.get(ii).getPoster());
            movie.setYear("Элементов : "+ classListPodborkis.get(ii).getNum_elem());
            // This literal description marks collection cards; ItemViewClickedListener uses it to
            // open the grid instead of details.
            movie.setSoder("Подборки");
            // The series field carries the collection's news ids to GridActivityPodborki.
            movie.setSeries(classListPodborkis.get(ii).getNews_ids());
            listRowAdapter.add(movie);
        }

        ListRow lr=new ListRow(podborki, listRowAdapter);
        rowsAdapter.add(lr);
        //Добавляем строку Настройки
        CustomHeaderItem settings = new CustomHeaderItem(31, "  "+this.getString(R.string.more_setting));

        ImagePresenterSetup imagePresenter=new ImagePresenterSetup();
        ArrayObjectAdapter listRowAdapterimage = new ArrayObjectAdapter(imagePresenter);


        // The settings row holds a single string item rather than a Movie. The click listener
        // recognises it by string equality with the literal it checks.
        listRowAdapterimage.add(this.getString(R.string.more_setting));
        ListRow lr2=new ListRow(settings, listRowAdapterimage);
        rowsAdapter.add(lr2);



        // Replaces the whole adapter, so each completed load rebuilds every row.
        setAdapter(rowsAdapter);
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            //Если нажата строка Настройки
            if (item.equals("Настройки")) {
                // Opened when the clicked item equals the settings literal; a Movie item never
                // equals it and falls through to the next check.
                Intent intent = new Intent(getActivity() , SettingsExampleActivity.class);
                startActivity(intent);
            }
            if (item instanceof Movie) {
                Movie movie = (Movie) item;

                // Cards not marked as collections open details, and collection cards open the
                // grid. Both pass the Movie as the "Movie" extra.
                if(!movie.getSoder().equals("Подборки")){

                    Intent intent = new Intent(getActivity() , DetailsActivity.class);
                    intent.putExtra("Movie", movie);

                    // Shared-element transition named "hero" from the card image. This assumes the
                    // card view is an ImageCardView.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(),
                            ((ImageCardView) itemViewHolder.view).getMainImageView(),
                            "hero").toBundle();

                    getActivity().startActivity(intent, bundle);
                }
                else{
                    Intent intent = new Intent(getActivity() , GridActivityPodborki.class);
                    intent.putExtra("Movie", movie);

                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(),
                            ((ImageCardView) itemViewHolder.view).getMainImageView(),
                            "hero").toBundle();

                    getActivity().startActivity(intent, bundle);

                }

            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                // Only Movie cards change the background. Restarting the timer means fast D-pad
                // movement loads only the last selection, 300 ms after it.
                mBackgroundURI = Uri.parse(((Movie) item).getBgImageUrl());
                startBackgroundTimer();
            }
        }
    }

    private void updateBackground(String uri) {
        // Uses the screen size captured in prepareBackgroundManager, so that must have run first.
        // The image is blurred with radius 20 and sampling 30, and the default wallpaper is shown
        // while loading and on error.
        final int width = mMetrics.widthPixels;
        final int height = mMetrics.heightPixels;
        RequestOptions options = new RequestOptions().transform(new BlurTransformation(20, 30))
                .error(mDefaultBackground)
                .placeholder(mDefaultBackground);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> newTransition) {
                        mBackgroundManager.setBitmap(resource);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder)  {
                    }
                });

    }

    private class UpdateBackgroundTask implements Runnable {

        @Override
        public void run() {
            // Nothing happens until some card has been selected and its URI stored.
            if (mBackgroundURI != null) {
                updateBackground(mBackgroundURI.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startBackgroundTimer();
    }

    @Override
    public void onPause() {
        // Removes a pending background load so it does not fire while the fragment is paused.
        mHandler.removeCallbacks(mBackgroundTask);
        super.onPause();
    }

    private void prepareBackgroundManager() {
        // Called only after a successful load, so the background manager, task and metrics exist
        // from then on.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mBackgroundTask = new UpdateBackgroundTask();
        mDefaultBackground = getResources().getDrawable(R.drawable.wallpapers,null);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void startBackgroundTimer() {
        // Removing before posting keeps at most one pending task, which gives the debounce.
        mHandler.removeCallbacks(mBackgroundTask);
            mHandler.postDelayed(mBackgroundTask, BACKGROUND_UPDATE_DELAY);
    }

    private void zapros() {
        // The ORDER BY clause is always one of the fixed sortirovka_masiv entries chosen in
        // onActivityCreated.
        ZAPROS="SELECT * FROM dle_post ORDER BY "+sortirovka;
        new SyncData().execute();
    }

    /**
     * The host receives (true, stage) for stages 1 to 5 while loading, and (false, 2) when the
     * load fails.
     */
    public interface OnLinkItemSelectedListener {
        void onLinkItemSelected(Boolean prov, int progress);
    }
    private OnLinkItemSelectedListener mListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnLinkItemSelectedListener, otherwise attachment throws
        // ClassCastException.
        if (context instanceof OnLinkItemSelectedListener) {
            mListener = (OnLinkItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + "must implement MyListFragment.OnItemSelectedListener");
        }
    }
    private void startFragmentClick(Boolean prov, int progress) {
        mListener.onLinkItemSelected(prov, progress);
    }

    /**
     * onPreExecute resets the shared lists on the UI thread and doInBackground fills them.
     * onPostExecute turns them into rows only after the work ends, so the UI reads them only after
     * filling finishes.
     */
    private class SyncData extends AsyncTask<String, Integer, String> {
        /**
         * Becomes true only after the collections query returns; any exception earlier leaves it
         * false and sends the failure path to the host.
         */
        private boolean success = false;


        @Override
        protected void onPreExecute() {

            genreArrayId=new ArrayList<>();
            genreArrayGanr=new ArrayList<>();
            data_cat = new ArrayList<>();
            myMovieBases = new ArrayList<>();

            classListPodborkis=new ArrayList<>();
            data_Genre_List_search = new ArrayList<>();



        }

        @Override
        protected String doInBackground(String... params) {
            // DO THE WORK HERE
            publishProgress(1);
            // Stage 1 is reported before connecting, stage 2 after the connection opens, 3 before
            // films, 4 before collections and 5 at the end.
            try {
                Properties con = new Properties();
                con.setProperty("user", getString(R.string.user));
                con.setProperty("password", getString(R.string.pass));
                // Connect and socket timeouts are 5000 ms each, with at most two automatic
                // reconnects.
                con.setProperty("autoReconnect", "true");
                con.setProperty("connectTimeout","5000");
                con.setProperty("socketTimeout", "5000");
                con.setProperty("maxReconnects","2");

                Class.forName("com.mysql.jdbc.Driver");

                final Connection conn = (Connection) DriverManager.getConnection(getString(R.string.db_url), con);
                if (conn == null) {
                    success = false;
                } else {
                    publishProgress(2);
                        Statement statement = conn.createStatement();
                        // Categories are read in id order; column 1 is the id and column 4 the
                        // name, stored at matching positions.
                        ResultSet rs = statement.executeQuery("SELECT * FROM `dle_category` ORDER BY `id`");

                        if (rs != null) {
                            while (rs.next()) {
                                try {
                                    genreArrayId.add(rs.getString(1));
                                    genreArrayGanr.add(rs.getString(4));

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                     //Получаем версию программы
                    ResultSet rs1 = statement.executeQuery("SELECT * FROM `version`");

                    // Every row overwrites version and urlUpdate, so the last row of the version
                    // table wins.
                    if (rs1 != null) {
                        while (rs1.next()) {
                            try {
                                version=rs1.getInt(1);
                                urlUpdate =rs1.getString(2);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    publishProgress(3);
                    // Each film row has its own try, so a malformed row is skipped without ending
                    // the load.
                    ResultSet rs2 = statement.executeQuery(ZAPROS);
                    if (rs2 != null) {
                        while (rs2.next()) {
                            try {
                                // Java evaluates arguments left to right, so getParsGenre and
                                // getParsYear have set parse_categor and strUrl before those
                                // fields are read. A row that fails in getParsYear has already
                                // added its genre names to the search list.
                                myMovieBases.add(new MyMovieBase(rs2.getInt(1),rs2.getString(7),getParsPoster(rs2.getString(4)),rs2.getString(5),getParsGenre(rs2.getString(10)),getParsYear(rs2.getString(6)),strUrl,parse_categor));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    //Отдельный запрос для подборок
                    publishProgress(4);
                    ResultSet rs3 = statement.executeQuery("SELECT * FROM `dle_news_collections` ORDER BY "+sortirovka_podborki);
                    if (rs3 != null) {
                        while (rs3.next()) {
                            try {
                                // The poster file name from column 9 is prefixed with the uploads
                                // base URL; column 10 holds the news ids.
                                classListPodborkis.add(new ClassListPodborki(rs3.getString(3),rs3.getString(6), "https://media.example/uploads/posts/"+rs3.getString(9),rs3.getString(10)) );
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Success and closing the connection happen only when the collections
                        // result set is non-null.
                        success = true;
                        conn.close();
                    }
                }
                publishProgress(5);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // WHEN FINISHED

            if(!success){
                // On failure no rows are built and the host is told (false, 2).
                startFragmentClick(false,2);
            } else {
                // Header names are derived from the category ids before loadRows needs them.
                int t=0;
                while (genreArrayId.size()>t){
                     getParsCatRows(genreArrayId.get(t));
                    t++;
                }
                loadRows();
                prepareBackgroundManager();
                // TreeSet removes duplicate genre names and sorts them in natural String order for
                // getListGenre.
                Set<String> set = new TreeSet<>(data_Genre_List_search);
                ArrayGenre = new ArrayList<>(set);

                //Проверяем обновление
                if(LoadPreferencesbolean("prefs_date_time_automatic",true))
                    { chekUpdate(); }
                // The update check runs only when the automatic preference is on, and its default
                // is on. Identifikator is given the current activity and then executed.
                Identifikator identifikator = new Identifikator();
                identifikator.setActivitys(getActivity());
                identifikator.execute();
            }
        }


        /**
         * Each published stage number is forwarded to the host as (true, stage).
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            //Передаём этап загрузки в активность
            startFragmentClick(true,values[0]);

        }

    }






}
