/*
 * Records the voice card into a single cache file and uploads it. One button toggles between
 * starting and stopping the recorder, and stopping stores the length in whole seconds. Upload runs
 * only when nothing is recording, the length reaches MIN_SECONDS and the file exists. The upload
 * button stays disabled until the upload-result or upload-failed event enables it again. The text
 * to read is picked at random from the copywriting event's list.
 */
package com.normemex.voice.friend.ui;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.friend.data.model.RecordVoiceEntity;
import com.normemex.voice.friend.util.FriendEvents;
import com.normemex.voice.user.R;

import java.io.File;

/**
 * Records the voice card: shows a line from the server to read aloud, records it with the
 * microphone and uploads it. A successful upload is posted on the caller's event key
 * ("arg_upload_result") and closes the screen.
 */
public class RecordVoiceActivity extends AbsLifecycleActivity<FindFriendViewModel> {

    /**
     * Minimum length in whole seconds; because the length is truncated, a 2.9 s clip counts as 2
     * and is refused.
     */
    private static final int MIN_SECONDS = 3;
    private TextView tvCopywriting, tvRecord, tvUpload;
    /**
     * Non-null exactly while a recording runs; the record toggle, the upload check and onDestroy
     * all rely on this.
     */
    private MediaRecorder recorder;
    private File clip;
    private long startedAt;
    /**
     * Length of the last stopped recording; it stays 0 until one is stopped.
     */
    private int seconds;

    @Override
    public int getLayoutId() {
        return R.layout.friend_activity_record_voice;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tvCopywriting = findViewById(R.id.tv_copywriting);
        tvRecord = findViewById(R.id.tv_record);
        tvUpload = findViewById(R.id.tv_upload);
        clip = new File(getCacheDir(), "voice_card.aac");
        tvRecord.setOnClickListener(v -> {
            if (recorder == null) startRecord();
            else stopRecord();
        });
        tvUpload.setOnClickListener(v -> {
            // The same "too short" message covers all three cases: still recording, too short, or
            // no file.
            if (recorder != null || seconds < MIN_SECONDS || !clip.exists()) {
                ToastUtils.show(getString(R.string.friend_record_too_short));
                return;
            }
            // Disabled so a second tap can't start another upload while this one is pending.
            tvUpload.setEnabled(false);
            mViewModel.mRepository.uploadVoiceTokens(clip.getAbsolutePath(), 1);
        });
        mViewModel.mRepository.loadSoundCopywriting();
    }

    private void startRecord() {
        // The old clip is deleted first, so a start that fails leaves no file and upload is
        // refused, even though seconds still holds the previous length.
        clip.delete();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(clip.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The clock starts only after start() succeeds, so preparation time is not counted.
            startedAt = SystemClock.elapsedRealtime();
            tvRecord.setText(R.string.friend_record_stop);
        } catch (Exception e) {
            // On any setup failure the recorder is released and nulled, so the next tap tries to
            // start again instead of stopping.
            recorder.release();
            recorder = null;
            ToastUtils.show(getString(R.string.friend_record_failed));
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any sound was taken
        }
        // The recorder is released even when stop() threw, so it is never left behind.
        recorder.release();
        recorder = null;
        // For example, started at 10000 ms and stopped at 13500 ms gives 3500 / 1000 = 3, which
        // meets the minimum.
        seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        tvRecord.setText(R.string.friend_record_again);
    }

    @Override
    protected void dataObserver() {
        LiveBus.getDefault().subscribe(FriendEvents.copywritingLoaded, RecordVoiceEntity.class).observe(this, entity -> {
            if (entity != null && entity.getList() != null && !entity.getList().isEmpty()) {
                // Math.random() is in [0, 1), so after truncation the index falls in 0 to size −
                // 1.
                tvCopywriting.setText(entity.getList().get((int) (Math.random() * entity.getList().size())));
            }
        });
        LiveBus.getDefault().subscribe(FriendEvents.uploadResult, Boolean.class).observe(this, ok -> {
            tvUpload.setEnabled(true);
            if (!ok) {
                ToastUtils.show(getString(R.string.friend_upload_failed));
                return;
            }
            ToastUtils.show(getString(R.string.friend_upload_done));
            // The caller's key comes from the intent; when it is absent or empty nothing is
            // posted, but the screen still closes.
            String key = getIntent().getStringExtra("arg_upload_result");
            if (!TextUtils.isEmpty(key)) LiveBus.getDefault().postEvent(key, true);
            finish();
        });
        LiveBus.getDefault().subscribe(FriendEvents.uploadFailed, Boolean.class).observe(this, b -> tvUpload.setEnabled(true));
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen in mid-recording, when the recorder is still held.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
