/*
 * Sets the right-arrow image once the collapse animation on the icon ends.
 */
package app.adapter;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.solvolio.ebnel.brow.R;

public class CollapseAnimationListener implements Animation.AnimationListener {
    
    public final VpnProfileAdapter adapter;
    public final ImageView icon;

    public CollapseAnimationListener(VpnProfileAdapter adapter, ImageView icon) {
        this.adapter = adapter;
        this.icon = icon;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted 16 ms later on the adapter's main-looper handler. clearAnimation drops the
        // fill-after pose kept by ExpandClickListener, so the new arrow image shows in its plain
        // orientation.
        adapter.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icon.clearAnimation();
                icon.setImageResource(R.drawable.ic_arrow_right);
            }
        }, 16L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
