/*
 * Binds each ProxyInfo from the base adapter's list into a row inflated from
 * item_vpn_profile_child, held in a LineViewHolder. Each row shows a label built from the country
 * code and the one-based position, and an icon chosen by topFive. It has two click targets: the
 * inner content area goes to ConnectClickListener with the label and item, and the whole row goes
 * to LineSelectClickListener with the position and item.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolio.ebnel.brow.R;

import app.model.ProxyInfo;

public class LineAdapter extends BaseLineAdapter {
   
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder viewHolder = (LineViewHolder) holder;
        ProxyInfo item = (ProxyInfo) getItem(position);
        String label = String.format("%s-Line %s", item.countryCode, position + 1);
        viewHolder.lineName.setText(label);
        if (item.topFive) {
            viewHolder.adImage.setImageResource(R.drawable.ads);
        } else {
            viewHolder.adImage.setImageResource(R.drawable.free);
        }
        viewHolder.lineContent.setOnClickListener(new ConnectClickListener(this, label, item));
        viewHolder.itemView.setOnClickListener(new LineSelectClickListener(this, position, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(inflater.inflate(R.layout.item_vpn_profile_child, parent, false));
    }

    public LineAdapter(Context context) {
        super(context);
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView lineName;
        public ImageView adImage;
        public RelativeLayout lineContent;

        public LineViewHolder(View itemView) {
            super(itemView);
            lineName = itemView.findViewById(R.id.item_line_name);
            adImage = itemView.findViewById(R.id.item_ad);
            lineContent = itemView.findViewById(R.id.Linea_content);
        }
    }
}
