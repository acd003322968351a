/*
 * Shows the details screen from the activity_details layout and then makes the window full-screen;
 * everything on the screen comes from that layout.
 */
package wn.dn.videotekatv.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import wn.dn.videotekatv.R;

public class DetailsActivity extends FragmentActivity {
    /**
     * Public constants for use by other classes; nothing in this class reads them.
     */
    public static final String SHARED_ELEMENT_NAME = "hero";
    public static final String MOVIE = "Movie";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        //Меняем установки окна через getWindow
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
