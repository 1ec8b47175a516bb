/*
 * Renders history rows from maps handed to a SimpleAdapter, choosing the look by the entry's
 * HISTORY_TYPE. A date type gets a header, an ad type its own layout, Unknown a title row, and
 * every other type a subject entry, with Grade and Homework filling their value fields. Non-ad
 * rows start from the base adapter's bound view and then have their card margins, background and
 * block visibility set. isEnabled lets only Grade and Homework rows respond to clicks. Each row
 * map is read by fixed keys and may omit the type or the current date.
 */
package obnotec.com.eldair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends SimpleAdapter {
    int defaultPosition = ListView.INVALID_POSITION;
    int lastPosition = 0;
    Context context;
    private final LayoutInflater inflater;

    public HistoryAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each item must be a HashMap. A missing HISTORY_TYPE counts as Unknown and a missing
        // HISTORY_CUR_DATE as an empty string, so the date comparison below never sees a null
        // current date.
        HashMap<String, Object> entry = (HashMap<String, Object>) getItem(position);

        HistoryStore.EntryType eType = HistoryStore.EntryType.Unknown;
        String curDate = "";
        if (entry.containsKey("HISTORY_TYPE"))
            eType = (HistoryStore.EntryType) entry.get("HISTORY_TYPE");
        if (entry.containsKey("HISTORY_CUR_DATE"))
            curDate = (String) entry.get("HISTORY_CUR_DATE");

        View view = null;
        // Ad rows skip the base view and inflate their own layout, so view stays null until that
        // branch. A recycled ad view has no history card and is not reused for other rows.
        if (eType != HistoryStore.EntryType.Ad)
            view = super.getView(position, convertView != null && convertView.findViewById(R.id.history_card) == null ? null : convertView, parent);

        // Each non-ad branch resets all three blocks' visibility and the card's margins and
        // colour, because rows are recycled and a reused view would otherwise keep its last look.
        // Date headers get no side margins, only a top margin of 1.
        if (eType == HistoryStore.EntryType.Date) {
            CardView card = view.findViewById(R.id.history_card);
            LinearLayout.LayoutParams params_content = (LinearLayout.LayoutParams) card.getLayoutParams();
            params_content.setMargins(0, 1, 0, 0);
            card.setLayoutParams(params_content);
            card.setCardBackgroundColor(context.getResources().getColor(R.color.date_card_background));

            view.findViewById(R.id.history_entry).setVisibility(View.GONE);
            view.findViewById(R.id.history_date_block).setVisibility(View.VISIBLE);
            view.findViewById(R.id.history_title_block).setVisibility(View.GONE);

            TextView dateVal0 = view.findViewById(R.id.history_date);
            dateVal0.setText((String) entry.get("HISTORY_VAL"));
        } else if (eType == HistoryStore.EntryType.Ad) {
            // A new ad view is inflated on every call; convertView is never reused for ad rows.
            view = inflater.inflate(R.layout.item_history_ad, parent, false);
        } else if (eType == HistoryStore.EntryType.Unknown) {
            // Unknown rows show only the title block, filled from HISTORY_VAL.
            view.findViewById(R.id.history_entry).setVisibility(View.GONE);
            view.findViewById(R.id.history_date_block).setVisibility(View.GONE);
            view.findViewById(R.id.history_title_block).setVisibility(View.VISIBLE);
            CardView diaryCard = view.findViewById(R.id.history_card);
            diaryCard.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            LinearLayout.LayoutParams params_content = (LinearLayout.LayoutParams) diaryCard.getLayoutParams();
            params_content.setMargins(2, 1, 2, 1);
            diaryCard.setLayoutParams(params_content);

            TextView titleVal = view.findViewById(R.id.history_title);
            titleVal.setText((String) entry.get("HISTORY_VAL"));
        } else {

            // Entry rows cover Grade, Homework and any other type. Lookups are null-checked, so a
            // layout lacking one of these views still binds.
            CardView diaryCard = view.findViewById(R.id.history_card);
            diaryCard.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            LinearLayout.LayoutParams params_content = (LinearLayout.LayoutParams) diaryCard.getLayoutParams();
            params_content.setMargins(2, 1, 2, 1);
            diaryCard.setLayoutParams(params_content);

            if (view.findViewById(R.id.history_entry) != null)
                view.findViewById(R.id.history_entry).setVisibility(View.VISIBLE);
            if (view.findViewById(R.id.history_date_block) != null)
                view.findViewById(R.id.history_date_block).setVisibility(View.GONE);
            if (view.findViewById(R.id.history_title_block) != null)
                view.findViewById(R.id.history_title_block).setVisibility(View.GONE);

            TextView subjVal = view.findViewById(R.id.history_subject);
            if (subjVal != null)
                subjVal.setText((String) entry.get("HISTORY_SUBJ"));
            String dateval = (String) entry.get("HISTORY_DATE");

            TextView dateVal = view.findViewById(R.id.history_lesson_date);
            // The lesson date is shown only when it differs, ignoring case, from HISTORY_CUR_DATE.
            // Otherwise it is blanked so a recycled row does not keep an old date.
            if (!curDate.equalsIgnoreCase(dateval)) {
                // A dd.MM.yyyy value is shortened to dd.MM, then the short weekday name and a
                // trailing space. If parsing fails, the raw string is shown unchanged, still with
                // the leading space added below.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd.MM.yyyy");
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(inputFormat.parse(dateval));
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM");
                    dateval = String.format("%s, %s ", outputFormat.format(cal.getTime()), WeekDay.fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK)).getShortName());

                } catch (Exception ignored) {
                }
                if (dateVal != null) dateVal.setText(String.format(" %s", dateval));
            } else {
                if (dateVal != null) dateVal.setText("");
            }

            // Grade rows write the value into the grade field and clear the homework field;
            // Homework rows do the reverse. Clearing the other field stops recycled text from
            // lingering.
            if (eType != null && eType == HistoryStore.EntryType.Grade) {
                TextView lblval = view.findViewById(R.id.type_indicator);
                if (lblval != null) lblval.setText("Отметка:");
                TextView valueView = view.findViewById(R.id.history_grade);
                if (valueView != null)
                    valueView.setText((String) entry.get("HISTORY_VAL"));
                TextView descVal = view.findViewById(R.id.history_homework);
                if (descVal != null)
                    descVal.setText("");
            } else if (eType != null && eType == HistoryStore.EntryType.Homework) {
                TextView lblval = view.findViewById(R.id.type_indicator);
                if (lblval != null) lblval.setText("Задано:");
                TextView valueView = view.findViewById(R.id.history_homework);
                if (valueView != null)
                    valueView.setText((String) entry.get("HISTORY_VAL"));
                TextView descVal = view.findViewById(R.id.history_grade);
                if (descVal != null)
                    descVal.setText("");
            } else if (eType != null && eType == HistoryStore.EntryType.Unknown) {

            }

        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        HashMap<String, Object> entry = (HashMap<String, Object>) getItem(position);
        HistoryStore.EntryType eType = HistoryStore.EntryType.Unknown;
        if (entry.containsKey("HISTORY_TYPE"))
            eType = (HistoryStore.EntryType) entry.get("HISTORY_TYPE");
        // Only Grade and Homework rows are clickable; date headers, ads, titles and untyped rows
        // are not.
        return eType == HistoryStore.EntryType.Grade || eType == HistoryStore.EntryType.Homework;
    }
}
