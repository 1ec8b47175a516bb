package g9;

import java.nio.charset.StandardCharsets;

/**
 * Reads values in order from the first limit bytes of an array.
 */
public final class d0_2 {

    private final byte[] data;
    private final int limit;
    private int position;

    public d0_2(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public byte[] e() {
        return this.data;
    }

    public int f() {
        return this.position;
    }

    public int g() {
        return this.limit;
    }

    /**
     * Reads a big-endian 8-byte long.
     */
    public long A() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Reads eight bytes from position without consulting limit. For example, bytes 00 00
            // 00 00 00 00 01 00 give 256.
            value = (value << 8) | (this.data[this.position++] & 0xFF);
        }
        return value;
    }

    /**
     * Reads a UTF-8 string up to the next zero byte or the limit and steps past the zero. Returns
     * null when no bytes are left.
     */
    public String B() {
        if (this.position >= this.limit) {
            return null;
        }
        int end = this.position;
        while (end < this.limit && this.data[end] != 0) {
            end++;
        }
        String value = new String(this.data, this.position, end - this.position, StandardCharsets.UTF_8);
        // When there is no zero before limit, position stops at limit, so the next call returns
        // null.
        this.position = end < this.limit ? end + 1 : end;
        return value;
    }
}
