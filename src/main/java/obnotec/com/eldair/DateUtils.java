/*
 * Formats and parses dates with fixed patterns, and works out which part of the school year a date
 * falls in. getQuarterName first matches a date against the start and end strings of the
 * QuartersBase entries. If that fails it guesses a quarter or half-year index from the month and
 * day. It then matches that index against the number at the start of names ending in "четверть",
 * "триместр" or "полугодие". Parse and format failures come back as null rather than exceptions.
 * The school-year helpers treat month 8 as the start of the year.
 */
package obnotec.com.eldair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.QuartersBase.Quarter;

public abstract class DateUtils {
    public static String formatDate(Date date) {
        // Day, month and four-digit year, separated by dots; parseDate reads the same shape back
        // for strings without a dash.
        return formatWithPattern(date, "dd.MM.yyyy");
    }

    public static String formatWithPattern(Date date, String pattern) {
        try {
            // A new formatter per call in the default locale; a null date or an invalid pattern
            // throws inside the try and yields null.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);
        } catch (Exception ex) {
            return null;
        }
    }

    // номер полугодия по дате
    private static int getSemester(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are zero-based. The result is compared with a half-year number minus
        // one, so 1 means the second half-year (months 0–4). Every other month, summer included,
        // gives 0.
        int month = calendar.get(Calendar.MONTH);
        if (month >= 0 && month < 5)
            return 1;
        else
            return 0;
    }

    // номер четверти по дате
    private static int getQuarterIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns a zero-based quarter guess. Months 3–4, and month 2 from day 28, give 3; the
        // rest of months 0–1 and month 2 give 2. Month 11, and month 10 from day 8, give 1.
        // Everything else, including months 5–7, gives 0. For example, month 2 day 27 gives 2 and
        // day 28 gives 3.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month >= 0 && month < 5) { // 0 - Январь .. 4 - Май
            if (month >= 2 && (month != 2 || day > 27))
                return 3;
            return 2;
        }
        if (month >= 8 && month <= 11) // 8 - Сентябрь ... 11 - Декабрь
        {
            if (month >= 10 && (month != 10 || day > 7))
                return 1;
        }
        return 0;
    }

    /**
     * Matches names (or ids, which the screens pass) ignoring case and returns the first one. Any
     * exception, such as null quarters, ends the search with null.
     */
    public static Quarter findQuarterByName(String name, QuartersBase quarters) {
        try {
            for (Quarter q : quarters.getQuarters()) {
                if (q.name.equalsIgnoreCase(name) || q.id.equalsIgnoreCase(name))
                    return q;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static Quarter findQuarterByDate(Date date, QuartersBase quarters) {
        try {
            for (Quarter q : quarters.getQuarters()) {
                // The whole-year entry would contain every date, so it is skipped; entries missing
                // either bound cannot be compared.
                if (q.name.equalsIgnoreCase("year"))
                    continue;

                if (q.dateFrom == null || q.dateFrom.isEmpty())
                    continue;
                if (q.dateTo == null || q.dateTo.isEmpty())
                    continue;
                String pattern = "yyyy-MM-dd";
                // The pattern is chosen from dateFrom alone and applied to dateTo too, so both
                // bounds must use the same style.
                if (q.dateFrom.contains("."))
                    pattern = "dd.MM.yyyy";
                // Both bounds are inclusive here. A bound that fails to parse becomes null, and
                // compareTo then throws, which ends the search with null, as does a null date.
                if ((date.compareTo(parseWithPattern(q.dateFrom, pattern)) >= 0) && (date.compareTo(parseWithPattern(q.dateTo, pattern)) <= 0))
                    return q;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    // определение четверти на основании даты
    public static String getQuarterName(Date d, QuartersBase quarters) {
        // A missing quarter list still gives a usable default name.
        if (quarters == null)
            return "1";
        // сначала по датам начала и окончания
        try {
            for (int index = 0; index < quarters.getQuarters().size(); index++) {
                Quarter quarter = quarters.getQuarters().get(index);
                if (quarter.name.equalsIgnoreCase("year"))
                    continue;
                if (quarter.dateFrom == null || quarter.dateFrom.isEmpty())
                    continue;
                if (quarter.dateTo == null || quarter.dateTo.isEmpty())
                    continue;
                String pattern = "yyyy-MM-dd";
                if (quarter.dateFrom.contains("."))
                    pattern = "dd.MM.yyyy";
                // This check uses after and before, so a date equal to either parsed bound does
                // not match here.
                if (d.after(parseWithPattern(quarter.dateFrom, pattern)) && d.before(parseWithPattern(quarter.dateTo, pattern)))
                    return quarter.name;
                else if ((index+1) >= quarters.getQuarters().size())
                    return quarter.name;
                else {
                    // A date between this quarter's start and the next quarter's start, such as a
                    // holiday gap, counts as this quarter. The next start is parsed with the
                    // current quarter's pattern.
                    Quarter nextQuarter = quarters.getQuarters().get(index+1);
                    if (nextQuarter.dateFrom != null && !nextQuarter.dateFrom.isEmpty())
                        if (d.after(parseWithPattern(quarter.dateFrom, pattern)) && d.before(parseWithPattern(nextQuarter.dateFrom, pattern)))
                            return quarter.name;
                }
            }
        } catch (Exception ex) {
        }
        // иначе по номеру четверти или полугодия
        int qIndex = getQuarterIndex(d);
        // The first word of the name is the number. Words starting with "i" are read as Roman
        // numerals, so "II четверть" parses to 2 and matches a qIndex of 1. A first word that is
        // not a number throws and that entry is skipped.
        for (Quarter quarter : quarters.getQuarters()) {
            if (quarter.name.endsWith("четверть") || quarter.name.endsWith("триместр")) {
                String[] words = quarter.name.split(" ");
                if (words.length == 0)
                    continue;
                int parsed = -1;
                try {
                    if (words[0].toLowerCase().startsWith("i"))
                        parsed = romanToInt(words[0]);
                    else
                        parsed = Integer.parseInt(words[0]);
                    if (qIndex == (parsed - 1))
                        return quarter.name;
                } catch (Exception ex) {}
            }
        }
        // Same matching for half-years. "1 полугодие" matches months 5–11 and "2 полугодие"
        // matches months 0–4.
        qIndex = getSemester(d);
        for (Quarter quarter : quarters.getQuarters()) {
            if (quarter.name.endsWith("полугодие")) {
                String[] words = quarter.name.split(" ");
                if (words.length == 0)
                    continue;
                int parsed = -1;
                try {
                    if (words[0].toLowerCase().startsWith("i"))
                        parsed = romanToInt(words[0]);
                    else
                        parsed = Integer.parseInt(words[0]);
                    if (qIndex == (parsed - 1))
                        return quarter.name;
                } catch (Exception ex) {}
            }
        }
        // Empty when no range, quarter number or half-year number matched.
        return "";
    }

    // границы учебного года (1 сентября - 31 августа), в который попадает дата
    public static Date[] getSchoolYearRange(Date date) {
        if (date == null)
            return null;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int calendarYear;
            // Months 8–11 start a school year in the same calendar year; months 0–7 belong to the
            // year that began the previous autumn.
            if (month >= 8 && month <= 11)
                calendarYear = year;
            else if (month >= 0 && month <= 7)
                calendarYear = year - 1;
            else
                return null;
            Date[] result = new Date[2];
            // set changes only the year, month and day, so both bounds keep the time of day of the
            // input date.
            cal.set(calendarYear, 8, 1); // Месяц отчета в Java начинаются с 0, т.е. 8 - это сентябрь
            result[0] = cal.getTime();
            cal.set(calendarYear + 1, 7, 31);
            result[1] = cal.getTime();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getSchoolYearLabel(Date date) {
        if (date == null)
            return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // For a date in month 3 of year Y the label is Y−1, the calendar year in which that school
        // year began.
        int calendarYear = 0;
        if (month >= 8 && month <= 11) // 8 - Сентябрь ... 11 - Декабрь
            calendarYear = year;
        else if (month >= 0 && month <= 7) // 0 - Январь .. 7 - Август
            calendarYear = year - 1;

        return String.format("%d", calendarYear);
    }

    public static int getWeekOfYear(Date date) {
        // Week numbering follows the default locale's calendar rules for the first day of the week
        // and the minimal days in the first week.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static Date parseDate(String str) {
        String pattern = "dd.MM.yyyy";
        // A dash selects the year-first form. A "T" separator is turned into a space and the time
        // is read to the second. Parsing stops after the pattern, so any trailing fraction or zone
        // text is ignored.
        if (str.contains("-")) {
            pattern = "yyyy-MM-dd";
            if (str.contains("T")) {
                pattern = "yyyy-MM-dd HH:mm:ss";
                str = str.replace("T", " ");
            }
        }
        return parseWithPattern(str, pattern);
    }

    public static Date parseWithPattern(String str, String pattern) {
        try {
            // Uses a Russian locale, so text month or day names in a pattern are read in Russian.
            // On failure the stack trace is printed and null is returned.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, new Locale("ru"));
            return sdf.parse(str);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static int romanToInt(String roman) {
        // Only i to iv are known; anything else gives −1, and since −1 minus one never equals a
        // non-negative index, such names never match.
        switch (roman.toLowerCase()) {
            case "i":
                return 1;
            case "ii":
                return 2;
            case "iii":
                return 3;
            case "iv":
                return 4;
            default:
                return -1;
        }
    }

    public static Date parseDateTime(String str) {
        try {
            // Uses the same " - " separated pattern that formatDateTime writes, so the two
            // round-trip at minute precision. parseWithPattern already turns failures into null.
            return parseWithPattern(str, "dd.MM.yyyy - HH:mm");
        } catch (Exception ex) {
            return null;
        }
    }

    public static String formatDateTime(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
            return sdf.format(date);
        } catch (Exception ex) {
            return null;
        }
    }
}
