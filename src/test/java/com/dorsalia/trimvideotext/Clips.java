/*
 * Produces small mp4 clips for tests and reads back what FFmpeg finds in a file. video records a
 * fixed number of frames at FPS, each filled with one colour that changes over time, and
 * optionally adds one frame's worth of a sine tone after each picture frame so the sound lasts as
 * long as the picture. probe opens a file with a grabber and always releases it, even when reading
 * fails.
 */
package com.dorsalia.trimvideotext;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/** Short test clips made with FFmpeg, and what FFmpeg reads back from a file. */
final class Clips {

    static final int FPS = 25;
    static final int RATE = 44100;

    private Clips() {
    }

    /**
     * Writes an mp4 whose frames are one colour that brightens with time (so frames differ),
     * with a 440 Hz tone when audio is asked for.
     */
    static File video(File file, int width, int height, double seconds, boolean audio) throws Exception {
        file.getParentFile().mkdirs();
        // Asks for one audio channel when audio is wanted and none otherwise.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height, audio ? 1 : 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.setFrameRate(FPS);
        recorder.setVideoQuality(1);
        if (audio) {
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(RATE);
        }
        recorder.start();
        // The frame count is the duration times the frame rate: for example 10 s at 25 fps gives
        // 250 frames.
        int frames = (int) Math.round(seconds * FPS);
        Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
        ByteBuffer pixels = (ByteBuffer) frame.image[0];
        for (int i = 0; i < frames; i++) {
            // The first channel rises from 40 on the first frame to 240 on the last. Math.max(1,
            // …) avoids division by zero for a clip with a single frame. Example: with 250 frames,
            // frame 124 gets 40 + 24800 / 249 = 139.
            byte level = (byte) (40 + 200 * i / Math.max(1, frames - 1));
            for (int p = 0; p < pixels.capacity(); p += 3) {
                pixels.put(p, level);
                pixels.put(p + 1, (byte) 60);
                pixels.put(p + 2, (byte) (255 - level));
            }
            recorder.record(frame);
            if (audio) {
                // 44100 / 25 = 1764 samples per video frame, so the audio track keeps pace with
                // the picture.
                short[] tone = new short[RATE / FPS];
                for (int s = 0; s < tone.length; s++) {
                    // The sample index keeps counting across frames (i × 1764 + s), so the tone
                    // continues without a jump at frame boundaries.
                    tone[s] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i * tone.length + s) / RATE));
                }
                recorder.recordSamples(RATE, 1, ShortBuffer.wrap(tone));
            }
        }
        recorder.stop();
        recorder.release();
        return file;
    }

    /** The file's length in ms, its frame width and height, and its audio channels. */
    static long[] probe(File file) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file);
        grabber.start();
        try {
            // getLengthInTime reports microseconds, so dividing by 1000 yields the ms that the
            // tests compare against.
            return new long[] {grabber.getLengthInTime() / 1000, grabber.getImageWidth(),
                    grabber.getImageHeight(), grabber.getAudioChannels()};
        } finally {
            grabber.stop();
            grabber.release();
        }
    }
}
