/*
 * Message dialog on the dialog_err layout whose ok_btn dismisses it in both constructors. The
 * one-argument form keeps the layout's default connection_tip text. The other form sets that text
 * and, after dismissing, runs the given ActionCallback if it isn't null.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.R;

public class ErrorDialog extends BaseDialog {

    public ErrorDialog(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_err, null);
        setFullWidth();
        setContentView(this.contentView);
        findViewById(R.id.ok_btn).setOnClickListener(new DismissListener(this));
    }

    public ErrorDialog(Context context, String str, final ActionCallback actionCallback) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_err, null);
        setFullWidth();
        setContentView(this.contentView);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the callback, such as starting ChooseLineActivity, runs
                // with this dialog already closed.
                dismiss();
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
            }
        });
        ((TextView) this.contentView.findViewById(R.id.connection_tip)).setText(str);
    }
}
