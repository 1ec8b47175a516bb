package pa;

import d9.v_2;

/**
 * An event message: scheme id uri, value, duration in ms, id and message data.
 */
public final class a_2 implements v_2.a_2 {

    public final String a;
    public final String b;
    public final long c;
    public final long d;
    public final byte[] e;

    /**
     * The fields a to e hold the arguments in order: scheme id uri, value, duration in ms, id and
     * message data.
     */
    public a_2(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.a = schemeIdUri;
        this.b = value;
        this.c = durationMs;
        this.d = id;
        this.e = messageData;
    }
}
