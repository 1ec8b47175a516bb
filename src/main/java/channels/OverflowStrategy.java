package channels;

/**
 * What a buffered flow does when its buffer is full: SUSPEND waits for room.
 */
public enum OverflowStrategy {
    /**
     * The only value, so a full buffer always makes the sender wait and never drops an element.
     */
    SUSPEND
}
