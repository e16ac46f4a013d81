package app.ui.listeners;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import app.adapter.BaseLineAdapter;
import app.adapter.LineAdapter;
import app.adapter.VpnProfileAdapter;

/**
 * Success callback for the line list request. Receives the parsed map
 * and rebuilds the adapter data, expanded state, and nested adapters.
 */
public final class ChooseLineResponseHandler {
    public final ChooseLineActivity activity;

    public ChooseLineResponseHandler(ChooseLineActivity activity) {
        this.activity = activity;
    }

    public void updateLines(LinkedHashMap result) {
        // Posted before the null check, so the refresh indicator stops even when no data arrived.
        activity.handler.post(new ChooseLineRefreshRunnable(activity));

        // A null result leaves the current groups, expanded state and child adapters unchanged.
        if (result != null) {
            // lineGroups is emptied and refilled, so groups missing from the new result disappear.
            activity.lineGroups.clear();
            activity.lineGroups.putAll(result);

            activity.lineAdapter.items.clear();
            BaseLineAdapter groupAdapter = activity.lineAdapter;
            Set groupKeys = result.keySet();

            if (groupKeys != null) {
                // Keys keep LinkedHashMap insertion order, so item i is the i-th group key.
                groupAdapter.items.addAll(groupKeys);
            }

            // Every group starts collapsed after a refresh; earlier expanded state is discarded.
            activity.expandedState.clear();
            for (int i = 0; i < result.size(); i++) {
                activity.expandedState.put(
                    (String) activity.lineAdapter.getItem(i),
                    false
                );
            }

            // One nested adapter per group, filled with that group's entries
            VpnProfileAdapter lineAdapter = activity.lineAdapter;
            // lineAdapters is rebuilt by index, so child i always belongs to group item i.
            lineAdapter.lineAdapters.clear();
            for (int i = 0; i < result.size(); i++) {
                LineAdapter childAdapter = new LineAdapter(lineAdapter.context);
                childAdapter.selectionHost = lineAdapter.selectionHost;
                Collection entries = (Collection) result.get(lineAdapter.getItem(i));
                // A group whose value is null still gets an empty child adapter, keeping indexes
                // aligned.
                if (entries != null) {
                    childAdapter.items.addAll(entries);
                }
                lineAdapter.lineAdapters.add(childAdapter);
            }

            // Notified once, after items, expanded state and children are all rebuilt.
            activity.lineAdapter.notifyDataSetChanged();
        }
    }
}
