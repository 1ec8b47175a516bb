package na;

import d9.v_2;

import java.nio.ByteBuffer;

/**
 * A metadata decoder that decodes the whole of one buffer at a time.
 */
public abstract class c {
    /**
     * Called once per buffer; the returned object holds every entry decoded from it.
     */
    protected abstract v_2 b(b_2 inputBuffer, ByteBuffer buffer);
}
