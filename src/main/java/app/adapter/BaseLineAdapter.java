/*
 * Base RecyclerView adapter that keeps items in a list, looks them up by position, and shares a
 * LoadingDialog and a selection host with subclasses and click listeners. Stable ids come from
 * each item's hashCode.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLineAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    
    public LayoutInflater inflater;
    public Context context;
    public LoadingDialog dialog;
    public List<T> items;
    public SelectionHost<T> selectionHost;

    @Override
    public long getItemId(int position) {
        // Items with equal hashCodes get the same id.
        return getItem(position).hashCode();
    }
    
    public BaseLineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        // Set here, before the adapter is attached, because it can't change once observers exist.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) 
                ? 0 
                : items.size();
    }

    public final void dismissDialog() {
        try {
            // Does nothing when no dialog was created; errors from dismiss are printed.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T getItem(int position) {
        T result;
        // Positions at or past the end give null instead of throwing.
        if (position < this.getItemCount()) {
            result = this.items.get(position);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    public interface SelectionHost<T> {
    }
}
