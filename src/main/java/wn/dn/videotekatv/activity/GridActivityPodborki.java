/*
 * Shows the activity_grid_podborki layout in a full-screen window; everything on the screen comes
 * from that layout.
 */
package wn.dn.videotekatv.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import wn.dn.videotekatv.R;

public class GridActivityPodborki extends FragmentActivity {
    /**
     * These hold the same values as the constants in DetailsActivity and are never read within
     * this class.
     */
    public static final String SHARED_ELEMENT_NAME = "hero";
    public static final String MOVIE = "Movie";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_podborki);

        //Меняем установки окна через getWindow
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
