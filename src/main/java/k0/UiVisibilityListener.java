/*
 * Posts message 11 unless both the full-screen bit and the hide-navigation bit are set. Example:
 * flags with only HIDE_NAVIGATION set mask to less than HIDDEN, so the message is sent.
 */
package k0;

import android.view.View;

import com.game.wifiseven.MainActivity;

// before API 30: when the status or navigation bars show again, full screen is applied again
public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    private static final int HIDDEN =
        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private final MainActivity activity;

    public UiVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & HIDDEN) != HIDDEN)
            activity.handler.sendEmptyMessage(11);
    }
}
