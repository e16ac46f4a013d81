/*
 * Shared base for the app's dialogs: it keeps the context and display metrics, applies the
 * CustomLoading style, and routes setContentView through a layoutParams field that setFullWidth
 * can widen to the screen width. Subclasses inflate their view, call setFullWidth, then call
 * setContentView, and override onClick to handle buttons that they point at themselves. It also
 * tracks one LoadingDialog spinner at a time through showLoading and dismissLoading.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.solvolio.ebnel.brow.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public Context context;
    /**
     * Defaults to MATCH_PARENT width and WRAP_CONTENT height.
     */
    public ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    public LoadingDialog loadingDialog;
    public DisplayMetrics metrics;

    public BaseDialog(Context context) {
        super(context, R.style.CustomLoading);
        this.context = context;
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public final void dismissLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, this.layoutParams);
    }

    public void setFullWidth() {
        // Reuses the window's own attributes as the content params, so setFullWidth must run
        // before setContentView for the width to take effect.
        this.layoutParams = getWindow().getAttributes();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        this.layoutParams.width = this.metrics.widthPixels;
    }

    public final void showLoading() {
        // Closes any earlier spinner first, so only the newest one is kept in loadingDialog.
        dismissLoading();
        try {
            this.loadingDialog = new LoadingDialog(this.context);
            this.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only shows while the owning activity is still alive
    @Override
    public void show() {
        if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
