/*
 * Binds an array of PupilBundle to list rows. Each row shows the owner's short name and the marks
 * separated by spaces, and is highlighted when its bundle is selected. A tap looks the bundle up
 * again by the position stored in the row's tag and passes it to the listener set through
 * setItemClickListener.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obnotec.com.eldair.dnevnik.Grade;

public class SubjectAdapter extends ArrayAdapter<PupilBundle> {
    PupilBundle[] items;
    Context context;
    ItemClickListener listener;


    public SubjectAdapter(final Context context, final int textViewResourceId,
                            final PupilBundle[] arr) {
        super(context, textViewResourceId, arr);
        this.context = context;
        // The same array handed to the superclass; getItem reads it directly.
        items = arr;
    }

    @Override
    public PupilBundle getItem(int i)
    {
        return items[i];
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // get new view if there is no recycle
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_day_marks, parent, false);
        }

        PupilBundle item = getItem(position);

        TextView tv = view.findViewById(R.id.day_name);
        // owner must be set on every bundle shown.
        tv.setText(item.owner.getShortName());

        tv = view.findViewById(R.id.day_marks);
        if (item.grades != null && item.grades.length > 0) {
            String str = "";
            for (Grade mark : item.grades)
                str += " " + mark.mark;
            tv.setText(str);
        } else
            tv.setText("");

        // The click handler reads the position from this tag, because a recycled view is rebound
        // to a different position.
        view.setTag(position);
        if (item.selected)
            view.setBackgroundResource(R.drawable.item_background_highlighted);
        else
            view.setBackgroundResource(R.drawable.item_background);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof Integer))
                    return;
                PupilBundle item = getItem((int)v.getTag());
                // The listener is read at click time, so it can be set after the rows are built.
                if (listener != null)
                    listener.onItemClick(item);
            }
        });

        return view;
    }

    public interface ItemClickListener {
        void onItemClick(PupilBundle item);
    }
}
