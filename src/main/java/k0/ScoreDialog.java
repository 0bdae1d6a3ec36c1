/*
 * Builds a single-choice list over the levels array with the given level already checked. Picking
 * an item calls setLevel and dismisses the dialog, so no OK button is needed. The caller must
 * still show it.
 */
package k0;

import android.app.AlertDialog;
import android.content.Context;

import com.game.wifiseven.R;

/**
 * The level dialog: choosing a level hands it to the listener and closes
 */
public class ScoreDialog extends AlertDialog.Builder {

    public ScoreDialog(Context context, LevelListener listener, int level) {
        super(context);
        setTitle(R.string.dialog_level);
        setSingleChoiceItems(R.array.levels, level, (dialog, which) -> {
            listener.setLevel(which);
            dialog.dismiss();
        });
    }
}
