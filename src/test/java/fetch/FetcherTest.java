/*
 * Runs each fetcher factory under Robolectric with one shared Options, asking it to create a
 * fetcher for a piece of data and then fetching. In-memory bitmaps and drawables come back as
 * drawable results. Byte buffers, asset URIs and files come back as source results carrying their
 * bytes, a MIME type and whether they came from memory or disk. A factory returns null for data it
 * does not handle.
 */
package fetch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import imagesource.DataSource;
import request.Options;

@RunWith(RobolectricTestRunner.class)
// plain Application: these library parts need none of the app's
@Config(application = android.app.Application.class)
public class FetcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The 64x32 size is the box that a drawable without its own size is fitted into, and
     * FIT_CENTER keeps the aspect ratio while fitting.
     */
    private final Options options = new Options(context, Bitmap.Config.ARGB_8888, new Size(64, 32), ImageView.ScaleType.FIT_CENTER, false);

    @Test
    public void bitmapIsWrappedAsIs() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DrawableFetchResult result = (DrawableFetchResult) new BitmapFetcher.Factory().create(bitmap, options, null).fetch(null);
        // The same Bitmap instance is wrapped, with no copy and no resizing, so isSampled stays
        // false.
        assertSame(bitmap, ((BitmapDrawable) result.drawable).getBitmap());
        assertFalse(result.isSampled);
        assertEquals(DataSource.MEMORY, result.dataSource);
    }

    @Test
    public void byteBufferIsCopiedAndRewound() throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3});
        SourceFetchResult result = (SourceFetchResult) new ByteBufferFetcher.Factory().create(buffer, options, null).fetch(null);
        assertArrayEquals(new byte[]{1, 2, 3}, result.source.source().readByteArray());
        // The buffer's position is still 0 after its bytes were read out, so the caller's buffer
        // is left as it was given.
        assertEquals(0, buffer.position());
        assertNull(result.mimeType);
        assertEquals(DataSource.MEMORY, result.dataSource);
    }

    @Test
    public void assetUriIsOpenedFromAssets() throws Exception {
        ContentUriFetcher.Factory factory = new ContentUriFetcher.Factory();
        // A file URI outside android_asset is declined: the factory returns null instead of a
        // fetcher.
        assertNull(factory.create(Uri.parse("file:///sdcard/images/a.png"), options, null));
        String name = "images/android-logo-mask.png";
        SourceFetchResult result = (SourceFetchResult) factory.create(Uri.parse("file:///android_asset/" + name), options, null).fetch(null);
        // The whole asset is read: the byte count equals what AssetManager reports as available
        // for the same asset.
        assertEquals(context.getAssets().open(name).available(), result.source.source().readByteArray().length);
        assertEquals(name, result.source.metadata.fileName);
        assertEquals("image/png", result.mimeType);
        assertEquals(DataSource.DISK, result.dataSource);
    }

    @Test
    public void vectorDrawablesAreRenderedOthersKept() {
        DrawableFetchResult result = (DrawableFetchResult) new DrawableFetcher.Factory().create(new VectorDrawable(), options, null).fetch(null);
        Bitmap bitmap = ((BitmapDrawable) result.drawable).getBitmap();
        // no intrinsic size: 512x512, fitted into 64x32
        assertEquals(32, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        assertTrue(result.isSampled);
        ColorDrawable color = new ColorDrawable(0xFF00FF00);
        result = (DrawableFetchResult) new DrawableFetcher.Factory().create(color, options, null).fetch(null);
        // Any other drawable is returned as the same instance, unscaled.
        assertSame(color, result.drawable);
        assertFalse(result.isSampled);
    }

    @Test
    public void fileIsReadFromDisk() throws Exception {
        File file = File.createTempFile("img", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        SourceFetchResult result = (SourceFetchResult) new FileFetcher.Factory().create(file, options, null).fetch(null);
        assertArrayEquals(new byte[]{9, 8, 7}, result.source.source().readByteArray());
        // The bytes 9, 8, 7 are not a PNG, so the image/png type comes from the .png name, not
        // from the content.
        assertEquals("image/png", result.mimeType);
        assertEquals(DataSource.DISK, result.dataSource);
    }
}
