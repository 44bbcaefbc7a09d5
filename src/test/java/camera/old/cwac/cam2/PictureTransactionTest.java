/*
 * Robolectric tests of how a PictureTransaction, built by its Builder, writes the bytes held in an
 * ImageContext to a Uri target. The first test checks that a file Uri gets the exact bytes and
 * that its path reaches the media scanner when the last toUri argument is true. The second test
 * checks that a second toUri call replaces the first target, so only the content Uri receives the
 * bytes.
 */
package camera.old.cwac.cam2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PictureTransactionTest {
    private final Context ctxt = RuntimeEnvironment.getApplication();
    /**
     * The tests only compare these bytes for equality, so the middle bytes need not form a real
     * image.
     */
    private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void writesTheJpegToTheOutputFileAndScansIt() throws Exception {
        // The test never creates the pics folder, so the assertion below only passes if writing
        // creates it.
        File out = new File(ctxt.getCacheDir(), "pics/shot.jpg");
        PictureTransaction xact = new PictureTransaction.Builder().toUri(ctxt, Uri.fromFile(out), true).build();
        xact.process(new ImageContext(jpeg));

        assertArrayEquals(jpeg, Files.readAllBytes(out.toPath()));
        // The shadow media scanner records every path handed to it, and the first recorded path
        // must be the output file's path.
        assertEquals(out.getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    @Test
    public void aSecondToUriRetargetsTheOneWriter() {
        File first = new File(ctxt.getCacheDir(), "first.jpg");
        Uri content = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Robolectric's content resolver hands this in-memory stream to whoever opens an output
        // stream for the content Uri, so the written bytes can be read back without a provider.
        shadowOf(ctxt.getContentResolver()).registerOutputStream(content, stream);

        new PictureTransaction.Builder().toUri(ctxt, Uri.fromFile(first), false)
                .toUri(ctxt, content, false).build().process(new ImageContext(jpeg));

        assertArrayEquals(jpeg, stream.toByteArray());
        // The first target was replaced before build, so nothing may be written at it.
        assertFalse(first.exists());
    }
}
