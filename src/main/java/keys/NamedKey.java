package keys;

/**
 * A key told apart by identity; the name says what it is for.
 */
public final class NamedKey {

    public final String name;

    public NamedKey(String name) {
        // Two keys with the same name are still different keys, because equality is identity.
        this.name = name;
    }
}
