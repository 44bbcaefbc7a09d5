/*
 * Holds the settings for one video recording: output file, CamcorderProfile quality (high by
 * default), and size and duration limits (zero by default). Only the package-private Builder
 * writes them, onto one instance that build returns.
 */
package camera.old.cwac.cam2;

import android.media.CamcorderProfile;

import java.io.File;

public class VideoTransaction {

    File outputPath;
    int quality = CamcorderProfile.QUALITY_HIGH;
    int sizeLimit = 0;
    int durationLimit = 0;

    private VideoTransaction() {
    }

    public File getOutputPath() {
        return outputPath;
    }

    public int getQuality() {
        return (quality);
    }

    public int getSizeLimit() {
        return (sizeLimit);
    }

    public int getDurationLimit() {
        return (durationLimit);
    }

    public static class Builder {
        VideoTransaction result = new VideoTransaction();

        /**
         * Returns the same instance every time, so builder calls made after build still change a
         * transaction already handed out.
         */
        VideoTransaction build() {
            return (result);
        }

        Builder to(File outputPath) {
            result.outputPath = outputPath;
            return this;
        }

        Builder quality(int quality) {
            result.quality = quality;
            return this;
        }

        Builder sizeLimit(int bytes) {
            result.sizeLimit = bytes;
            return this;
        }

        Builder durationLimit(int milliseconds) {
            result.durationLimit = milliseconds;
            return this;
        }
    }
}
