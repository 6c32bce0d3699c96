/*
 * Click handler that dismisses the dialog given to its constructor; onClick reads nothing from the
 * stored EraserActivity.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import best.free.apps.studio.auto.background.eraser.EraserActivity;

public class DismissClickListener implements View.OnClickListener {
    final EraserActivity activity;
    private final Dialog dialog;

    public DismissClickListener(EraserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
