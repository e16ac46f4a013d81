/*
 * Adapter for the country list of the line chooser. Each item is a country code, and its row shows
 * a name, a flag, the number of lines in that country's group, a selected marker and a nested
 * RecyclerView of lines. Expansion is kept in the expandedStates map passed in, which
 * ExpandClickListener also writes. Nested adapters are taken from lineAdapters by row position.
 * The main-looper handler is used by the animation listeners to swap arrow icons.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProxyInfo;
import app.net.ConfigStore;

import com.solvolio.ebnel.brow.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VpnProfileAdapter extends BaseLineAdapter {

    /**
     * Lines per country code in insertion order; onBindViewHolder requires an entry for every
     * bound code.
     */
    public LinkedHashMap<String, List<ProxyInfo>> groups;
    /**
     * Indexed by row position, so once filled it needs one adapter per country row, in the same
     * order; while it is empty, no nested adapter is set.
     */
    public List<LineAdapter> lineAdapters;
    /**
     * Shared with the caller and with ExpandClickListener; a code missing from the map counts as
     * collapsed.
     */
    public Map<String, Boolean> expandedStates;
    /**
     * Bound to the main looper, so posted icon updates run on the UI thread whatever thread built
     * the adapter.
     */
    public Handler handler;
    /**
     * Overwritten from the stored config on every bind.
     */
    public String selectedKey;

    public VpnProfileAdapter(Context context, LinkedHashMap<String, List<ProxyInfo>> groups, Map<String, Boolean> expandedStates) {
        super(context);
        this.groups = groups;
        this.expandedStates = expandedStates;
        this.lineAdapters = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(inflater.inflate(R.layout.item_vpn_profile, parent, false));
    }

    /**
     * A non-static inner class, so its constructor can use the adapter's context for the nested
     * list's layout manager.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public ImageView flagImage;
        public TextView linesCount;
        public ImageView expandIcon;
        public ImageView selectedIcon;
        public LinearLayout lineContainer;
        public RecyclerView lineList;

        public CountryViewHolder(View view) {
            super(view);
            countryName = view.findViewById(R.id.item_country);
            lineList = view.findViewById(R.id.item_recyclerview);
            // Each row's nested list gets its own vertical LinearLayoutManager, set once when the
            // holder is created.
            lineList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            flagImage = view.findViewById(R.id.item_flag);
            expandIcon = view.findViewById(R.id.child_line);
            lineContainer = view.findViewById(R.id.line_list);
            selectedIcon = view.findViewById(R.id.line_is_select);
            linesCount = view.findViewById(R.id.item_lines_count);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder countryHolder = (CountryViewHolder) holder;
        // Items are country codes; the cast holds only if the base list was filled with Strings.
        String countryCode = (String) getItem(position);
        String countryName;
        // Unlisted codes fall back to United States; for example, "MX" is shown as United States.
        switch (countryCode) {
            case "AU":
                countryName = "Australia";
                break;
            case "BR":
                countryName = "Brazil";
                break;
            case "CA":
                countryName = "Canada";
                break;
            case "CH":
                countryName = "Switzerland";
                break;
            case "DE":
                countryName = "Germany";
                break;
            case "ES":
                countryName = "Spain";
                break;
            case "FI":
                countryName = "Finland";
                break;
            case "FR":
                countryName = "France";
                break;
            case "GB":
                countryName = "United Kingdom";
                break;
            case "HK":
                countryName = "Hong Kong";
                break;
            case "IL":
                countryName = "Israel";
                break;
            case "IN":
                countryName = "India";
                break;
            case "IT":
                countryName = "Italy";
                break;
            case "JP":
                countryName = "Japan";
                break;
            case "KR":
                countryName = "Korea";
                break;
            case "NL":
                countryName = "Netherlands";
                break;
            case "NO":
                countryName = "Norway";
                break;
            case "PL":
                countryName = "Poland";
                break;
            case "SG":
                countryName = "Singapore";
                break;
            case "TR":
                countryName = "Turkey";
                break;
            default:
                countryName = "United States";
                break;
        }
        countryHolder.countryName.setText(countryName);
        int flag;
        // Uses the same codes and default as the name switch, so name and flag always agree; a new
        // country must be added to both switches.
        switch (countryCode) {
            case "AU":
                flag = R.drawable.au;
                break;
            case "BR":
                flag = R.drawable.br;
                break;
            case "CA":
                flag = R.drawable.ca;
                break;
            case "CH":
                flag = R.drawable.ch;
                break;
            case "DE":
                flag = R.drawable.de;
                break;
            case "ES":
                flag = R.drawable.es;
                break;
            case "FI":
                flag = R.drawable.fi;
                break;
            case "FR":
                flag = R.drawable.fr;
                break;
            case "GB":
                flag = R.drawable.gb;
                break;
            case "HK":
                flag = R.drawable.hk;
                break;
            case "IL":
                flag = R.drawable.il;
                break;
            case "IN":
                flag = R.drawable.in;
                break;
            case "IT":
                flag = R.drawable.it;
                break;
            case "JP":
                flag = R.drawable.jp;
                break;
            case "KR":
                flag = R.drawable.kr;
                break;
            case "NL":
                flag = R.drawable.nl;
                break;
            case "NO":
                flag = R.drawable.no;
                break;
            case "PL":
                flag = R.drawable.pl;
                break;
            case "SG":
                flag = R.drawable.sg;
                break;
            case "TR":
                flag = R.drawable.tr;
                break;
            default:
                flag = R.drawable.us;
                break;
        }
        countryHolder.flagImage.setImageResource(flag);
        // Once filled, lineAdapters must hold an entry for every position, or get throws
        // IndexOutOfBoundsException.
        if (lineAdapters.size() > 0) {
            countryHolder.lineList.setAdapter(lineAdapters.get(position));
        }
        // Example: a group of 3 lines formats lines_count with 3.
        countryHolder.linesCount.setText(
                context.getString(R.string.lines_count, groups.get(countryCode).size()));
        // A null from the map is treated as collapsed.
        Boolean expanded = expandedStates.get(countryCode);
        if (expanded == null) {
            expanded = false;
        }
        // Read from storage on every bind, so a change to the saved line shows the next time the
        // row is bound.
        selectedKey = ConfigStore.loadConfig().lineName;
        if (selectedKey != null && groups.size() > 0
                && selectedKey.equals(groups.get(countryCode).get(0).countryCode + "-Line 1")) {
            countryHolder.selectedIcon.setImageResource(R.mipmap.line_selected);
        } else {
            countryHolder.selectedIcon.setImageResource(R.mipmap.line_unselected);
        }
        // While expandedStates is empty, the arrow and list visibility stay as the recycled view
        // had them; once any country has an entry, every row is set from its own flag.
        if (expandedStates.size() > 0) {
            Log.e("VpnProfileAdapter", "item:" + countryCode);
            if (expanded) {
                countryHolder.expandIcon.setImageResource(R.drawable.ic_arrow_down);
                countryHolder.lineList.setVisibility(View.VISIBLE);
            } else {
                countryHolder.expandIcon.setImageResource(R.drawable.ic_arrow_right);
                // Collapsed rows also get the line background reset, matching ExpandClickListener.
                countryHolder.lineContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.line_background));
                countryHolder.lineList.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind; it reads the holder's current adapter position
        // when clicked rather than this position.
        countryHolder.lineContainer.setOnClickListener(new ExpandClickListener(this, countryHolder));
    }

}
