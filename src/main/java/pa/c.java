/*
 * Turns an a_2 entry into bytes: a and b as zero-terminated strings (a null b becomes empty), c
 * and d as big-endian 8-byte longs, then the raw bytes of e. One stream is reused and reset on
 * every call.
 */
package pa;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class c {
    private final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
    private final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

    // Writes the string followed by a terminating zero byte.
    private static void writeNullTerminatedString(DataOutputStream stream, String value) throws IOException {
        // writeBytes keeps only the low byte of each char. For example, a = "x" and b = null give
        // 2 + 1 + 16 = 19 bytes before e.
        stream.writeBytes(value);
        stream.writeByte(0);
    }

    public byte[] a(a_2 entry) {
        byteArrayOutputStream.reset();
        try {
            writeNullTerminatedString(dataOutputStream, entry.a);
            String value = entry.b;
            if (value == null) {
                value = "";
            }
            writeNullTerminatedString(dataOutputStream, value);
            dataOutputStream.writeLong(entry.c);
            dataOutputStream.writeLong(entry.d);
            dataOutputStream.write(entry.e);
            dataOutputStream.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
