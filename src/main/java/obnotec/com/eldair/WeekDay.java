/*
 * Weekdays with Russian full and short names, each carrying an ISO number (Monday 1 to Sunday 7)
 * and a java.util.Calendar number (Sunday 1 to Saturday 7). The static lookups scan the values by
 * one of these keys and return Unknown when nothing matches.
 */
package obnotec.com.eldair;

public enum WeekDay {
    /**
     * Unknown's numbers, −1 and 0, lie outside both numbering schemes.
     */
    Unknown(-1, 0, "", ""),
    Monday(1, 2, "Понедельник", "Пн"),
    Tuesday(2, 3, "Вторник", "Вт"),
    Wednesday(3, 4, "Среда", "Ср"),
    Thursday(4, 5, "Четверг", "Чт"),
    Friday(5, 6, "Пятница", "Пт"),
    Saturday(6, 7, "Суббота", "Сб"),
    Sunday(7, 1, "Воскресенье", "Вс");

    private int isoNumber;
    private String fullName;
    private int calendarNumber;
    private String shortName;

    WeekDay(int isoNumber, int calendarNumber, String fullName, String shortName) {
        this.isoNumber = isoNumber;
        this.fullName = fullName;
        this.calendarNumber = calendarNumber;
        this.shortName = shortName;
    }

    /**
     * Accepts Calendar.DAY_OF_WEEK values; Calendar.SUNDAY, which is 1, maps to Sunday.
     */
    public static WeekDay fromCalendarDay(int value) {
        for (int index = 0; index < WeekDay.values().length; index++) {
            WeekDay val = WeekDay.values()[index];
            if (val.getCalendarDay() == value)
                return val;
        }
        return Unknown;
    }

    public static WeekDay fromIsoDay(int value) {
        for (int index = 0; index < WeekDay.values().length; index++) {
            WeekDay val = WeekDay.values()[index];
            if (val.getIsoDay() == value)
                return val;
        }
        return Unknown;
    }

    /**
     * The match ignores case; a null value matches nothing and gives Unknown.
     */
    public static WeekDay fromDisplayName(String value) {
        for (int index = 0; index < WeekDay.values().length; index++) {
            WeekDay val = WeekDay.values()[index];
            if (val.getFullName().equalsIgnoreCase(value))
                return val;
        }
        return Unknown;
    }

    public int getCalendarDay() {
        return calendarNumber;
    }

    public int getIsoDay() {
        return isoNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }
}
