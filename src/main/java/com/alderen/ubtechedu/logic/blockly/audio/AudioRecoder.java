/*
 * Records microphone audio to a file through one shared instance, using either Android's
 * MediaRecorder or the AAC encoder library. startRecod drops calls within 500 ms of the previous
 * start. It then sends tablets from the two matched manufacturers to the library and everything
 * else to MediaRecorder. Both paths store the target path in fileName, which getKey and the error
 * listener read later. stopRecod repeats the manufacturer check to pick what to shut down. When
 * MediaRecorder setup fails or the recorder reports an error, the folder holding the target file
 * is deleted.
 */
package com.alderen.ubtechedu.logic.blockly.audio;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.alderen.ubtechedu.Channel;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.AndroidManufacturer;
import com.alderen.ubtechedu.base.log.Log;

import java.io.File;
import java.io.IOException;

import lwx.linin.aac.AAC;

import org.apache.commons.io.FileUtils;

/**
 * 录音api
 */

public class AudioRecoder {

    private final String TAG = getClass().getSimpleName();
    /**
     * This is non-null only while a MediaRecorder session is open; release() nulls it.
     */
    private MediaRecorder recorder;
    private static AudioRecoder audioRecoder;
    private String fileName;//文件路径
    /**
     * The library encoder is set only by aacLibRecord, and stopRecod stops and clears it.
     */
    private AAC aac;
    /**
     * Only aacLibRecord reads this; the MediaRecorder path sets its own 8000 Hz rate.
     */
    private int sampleRateInHz = 16000;//音频的采样频率
    private long lastRecordTime = 0;//记录最后一次开始录音的时间

    private AudioRecoder() {
    }

    public static AudioRecoder getInstance() {
        // The instance is created lazily. The second null check inside the lock stops a thread
        // that waited on the lock from creating another instance.
        if (audioRecoder == null) {
            synchronized (AudioRecoder.class) {
                if (audioRecoder == null) {
                    audioRecoder = new AudioRecoder();
                }
            }
        }
        return audioRecoder;
    }

    /**
     * 开始录音
     *
     * @param fileName 录音保存的路径
     */
    public boolean startRecod(String fileName) {
        boolean isSuccess = false;
        long currentTime = System.currentTimeMillis();//系统当前的时间戳
        // lastRecordTime starts at 0, so the first call always passes. A call 300 ms after a start
        // returns false without touching any recorder, while one at 600 ms proceeds.
        if (currentTime - lastRecordTime < 500) {//距上次开始录音不足500ms时忽略
            return isSuccess;
        }
        Log.i(TAG, "调用录音：" + fileName);
        // The time is stamped before recording is tried, so even a failed start blocks another
        // start for 500 ms.
        lastRecordTime = currentTime;
        // For the two matched manufacturers, tablets take the library encoder and phones take
        // MediaRecorder; all other devices use MediaRecorder.
        if (AndroidManufacturer.match("samsung") || AndroidManufacturer.match("asus"))//三星和华硕平板用编码库
            isSuccess = MyApplication.getApplication().isTablet() ? aacLibRecord(fileName) : aacRecord(fileName);
        else
            isSuccess = aacRecord(fileName);
        return isSuccess;
    }

    /**
     * 结束录音
     */
    public void stopRecod() {
        // This uses the same manufacturer check as startRecod. aac is nulled after stop, so a
        // repeated call does nothing.
        if (AndroidManufacturer.match("samsung") || AndroidManufacturer.match("asus")) {//三星和华硕用编码库
            if (aac != null) {
                aac.stop();
                aac = null;
            }
        } else {
            release();
        }
    }

    public void release() {
        // Does nothing when no recorder is open. An IllegalStateException from release is only
        // printed, and the finally block still clears the field so the next start begins fresh.
        if (recorder != null) {
            try {
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                recorder = null;
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 根据文件名获取key值（去掉目录和扩展名）
     */
    public String getKey() {
        // Returns null before any start has set fileName.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // "/x/rec/a1.aac" gives "a1.aac" and then "a1". A path without a separator keeps the whole
        // name, because lastIndexOf returns -1. The name must contain a '.' for the second
        // substring to work.
        String str = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
        return str.substring(0, str.lastIndexOf("."));
    }

    /**
     * 用系统MediaRecorder录制aac音频
     *
     * @param fileName 文件路径
     * @return true: 录音成功，false: 录音失败
     */
    private boolean aacRecord(String fileName) {
        boolean isSuccess = false;
        try {
            // Any earlier MediaRecorder is freed first, so starting twice without a stop does not
            // leave the old one open.
            release();
            File file = new File(fileName);
            File parent = file.getParentFile();
            // fileName must include a directory, because getParentFile() is null for a bare name.
            if (!parent.exists())
                parent.mkdirs();
            // Set before the recorder is built so that the error listener and getKey see this
            // path.
            this.fileName = fileName;
            recorder = new MediaRecorder();
            // 设置音频的录制的声音来源 (此处为手机的麦克风)
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置需要录制的音频格式(封装格式)。
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            // 设置音频的编码格式，此设置需要在 setOutputFormat 之后，prepare() 之前
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // Records in mono at 8000 Hz, whatever sampleRateInHz holds.
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(fileName);

            // The listeners are attached before start so that errors and info events during
            // recording reach them.
            recorder.setOnErrorListener(new RecorderOnErrorListener());
            recorder.setOnInfoListener(new RecorderInfoListener());

            // prepare must succeed before start. prepare can throw IOException, and either call
            // can throw IllegalStateException; both are caught below.
            recorder.prepare();
            recorder.start();
            isSuccess = true;
        } catch (IOException e) {
            // On failure the whole parent folder is deleted, the half-built recorder is released,
            // and false is returned.
            onRecordFailed(fileName);
            e.printStackTrace();
            release();
            Log.e("Audio", "prepare() failed");
        } catch (IllegalStateException e) {
            onRecordFailed(fileName);
            e.printStackTrace();
            release();
            Log.e("Audio", "prepare() failed");
        }
        return isSuccess;
    }

    /**
     * 用编码库录制aac音频
     *
     * @param fileName 文件路径
     * @return true: 录音成功，false: 录音失败
     */
    private boolean aacLibRecord(String fileName) {
        // Always returns true. The encoder gets the path and the 16000 Hz sampleRateInHz before
        // start.
        this.fileName = fileName;
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (!parent.exists())
            parent.mkdirs();
        aac = new AAC(fileName);
        aac.sampleRateInHz(sampleRateInHz);
        aac.start();
        return true;
    }

    /**
     * 录音失败,删除文件所在目录
     *
     * @param fileName 文件路径
     */
    private void onRecordFailed(String fileName) {
        // Deletes the parent directory with everything in it, not only the file, so each recording
        // path is expected to sit in its own folder.
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent.exists()) {
            try {
                FileUtils.deleteDirectory(parent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 录音监听器
     */
    private class RecorderInfoListener implements android.media.MediaRecorder.OnInfoListener {

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Every case only logs; none stops or releases the recorder.
            switch (what) {

                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED://录音时间到
                    Log.e(TAG, "OnInfo: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                    break;
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED://录音文件达上限
                    Log.e(TAG, "OnInfo: MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
                    break;
                case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN://未知的错误
                    Log.e(TAG, "OnInfo: MEDIA_RECORDER_INFO_UNKNOWN");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 录音异常监听器
     */
    private class RecorderOnErrorListener implements MediaRecorder.OnErrorListener {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Uses the outer fileName, which is the path from the latest start, rather than
            // anything from the recorder passed in.
            Log.e(TAG, "录音失败：what=" + what + " extra=" + extra);
            File file = new File(fileName);
            // Unlike onRecordFailed, the folder is removed only when the file itself exists.
            if (file.exists()) {
                try {
                    FileUtils.deleteDirectory(file.getParentFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if ("jimu_edu".equals(Channel.DEV.getChannelName()) || "jimu_edu".equals(Channel.FIR_TEST.getChannelName())) {
                Log.e(TAG, "测试和开发服抛出异常，用于测试");
                throw new NullPointerException();
            }
        }
    }
}
