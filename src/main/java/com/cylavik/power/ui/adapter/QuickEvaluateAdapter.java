/*
 * Binds a list of QuickEvaluateInfo rows into one layout that holds both a read-only value view
 * and an edit field, showing one or the other by item type. Typed mileage flows back into the
 * bound item through a watcher attached once per view holder. Taps on other rows are forwarded
 * with the holder's current position. The adapter writes into the caller's item objects directly,
 * so getItems returns the edited values.
 */
package com.cylavik.power.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylavik.power.R;
import com.cylavik.power.model.entity.QuickEvaluateInfo;

import java.util.List;

/**
 * Rows of the quick evaluation form. The mileage row (item_type 102) is typed in and written to
 * its value; every other row shows its chosen value and reports taps to the listener.
 */
public class QuickEvaluateAdapter extends RecyclerView.Adapter<QuickEvaluateAdapter.ViewHolder> {

    private static final int TYPE_MILEAGE = 102;

    private final Context context;
    private List<QuickEvaluateInfo> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public QuickEvaluateAdapter(Context context, List<QuickEvaluateInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<QuickEvaluateInfo> getItems() {
        return items;
    }

    public void setItems(List<QuickEvaluateInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item_quick_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        QuickEvaluateInfo item = items.get(position);
        // Assigned before the setText below, so the watcher that fires on that call writes into
        // this item and not into the previously bound one.
        holder.item = item;
        holder.name.setText(item.getName());
        boolean mileage = item.getItem_type() == TYPE_MILEAGE;
        holder.value.setVisibility(mileage ? View.GONE : View.VISIBLE);
        holder.input.setVisibility(mileage ? View.VISIBLE : View.GONE);
        if (mileage) {
            holder.input.setHint(item.getPlaceholder());
            // Setting the text only when it differs keeps the cursor in place and avoids a
            // redundant watcher round when a row is rebound with its own value. A null value
            // counts as empty.
            if (!holder.input.getText().toString().equals(item.value == null ? "" : item.value)) {
                holder.input.setText(item.value);
            }
        } else {
            holder.value.setHint(item.getPlaceholder());
            holder.value.setText(item.value);
        }
        // The mileage row clears its click listener, so a recycled holder does not keep the tap
        // handler from an earlier row.
        holder.itemView.setOnClickListener(mileage ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the position stays correct after
                    // inserts or moves. It can be NO_POSITION (-1) during a layout change.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final EditText input;
        /**
         * Reassigned on every bind, so the single watcher always targets the row currently shown.
         */
        QuickEvaluateInfo item;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.quick_item_name);
            value = (TextView) itemView.findViewById(R.id.quick_item_value);
            input = (EditText) itemView.findViewById(R.id.quick_item_input);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a mileage item takes typed text. A holder rebound to another type keeps
                    // its field hidden, and this check keeps any text change in that field from
                    // reaching the item.
                    if (item != null && item.getItem_type() == TYPE_MILEAGE) {
                        item.value = s.toString();
                    }
                }
            });
        }
    }
}
