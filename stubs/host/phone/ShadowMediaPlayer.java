/* Stand-in for the phone's MediaPlayer: learns the real file's length and picture size, reports from the main looper, and plays on the Robolectric clock. */
package phone;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPlayerBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowMediaPlayer extends ShadowPlayerBase {

    @RealObject
    private MediaPlayer player;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private String path;
    private MediaFile media;
    private boolean playing;
    private int position;
    private long startedAt;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    @Implementation
    protected static MediaPlayer create(Context context, Uri uri) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
            return player;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        open("file".equals(Uri.parse(path).getScheme()) ? Uri.parse(path).getPath() : path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) throws IOException {
        open(MediaFile.path(context, uri));
    }

    private void open(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.path = path;
    }

    /** Reads the file now; onVideoSizeChanged and onPrepared follow from the main looper, to listeners set even after this call. */
    @Implementation
    protected void prepare() throws IOException {
        if (path == null) {
            throw new IllegalStateException("prepare called before setDataSource");
        }
        media = MediaFile.probe(path);
        if (media == null) {
            throw new IOException("Prepare failed.: status=0x1");
        }
        handler.post(this::prepared);
    }

    @Implementation
    protected void prepareAsync() {
        if (path == null) {
            throw new IllegalStateException("prepareAsync called before setDataSource");
        }
        media = MediaFile.probe(path);
        handler.post(media != null ? this::prepared : this::failed);
    }

    private void prepared() {
        if (videoSizeChangedListener != null) {
            boolean upright = media.rotation % 180 == 0;
            videoSizeChangedListener.onVideoSizeChanged(player, upright ? media.width : media.height,
                    upright ? media.height : media.width);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(player);
        }
    }

    private void failed() {
        if ((errorListener == null
                || !errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED))
                && completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    @Implementation
    protected void start() {
        if (media == null) {
            throw new IllegalStateException("start called before prepare");
        }
        if (playing) {
            return;
        }
        if (position >= media.durationMs) {
            position = 0;
        }
        playing = true;
        // Nothing is decoded or drawn: the position only follows SystemClock, so a surface or
        // display given to this player shows no picture.
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, media.durationMs - position);
    }

    @Implementation
    protected void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Implementation
    protected void stop() {
        pause();
        position = 0;
    }

    @Implementation
    protected void seekTo(int msec) {
        // The seek takes effect at once and no seek-complete callback follows, unlike Android,
        // which seeks asynchronously and then calls OnSeekCompleteListener.
        position = (int) Math.max(0, Math.min(msec, media.durationMs));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, media.durationMs - position);
        }
    }

    private void complete() {
        position = (int) media.durationMs;
        playing = false;
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    @Implementation
    protected int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(media.durationMs, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Implementation
    protected int getDuration() {
        return media == null ? 0 : (int) media.durationMs;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected void reset() {
        handler.removeCallbacksAndMessages(null);
        path = null;
        media = null;
        playing = false;
        position = 0;
    }

    @Implementation
    protected void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        videoSizeChangedListener = null;
    }

    @Implementation
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Implementation
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Implementation
    protected void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Implementation
    protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }
}
