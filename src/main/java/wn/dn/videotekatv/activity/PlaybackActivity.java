/*
 * Hosts full-screen playback and forwards gamepad input to the PlaybackFragment found under the
 * playback tag. Shoulder buttons skip between items, while L2/R2 and the analog triggers rewind or
 * fast-forward. Trigger axes use a latch so that one pull acts only once. The activity finishes as
 * soon as it stops.
 */
package wn.dn.videotekatv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import wn.dn.videotekatv.PlaybackFragment;
import wn.dn.videotekatv.R;

public class PlaybackActivity extends FragmentActivity {
    private static final String TAG = "myLogs";
    public static final String MOVIE = "Movie";
    private PlaybackFragment mPlaybackFragment;
    /**
     * Hysteresis: a trigger counts as pulled above 0.5, and the latch resets only when both
     * triggers are below 0.45. For example, 0.6 rewinds, 0.48 does nothing and 0.4 rearms.
     */
    private static  final float GAMEPAD_TRIGGER_INTENSITY_ON = 0.5f;
    private static  final float GAMEPAD_TRIGGER_INTENSITY_OFF = 0.45f;

    private boolean gamepadTriggerPressed = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fragment must come from the layout under this tag; otherwise the field stays null
        // and every handler below would fail on it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.playback_tag));
        if (fragment instanceof PlaybackFragment){
            mPlaybackFragment = (PlaybackFragment) fragment;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
       finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips consume the key; L2 and R2 act and still fall through to the default handler.
        if(keyCode == KeyEvent.KEYCODE_BUTTON_R1){
            mPlaybackFragment.skipToNext();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BUTTON_L1){
            mPlaybackFragment.skipToPrevious();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BUTTON_L2){
            mPlaybackFragment.rewind();

        }else if(keyCode == KeyEvent.KEYCODE_BUTTON_R2){
            mPlaybackFragment.fastForward();
        }

        return super.onKeyDown(keyCode,event);


    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The left trigger is checked first, so with both pulled only rewind runs, once per latch.
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            mPlaybackFragment.rewind();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            mPlaybackFragment.fastForward();
            gamepadTriggerPressed = true;
        }else if ((event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF) && (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF)) {
            gamepadTriggerPressed = false;
        }

        return super.onGenericMotionEvent(event);

    }
}
