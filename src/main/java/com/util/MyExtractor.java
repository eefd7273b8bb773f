/*
 * Wraps one MediaExtractor opened on a file path. The constructor records the first video track
 * and the first audio track, and readBuffer pulls samples from whichever of the two the caller
 * asks for. Only one track is selected at a time, so switching between video and audio restarts
 * each track from its beginning. Call release when done; the extractor cannot be used afterwards.
 */
package com.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaExtractor 封装：找出一个文件的音频轨和视频轨，按轨道逐帧读取
 */
public class MyExtractor {
    private MediaExtractor mediaExtractor;
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    /** Track selected at present, -1 before the first read. */
    private int selectedTrack = -1;
    private long curSampleTime;
    private int curSampleFlags;

    public MyExtractor(String path) throws IOException {
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(path);
        int count = mediaExtractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // A track with no MIME type is skipped instead of making the constructor fail.
            if (mime == null) {
                continue;
            }
            // Only the first track of each kind is kept; later tracks of the same kind are
            // ignored.
            if (mime.startsWith("video/") && videoTrackIndex < 0) {
                videoTrackIndex = i;
                videoFormat = format;
            } else if (mime.startsWith("audio/") && audioTrackIndex < 0) {
                audioTrackIndex = i;
                audioFormat = format;
            }
        }
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    /**
     * Reads the next sample of the video (or audio) track into buffer, from the start of the track
     * when switching tracks. The sample's time and flags are kept for getCurSampleTime and
     * getCurSampleFlags.
     *
     * @return the sample size; 0 or less at the end of the track or when the file has no such track
     */
    public int readBuffer(ByteBuffer buffer, boolean video) {
        int track = video ? videoTrackIndex : audioTrackIndex;
        if (track < 0) {
            return -1;
        }
        if (selectedTrack != track) {
            if (selectedTrack >= 0) {
                mediaExtractor.unselectTrack(selectedTrack);
            }
            mediaExtractor.selectTrack(track);
            // Seeking to 0 after the switch makes the newly selected track start from its first
            // sync sample.
            mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            selectedTrack = track;
        }
        buffer.clear();
        int size = mediaExtractor.readSampleData(buffer, 0);
        // A negative size means no more samples. The time and flags keep the previous sample's
        // values.
        if (size < 0) {
            return size;
        }
        curSampleTime = mediaExtractor.getSampleTime();
        curSampleFlags = mediaExtractor.getSampleFlags();
        // advance moves on only after the time and flags are read, because those describe the
        // current sample.
        mediaExtractor.advance();
        return size;
    }

    public long getCurSampleTime() {
        return curSampleTime;
    }

    public int getCurSampleFlags() {
        return curSampleFlags;
    }

    public void release() {
        mediaExtractor.release();
    }
}
