package obnotec.com.eldair;

import java.util.List;

/**
 * Lets callers replace an adapter's whole item list in one call.
 */
public interface ItemsUpdatable {
    void setItems(List items);
}
