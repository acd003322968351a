/*
 * Splash screen fragment that shows a status text and a progress bar with a maximum of 5. The host
 * updates both through setMessage.
 */
package wn.dn.videotekatv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ZastavkaFragment extends Fragment {
    private TextView nextButton;
    private ProgressBar progress_load;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zastavka, container, false);

        nextButton =  view.findViewById(R.id.textZastavka);
        progress_load = view.findViewById(R.id.progress_load);
        // A max of 5 means each setMessage step value z shows as z fifths of the bar.
        progress_load.setMax(5);
        return view;
    }



    /**
     * Can only be called after onCreateView has run, since the views are assigned there. Passing
     * start as true hides the bar, but progress and text are still updated.
     */
    public void setMessage(String a, int z, Boolean start) {
        if(start){
            progress_load.setVisibility(View.INVISIBLE);
        }
        progress_load.setProgress(z);
        nextButton.setText(a);
    }
}
