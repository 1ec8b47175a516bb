/*
 * Fetcher for a ByteBuffer in memory: fetch copies the buffer's remaining bytes into an okio
 * Buffer and wraps that as an image source with no MIME type, reported as coming from memory.
 */
package fetch;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import imagesource.DataSource;
import imagesource.ImageSources;

import kotlin.coroutines.Continuation;

import loading.Loader;

import request.Options;

public final class ByteBufferFetcher implements Fetcher {
    private final ByteBuffer buffer;
    private final Options options;

    public ByteBufferFetcher(ByteBuffer byteBuffer, Options options) {
        this.buffer = byteBuffer;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        okio.Buffer data;
        try {
            data = new okio.Buffer();
            // Writing reads the ByteBuffer from its position up to its limit and advances the
            // position.
            data.write(this.buffer);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because fetch declares no checked exceptions.
            throw new RuntimeException(e);
        } finally {
            ((Buffer) this.buffer).position(0);
        }
        return new SourceFetchResult(ImageSources.ofBuffer(data, this.options.getContext()), null, DataSource.MEMORY);
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options options, Loader loader) {
            return createForBuffer((ByteBuffer) data, options, loader);
        }

        public Fetcher createForBuffer(ByteBuffer byteBuffer, Options options, Loader loader) {
            return new ByteBufferFetcher(byteBuffer, options);
        }
    }
}
