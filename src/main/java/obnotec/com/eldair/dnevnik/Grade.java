package obnotec.com.eldair.dnevnik;

/**
 * One mark of a lesson: the mark text, its comment, the estimate type code and the weight used in
 * averages (1.0 unless the provider knows better).
 */
public class Grade {
    public String mark = "";
    public String comment = "";
    public String typeCode = "";
    /**
     * A weight of 1.0 makes the mark count once in weighted averages.
     */
    public double weight = 1.0;

    public Grade() {
    }
}
