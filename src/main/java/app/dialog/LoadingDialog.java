/*
 * Non-cancelable, full-width spinner dialog used by BaseDialog.showLoading; it puts the loading
 * string in its hint view and makes that view visible when the text isn't empty.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context);
        String str = context.getString(R.string.loading);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        setFullWidth();
        setContentView(this.contentView);
        setCancelable(false);
        if (!TextUtils.isEmpty(str)) {
            TextView textView = (TextView) findViewById(R.id.hint);
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
