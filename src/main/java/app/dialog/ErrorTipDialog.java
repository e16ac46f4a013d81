/*
 * Non-cancelable error notice on dialog_err_tip whose OK button, through FinishClickListener,
 * dismisses it and finishes the host activity, so the context must be an Activity.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.solvolio.ebnel.brow.R;

public class ErrorTipDialog extends BaseDialog {
    public ErrorTipDialog(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_err_tip, null);
        setFullWidth();
        setContentView(this.contentView);
        setCancelable(false);
        findViewById(R.id.ok_btn).setOnClickListener(new FinishClickListener(this, context));
    }
}
