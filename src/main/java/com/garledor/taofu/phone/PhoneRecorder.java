/*
 * Records audio to a timestamped file in FileUtil's directory. startRecorder creates the file,
 * sets up a MediaRecorder that reads the voice-call source and writes 3GP with AMR-NB, starts it,
 * and returns whether recording is running. stop ends and releases a running recording, and
 * isStart reflects the current state. startSystemRecorder instead creates an .amr file and passes
 * it to OpenFileUtil with request code 222.
 */
package com.garledor.taofu.phone;

import android.app.Activity;
import android.media.MediaRecorder;

import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.OpenFileUtil;
import com.garledor.taofu.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneRecorder {
    private static final String TAG = "PhoneRecorder";
    /**
     * Non-null only between a successful startRecorder and the next stop; every failure path
     * releases it and sets it back to null.
     */
    MediaRecorder mediaRecorder;
    /**
     * Set to true only after start succeeds, and reset on failure or stop.
     */
    boolean isStart = false;

    public boolean isStart() {
        return isStart;
    }

    public boolean startRecorder() {
        try {
            String recoderName;
            // Names have one-second resolution, so two starts within the same second produce the
            // same file name.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            recoderName = simpleDate.format(new Date(System.currentTimeMillis()));
            File file = new File(FileUtil.getDirPath(), recoderName + ".3gp");
            file.createNewFile();
            mediaRecorder = new MediaRecorder();
            // 这里指定音频源为通话
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath()); // 指定存储路径
            try {
                mediaRecorder.prepare();
                mediaRecorder.start(); // 开始录音
                isStart = true;
                ToastUtils.showToast("录音文件目录："+file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                // The recorder is released, and the empty file made by createNewFile stays on
                // disk.
                mediaRecorder.release();
                mediaRecorder = null;
                isStart = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
            isStart = false;
        }
        // The caller learns from this value whether recording actually started.
        return isStart;
    }

    /**
     * Does nothing unless a recording is running, so calling it twice is harmless.
     */
    public void stop() {
        if (mediaRecorder != null) {
            ToastUtils.showToast("录音停止");
            mediaRecorder.stop(); // 停止录音
            mediaRecorder.release(); // 释放资源
            mediaRecorder = null;
            isStart = false;
        }
    }

    public void startSystemRecorder(Activity activity) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String recoderName = simpleDate.format(new Date(System.currentTimeMillis()));
        File file = new File(FileUtil.getDirPath(), recoderName + ".amr");
        try {
            // A failure to create the file is only logged, and the file is still passed on.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.setWritable(true);
        // 222 is the request code the activity receives when the recording activity returns.
        OpenFileUtil.startRecord(activity,file, 222);
    }

}
