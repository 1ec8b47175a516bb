/*
 * Parses one a_2 entry from the buffer's backing array up to its limit. It reads two strings, two
 * longs and a copied byte range, in the order that pa.c's a method writes them.
 */
package pa;

import d9.v_2;

import g9.d0_2;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes a buffer into a {@link v_2} holding a single {@link a_2} entry.
 */
public final class b_2 extends na.c {
    @Override
    protected v_2 b(na.b_2 inputBuffer, ByteBuffer buffer) {
        // array() needs an array-backed buffer. The limit, not the capacity, bounds the parsed
        // data.
        byte[] bufferArray = buffer.array();
        int bufferLength = buffer.limit();
        v_2.a_2 entry = c(new d0_2(bufferArray, bufferLength));
        return new v_2(new v_2.a_2[]{entry});
    }

    public a_2 c(d0_2 in) {
        final String schemeIdUri = g9.a_2.e(in.B());
        final String value = g9.a_2.e(in.B());
        final long durationMs = in.A();
        final long id = in.A();
        final byte[] messageData = Arrays.copyOfRange(in.e(), in.f(), in.g());
        return new a_2(schemeIdUri, value, durationMs, id, messageData);
    }
}
