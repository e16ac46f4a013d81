/*
 * OK-button listener for the one-argument ErrorDialog constructor; it only dismisses that dialog.
 */
package app.dialog;

import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final ErrorDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public DismissListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }
}
