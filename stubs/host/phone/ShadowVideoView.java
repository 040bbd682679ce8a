/* Stand-in for the phone's VideoView: opens the video in a MediaPlayer once the view is up (from the main looper, as when its surface appears) and drives that player. */
package phone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;

@Implements(VideoView.class)
public class ShadowVideoView extends ShadowSurfaceView {

    @RealObject
    private VideoView view;

    /**
     * Opening is posted to the main looper instead of waiting for the surface to be created, as
     * the real VideoView does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable open = this::open;
    private Uri uri;
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    @Implementation
    protected void setVideoURI(Uri uri) {
        closePlayer();
        this.uri = uri;
        seekWhenPrepared = 0;
        handler.post(open);
    }

    private void open() {
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            int seek = seekWhenPrepared;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (seek != 0) {
                seekTo(seek);
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        // Always reports the error as handled. The real VideoView shows an error dialog when no
        // listener handles it, and this stub never does.
        player.setOnErrorListener((mp, what, extra) -> {
            startWhenPrepared = false;
            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }
            return true;
        });
        try {
            player.setDataSource(view.getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void closePlayer() {
        handler.removeCallbacks(open);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Implementation
    protected void start() {
        if (prepared) {
            player.start();
        }
        startWhenPrepared = true;
    }

    @Implementation
    protected void pause() {
        if (prepared) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    @Implementation
    protected void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Implementation
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Implementation
    protected int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Implementation
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Implementation
    protected void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        closePlayer();
        startWhenPrepared = false;
    }

    /** Opens the video again after stopPlayback, as the phone does when the view comes back. */
    @Implementation
    protected void resume() {
        if (player == null && uri != null) {
            handler.removeCallbacks(open);
            handler.post(open);
        }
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
}
