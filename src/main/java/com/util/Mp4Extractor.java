/*
 * Builds an MPEG-4 file from the audio track of one file and the video track of another using
 * MediaMuxer. All video samples are copied first, then all audio samples, through one shared
 * buffer and BufferInfo. Each sample's time and flags come from its own extractor.
 */
package com.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class Mp4Extractor {
    public static void mixerVoice2Video(String videoPath, String voicePath, String outputPath) throws Exception {
        MyExtractor voiceM = new MyExtractor(voicePath);
        MyExtractor videoM = new MyExtractor(videoPath);

        //获取音频与视频轨道对应的format
        MediaFormat voiceFormat = voiceM.getAudioFormat();
        MediaFormat videoFormat = videoM.getVideoFormat();

        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Both tracks must be added before start, since MediaMuxer accepts no new tracks
        // afterwards.
        int audioTrackIndex = muxer.addTrack(voiceFormat);
        int videoTrackIndex = muxer.addTrack(videoFormat);
        muxer.start();

        //音视频共用的buffer
        ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (; ; ) {
            int len= videoM.readBuffer(byteBuffer, true);
            // A length of 0 or less ends the video copy.
            if(len<=0){
              break;
            }
            info.offset = 0;
            info.size = len;
            // Timestamp and flags belong to the sample just read.
            info.presentationTimeUs =videoM.getCurSampleTime();
            info.flags = videoM.getCurSampleFlags();
            muxer.writeSampleData(videoTrackIndex, byteBuffer, info);
        }
        for (; ; ) {
            int len= voiceM.readBuffer(byteBuffer, false);
            // As with video, a length of 0 or less ends the audio copy.
            if(len<=0){
                break;
            }
            info.offset = 0;
            info.size = len;
            info.presentationTimeUs =voiceM.getCurSampleTime();
            info.flags = voiceM.getCurSampleFlags();
            muxer.writeSampleData(audioTrackIndex, byteBuffer, info);
        }
        voiceM.release();
        videoM.release();
        // The muxer is stopped only after both tracks are fully written, which finalizes the
        // output file.
        muxer.stop();
        muxer.release();
    }
}
