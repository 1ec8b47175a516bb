package obnotec.com.eldair;

import obnotec.com.eldair.dnevnik.Grade;

/**
 * Holds period grades for one WeekDay owner. It starts out not ready.
 */
public class PupilBundle {
    boolean ready;
    Grade[] periods;
    WeekDay owner;
    PupilBundle(WeekDay owner, Grade[] periods) {
        this.owner =owner;
        this.periods = periods;
        this.ready = false;
    }
}
