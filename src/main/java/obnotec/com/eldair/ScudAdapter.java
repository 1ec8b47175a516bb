/*
 * Shows a journal of ScudBase.JournalEntry items as two row kinds: entries with a time become
 * entry or exit rows, and entries with an empty time become date header rows. getItemViewType
 * decides the kind, onCreateViewHolder inflates the matching holder and onBindViewHolder casts to
 * it, so all three must keep the same 0/1 mapping.
 */
package obnotec.com.eldair;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obnotec.com.eldair.dnevnik.core.ScudBase;

public class ScudAdapter extends RecyclerView.Adapter implements ItemsUpdatable {

    /**
     * Filled only by setItems; every element must be a ScudBase.JournalEntry because each accessor
     * casts to it.
     */
    private List items = new ArrayList<>();

    @Override
    public void setItems(List items) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen
        // until setItems runs again; notifyDataSetChanged then rebinds every row.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getTime must not return null. A non-empty time marks an entry or exit record (type 0);
        // an empty time marks a date header (type 1).
        String t = ((ScudBase.JournalEntry) items.get(position)).getTime();
        if (!t.isEmpty())
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int elementType = getItemViewType(position);
        if (elementType == 0) { //запись об отметке
            EventViewHolder eholder = (EventViewHolder) holder;
            // Direction In gets the entry label and drawable l; any other direction gets the exit
            // label and drawable m.
            eholder.direction.setText(((ScudBase.JournalEntry) items.get(position)).getDirection() == ScudBase.Direction.In ? "Вход" : "Выход");
            eholder.time.setText(((ScudBase.JournalEntry) items.get(position)).getTime());
            eholder.icon.setImageResource(((ScudBase.JournalEntry) items.get(position)).getDirection() == ScudBase.Direction.In ? R.drawable.l : R.drawable.m);
        } else { //просто текст с датой
            MessageViewHolder mholder = (MessageViewHolder) holder;
            mholder.message.setText(((ScudBase.JournalEntry) items.get(position)).getDate());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.a0, parent, false);
            return new EventViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.b0, parent, false);
            return new MessageViewHolder(v);
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView message;

        MessageViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.g1);
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView text, time, direction;
        ImageView icon;

        EventViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.g1);
            time = itemView.findViewById(R.id.i1);
            icon = itemView.findViewById(R.id.j1);
            direction = itemView.findViewById(R.id.h1);

        }
    }
}
