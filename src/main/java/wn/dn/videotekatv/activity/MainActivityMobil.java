/*
 * Shows the same splash flow as MainActivity. A ZastavkaFragment displays the strDonload message
 * for each step reported through the MainFragment callback and is removed after step 5 succeeds.
 * Unlike MainActivity, nothing is published to the home screen and the Menu key is not handled.
 */
package wn.dn.videotekatv.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import wn.dn.videotekatv.MainFragment;
import wn.dn.videotekatv.R;
import wn.dn.videotekatv.ZastavkaFragment;

public class MainActivityMobil extends FragmentActivity implements MainFragment.OnLinkItemSelectedListener {

    ZastavkaFragment zastavkaFragment;
    String[] strDonload;
    FragmentTransaction fragmentTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        strDonload = getResources().getStringArray(R.array.strDonload);

        //Меняем установки окна через getWindow
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        // Initialize zastavkaFragment
        zastavkaFragment = new ZastavkaFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragmentZastavrf,zastavkaFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onLinkItemSelected(Boolean norm_end, int input) {
        zastavkaFragment.setMessage(strDonload[input],input,false);
        if(norm_end){
            // Only step 5 ends the splash; other successful steps just update its message, and a
            // failure keeps it showing with the error text.
            if(input==5){
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(zastavkaFragment);
                fragmentTransaction.commit();
            }
        }
        else {
            zastavkaFragment.setMessage(getString(R.string.error),input,true);
        }
    }
}
