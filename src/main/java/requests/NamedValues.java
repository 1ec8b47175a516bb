package requests;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named values of a request (its headers), each name with its values.
 */
public final class NamedValues {

    private final Map<String, List<String>> values;

    public NamedValues(Map<String, List<String>> values) {
        this.values = values;
    }

    public Set<String> names() {
        // keySet is a live view of the map. Removing a name from it removes that entry from the
        // map.
        return this.values.keySet();
    }
}
