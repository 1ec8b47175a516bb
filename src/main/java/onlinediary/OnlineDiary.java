package onlinediary;

/**
 * Marks a diary session that takes its grades from another source. GradesActivity tests the
 * session with instanceof.
 */
public interface OnlineDiary {
}
