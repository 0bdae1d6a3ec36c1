/*
 * One listener per dialog button, told apart by the id given at construction; the which argument
 * is ignored. Id 0 copies the edited text into the nickname, rebuilds the menu labels and redraws.
 * Id 2 finishes the activity. Other ids add nothing to the dialog's own dismissal.
 */
package k0;

import android.content.DialogInterface;

import com.game.wifiseven.MainActivity;

/**
 * The dialogs' buttons: 0 nickname OK, 1 nickname cancel, 2 quit OK, 3 quit cancel, 4 error cancel
 */
public class ButtonClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final int id;

    public ButtonClickListener(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0 -> {
                activity.game.nickname = activity.nicknameEdit.getText().toString();
                activity.game.menuLayer.resize();
                activity.core.postInvalidate();
            }
            case 2 -> activity.finish();
        }
    }
}
