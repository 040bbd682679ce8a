/* Stand-in for the phone's MediaMetadataRetriever: metadata and frames of the real file, computed with FFmpeg. */
package phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private String path;
    private FFmpegFrameGrabber grabber;

    @Implementation
    protected void setDataSource(String path) {
        open("file".equals(Uri.parse(path).getScheme()) ? Uri.parse(path).getPath() : path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        open(MediaFile.path(context, uri));
    }

    /** A descriptor (as Glide hands over) is traced back to its file. */
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        int number = ReflectionHelpers.getField(fd, "fd");
        try {
            open(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void open(String path) {
        if (path == null || MediaFile.probe(path) == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        release();
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        MediaFile media = MediaFile.probe(path);
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(media.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return media.hasVideo ? String.valueOf(media.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return media.hasVideo ? String.valueOf(media.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return media.hasVideo ? String.valueOf(media.rotation) : null;
            // Any other key, such as title or mime type, gives null in this stub, where Android
            // returns the file's value when it has one.
            default:
                return null;
        }
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        // Always null here, even for a file with cover art, unlike Android, which returns the
        // embedded picture's bytes.
        return null;
    }

    /**
     * Every getFrameAtTime and getScaledFrameAtTime form ends here: the frame at timeUs (the first
     * one for a negative time), turned upright as the phone does, and fitted inside dstWidth x
     * dstHeight when those are given. Null when the file has no frame there.
     */
    @Implementation
    protected synchronized Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        try {
            if (grabber == null) {
                grabber = new FFmpegFrameGrabber(path);
                grabber.setPixelFormat(avutil.AV_PIX_FMT_BGRA);
                grabber.start();
            }
            // The option argument and params are ignored, so the frame is whichever one the
            // grabber reaches at this time, not the previous, next or closest sync frame that
            // Android picks by option; a negative time gives the first frame, where Android may
            // return any frame it considers representative.
            grabber.setTimestamp(Math.max(0, timeUs));
            Frame frame = grabber.grabImage();
            if (frame == null) {
                return null;
            }
            ByteBuffer pixels = (ByteBuffer) frame.image[0];
            int[] colors = new int[frame.imageWidth * frame.imageHeight];
            for (int y = 0; y < frame.imageHeight; y++) {
                for (int x = 0; x < frame.imageWidth; x++) {
                    int i = y * frame.imageStride + x * 4;
                    colors[y * frame.imageWidth + x] = (pixels.get(i + 3) & 0xff) << 24 | (pixels.get(i + 2) & 0xff) << 16
                            | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i) & 0xff);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(colors, frame.imageWidth, frame.imageHeight, Bitmap.Config.ARGB_8888);
            int rotation = MediaFile.probe(path).rotation;
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (dstWidth > 0 && dstHeight > 0) {
                float scale = Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (FrameGrabber.Exception e) {
            return null;
        }
    }

    @Implementation
    protected synchronized void release() {
        if (grabber != null) {
            try {
                grabber.close();
            } catch (FrameGrabber.Exception e) {
                throw new RuntimeException(e);
            }
            grabber = null;
        }
        path = null;
    }
}
