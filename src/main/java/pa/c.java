package pa;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class c {
    private final ByteArrayOutputStream a = new ByteArrayOutputStream(512);
    private final DataOutputStream b = new DataOutputStream(a);

    // Writes the string followed by a terminating zero byte.
    private static void b(DataOutputStream stream, String value) throws IOException {
        stream.writeBytes(value);
        stream.writeByte(0);
    }

    public byte[] a(a_2 entry) {
        a.reset();
        try {
            b(b, entry.a);
            String value = entry.b;
            if (value == null) {
                value = "";
            }
            b(b, value);
            b.writeLong(entry.c);
            b.writeLong(entry.d);
            b.write(entry.e);
            b.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return a.toByteArray();
    }
}
