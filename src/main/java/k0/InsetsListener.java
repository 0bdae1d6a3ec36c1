/*
 * Posts message 11 to the activity's handler whenever the dispatched insets show the status or
 * navigation bars as visible.
 */
package k0;

import android.view.View;
import android.view.WindowInsets;

import com.game.wifiseven.MainActivity;

// API 30+: when the status or navigation bars show again, full screen is applied again
public class InsetsListener implements View.OnApplyWindowInsetsListener {

    private final MainActivity activity;

    public InsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (insets.isVisible(WindowInsets.Type.statusBars())
            || insets.isVisible(WindowInsets.Type.navigationBars()))
            activity.handler.sendEmptyMessage(11);
        // A listener that is set replaces the view's own inset handling, so that handling is
        // called here to keep it.
        return v.onApplyWindowInsets(insets);
    }
}
