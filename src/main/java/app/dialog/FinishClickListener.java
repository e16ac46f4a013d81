/*
 * Click handler for ErrorTipDialog's OK button that dismisses the dialog and then finishes the
 * activity passed as context.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Objects;

public final class FinishClickListener implements View.OnClickListener {
    public final ErrorTipDialog errorTipDialog;

    public final Context context;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(errorTipDialog);
        // A context that isn't an Activity fails the cast here; the exception is only printed, and
        // by then the dialog is already gone.
        try {
            errorTipDialog.dismiss();
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FinishClickListener(ErrorTipDialog errorTipDialog, Context context) {
        this.errorTipDialog = errorTipDialog;
        this.context = context;
    }
}
