/*
 * Returns the Hashtable's own entry-set view, backed by the table.
 */
package obnotec.com.eldair.dnevnik;

import java.util.Hashtable;
import java.util.Set;

public abstract class SynchronizedSets {
    public static Set synchronizedEntries(Hashtable ht) {
        return ht.entrySet();
    }
}
