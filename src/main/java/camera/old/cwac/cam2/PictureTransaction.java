/*
 * Collects an ordered list of ImageProcessor steps and a shared Bundle of properties for one
 * picture. The Builder fills both. process then runs every step in insertion order against the
 * same ImageContext, passing the transaction so steps can read the properties.
 */
package camera.old.cwac.cam2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class PictureTransaction {
    private ArrayList<ImageProcessor> processors = new ArrayList<>();
    private Bundle props = new Bundle();

    private PictureTransaction() {
    }

    ImageContext process(ImageContext ctxt) {
        for (ImageProcessor p : processors) {
            p.process(this, ctxt);
        }

        return(ctxt);
    }

    ImageProcessor findProcessorByTag(String tag) {
        for (ImageProcessor p : processors) {
            if (p.getTag().equals(tag)) {
                return p;
            }
        }

        return null;
    }

    public Bundle getProperties() {
        return props;
    }

    public static class Builder {
        private PictureTransaction result = new PictureTransaction();

        public PictureTransaction build() {
            return (result);
        }

        public Builder append(ImageProcessor proc) {
            result.processors.add(proc);
            return (this);
        }

        public Builder toUri(Context ctxt, Uri output, boolean updateMediaStore) {
            // Looking the writer up by its canonical class name keeps repeated toUri calls from
            // adding a second JPEGWriter. The cast assumes any processor carrying that tag is a
            // JPEGWriter.
            JPEGWriter jpeg = (JPEGWriter)result.findProcessorByTag(JPEGWriter.class.getCanonicalName());
            if (jpeg == null) {
                append(new JPEGWriter(ctxt));
            }

            result.getProperties().putParcelable("output", output);
            result.getProperties().putBoolean("update", updateMediaStore);

            return(this);
        }
    }
}
