/*
 * Round-trips one a_2 built from a URN string, a null, 3000, -42 and three bytes: the bytes from
 * c.a are read back by b_2.b from a larger flipped buffer, and every field must match, the null
 * now an empty string.
 */
package pa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import org.junit.Test;

public class EventMessageTest {

    @Test
    public void encodedMessageDecodesBack() {
        byte[] data = {5, 0, 6};
        byte[] bytes = new c().a(new a_2("urn:scte:scte35:2014:bin", null, 3000L, -42L, data));
        // the buffer may be larger than the message: only limit bytes count
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 4);
        buffer.put(bytes).flip();
        a_2 decoded = (a_2) new b_2().b(new na.b_2(), buffer).a[0];
        assertEquals("urn:scte:scte35:2014:bin", decoded.a);
        assertEquals("", decoded.b);
        assertEquals(3000L, decoded.c);
        assertEquals(-42L, decoded.d);
        assertArrayEquals(data, decoded.e);
    }
}
