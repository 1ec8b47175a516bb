/*
 * Feeds a RecyclerView from a list of SaleItem objects in four view types. Type 0 is an operation
 * with a sum, 1 a date header when the sum is null or empty, 2 a no-data message and 3 a "more"
 * row. addItems appends and refreshes the view; the removal helpers edit the list without
 * notifying it. Tapping a "more" row passes its item and position to the registered
 * OnItemClickListener and shows a spinner that the next bind hides again.
 */
package obnotec.com.eldair;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obnotec.com.eldair.dnevnik.SaleItem;

public class MarksAdapter extends RecyclerView.Adapter {

    /**
     * Raw list. Every element is cast to SaleItem when read, so any other object added fails with
     * a ClassCastException on first use.
     */
    private List items = new ArrayList();
    private OnItemClickListener listener;

    public void addItems(List items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Removes a trailing "more" row, then a date header left at the end.
     */
    public void removePlaceholders() {
        if (!items.isEmpty() && getItemViewType(items.size() - 1) == 3)
            items.remove(items.size() - 1);
        if (!items.isEmpty() && getItemViewType(items.size() - 1) == 1)
            items.remove(items.size() - 1);
    }

    public void removeMoreItem() {
        // Searches from the end and removes only the last More item; does nothing when there is
        // none.
        for (int i = items.size() - 1; i >= 0; i--)
            if (((SaleItem) items.get(i)).kind == SaleItem.ItemKind.More) {
                items.remove(i);
                return;
            }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        ImageView iconView;
        TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.sale_sum);
            iconView = itemView.findViewById(R.id.type_indicator);
            titleView = itemView.findViewById(R.id.sale_product);
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.sale_date);
        }
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        NoDataViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.no_data_text);
        }
    }

    /**
     * Not static, because its click handler reads the adapter's listener and items.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ProgressBar progressBar;

        MoreViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.more_text);
            progressBar = itemView.findViewById(R.id.more_progress);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // NO_POSITION arises while the holder is being removed or is not yet laid out;
                    // such clicks are ignored and no spinner is shown.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick((SaleItem) items.get(position), position);
                        // The spinner stays visible until this holder is bound again, since
                        // onBindViewHolder hides it.
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NoData and More are tested first, so they win even when the item carries a sum. Any
        // other kind is split by whether sum is null or empty.
        if (((SaleItem) items.get(position)).kind == SaleItem.ItemKind.NoData) return 2;
        if (((SaleItem) items.get(position)).kind == SaleItem.ItemKind.More) return 3;
        return ((SaleItem) items.get(position)).sum == null || ((SaleItem) items.get(position)).sum.isEmpty() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 0) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.titleView.setText(((SaleItem) items.get(position)).productName);
            // Appends a currency sign to the sum text. Transaction type 2 picks the highlight
            // colour and account type 2 the alternate icon.
            holder.priceView.setText(String.format("%s\u20BD", ((SaleItem) items.get(position)).sum));
            if (((SaleItem) items.get(position)).transactionTypeId == 2)
                holder.priceView.setTextColor(holder.priceView.getContext().getResources().getColor(R.color.amount_highlight));
            else
                holder.priceView.setTextColor(holder.priceView.getContext().getResources().getColor(R.color.amount_default));

            holder.iconView.setImageResource(((SaleItem) items.get(position)).accountTypeId == 2 ? R.drawable.ic_account_alt : R.drawable.ic_account_default);
        } else if (getItemViewType(position) == 2) {
            ((NoDataViewHolder) viewHolder).messageView.setText("Нет операций");
        } else if (getItemViewType(position) == 3) {
            MoreViewHolder holder = (MoreViewHolder) viewHolder;
            holder.textView.setVisibility(((SaleItem) items.get(position)).kind == SaleItem.ItemKind.More ? View.VISIBLE : View.GONE);
            // Hidden on every bind, which resets a spinner left showing by an earlier click.
            holder.progressBar.setVisibility(View.GONE);
        } else {
            ((TextViewHolder) viewHolder).textView.setText(((SaleItem) items.get(position)).formatDate());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale, parent, false));
        else if (1 == viewType)
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_header, parent, false));
        else if (3 == viewType)
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
        // Type 2 and any unrecognised type fall through to the no-data layout.
        return new NoDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(SaleItem item, int position);
    }
}
