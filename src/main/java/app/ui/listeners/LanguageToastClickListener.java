/*
 * Handles clicks on the language screen by showing a short toast with a fixed English message; no
 * language setting is read or changed, and the screen stays open.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.solvolio.ebnel.brow.act.LanguageActivity;

/**
 * Shows a toast that only English is supported.
 */
public final class LanguageToastClickListener implements View.OnClickListener {
    public final LanguageActivity activity;

    public LanguageToastClickListener(LanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, "Currently only supports English", Toast.LENGTH_SHORT).show();
    }
}
