/*
 * Toggles a country row between expanded and collapsed. It flips the country's flag in the
 * adapter's shared expandedStates map, shows or hides the nested line list, and animates the arrow
 * icon. ExpandAnimationListener or CollapseAnimationListener then sets the icon's final image.
 */
package app.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solvolio.ebnel.brow.R;

public final class ExpandClickListener implements View.OnClickListener {
    public final VpnProfileAdapter adapter;
    public final VpnProfileAdapter.CountryViewHolder holder;

    public ExpandClickListener(VpnProfileAdapter adapter, VpnProfileAdapter.CountryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
        // A country missing from expandedStates counts as collapsed, as on bind.
        if (!Boolean.TRUE.equals(adapter.expandedStates.get(adapter.getItem(holder.getAdapterPosition())))) {
            // The row's adapter position is read on each click; the cast holds because
            // VpnProfileAdapter's items are country codes.
            adapter.expandedStates.put((String) adapter.getItem(holder.getAdapterPosition()), true);
            ImageView icon = holder.expandIcon;
            Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.open_animation);
            icon.startAnimation(animation);
            // Fill-after keeps the icon in its end pose until the animation listener clears it and
            // swaps the image.
            animation.setFillAfter(true);
            animation.setAnimationListener(new ExpandAnimationListener(adapter, icon));
            holder.lineList.setVisibility(View.VISIBLE);
        } else {
            adapter.expandedStates.put((String) adapter.getItem(holder.getAdapterPosition()), false);
            ImageView icon = holder.expandIcon;
            Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.close_animation);
            icon.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setAnimationListener(new CollapseAnimationListener(adapter, icon));
            // Collapsing also resets the container background, as onBindViewHolder does for
            // collapsed rows.
            holder.lineContainer.setBackground(ContextCompat.getDrawable(adapter.context, R.drawable.line_background));
            holder.lineList.setVisibility(View.GONE);
        }
    }
}
