package obnotec.com.eldair;

import obnotec.com.eldair.dnevnik.Grade;

/**
 * Holds the grades of one WeekDay owner. It starts out not selected.
 */
public class PupilBundle {
    boolean selected;
    Grade[] grades;
    WeekDay owner;
    PupilBundle(WeekDay owner, Grade[] grades) {
        this.owner =owner;
        this.grades = grades;
        this.selected = false;
    }
}
