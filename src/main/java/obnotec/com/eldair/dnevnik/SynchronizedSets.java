package obnotec.com.eldair.dnevnik;

import j$.util.DesugarCollections;

import java.util.Hashtable;
import java.util.Set;

public abstract class SynchronizedSets {
    /**
     * The returned set is synchronized on the table itself.
     */
    public static Set synchronizedEntries(Hashtable ht) {
        return DesugarCollections.bridge_synchronizedSet(ht.entrySet(), ht);
    }
}
