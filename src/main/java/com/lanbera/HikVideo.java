/*
 * Wraps a HatomPlayer in a React Native view that draws into a TextureView, with a progress bar
 * and a hint text over it. Props arrive through the setters. setUri, setPlaybackList and the
 * surface-available callback can each call startPlay, which runs live preview when isHist is null
 * and ranged playback otherwise. Player status callbacks update playerStatus and are forwarded
 * through UIHandler, which changes the overlay on the handler's thread. playerStatus is the shared
 * state that stopPlay and the surface callbacks read to decide whether to start or stop.
 */
package com.lanbera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.hikvision.hatomplayer.HatomPlayer;
import com.hikvision.hatomplayer.PlayCallback;
import com.hikvision.hatomplayer.PlayConfig;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class HikVideo extends RelativeLayout implements PlayCallback.PlayStatusCallback, TextureView.SurfaceTextureListener {

    private HatomPlayer player;
    private static final String TAG = "HikVideo";
    private TextureView textureView;
    private ProgressBar progressBar;
    private TextView playHintText;
    private String uri;
    private ReadableArray playbackList;
    private String currentTime;
    private Boolean isHist;
    private UIHandler handler;
    /**
     * Tracks the player lifecycle as this view sees it; written both by startPlay and stopPlay and
     * by onPlayerStatus.
     */
    private PlayerStatus playerStatus = PlayerStatus.IDLE;

    public HikVideo(Context context) {
        super(context);

        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.hkplayer, this, true);

        // 初始化视图
        this.initView();

        // 初始化播放器
        this.player = new DefaultHatomPlayer();
        // Hardware decoding and private data are fixed on for every instance, and the config is
        // applied once, before any data source is set.
        PlayConfig playConfig = new PlayConfig();
        // 开启硬解
        playConfig.hardDecode = true;
        // 开启私有数据
        playConfig.privateData = true;
        this.player.setPlayConfig(playConfig);

        // 播放状态回调
        this.player.setPlayStatusCallback(this);

        // 处理播放回调
        this.handler = new UIHandler(this);
    }

    private void initView() {
        // 播放视频的view
        this.textureView = findViewById(R.id.texture_view);

        // 进度
        this.progressBar = findViewById(R.id.progress_bar);
        // 提示
        this.playHintText = findViewById(R.id.result_hint_text);

        // 监听视图的生命周期回调
        this.textureView.setSurfaceTextureListener(this);
    }

    public void setUri(String uri) {
        Log.i(TAG, "\u8bbe\u7f6e\u89c6\u9891\u6d41\u5730\u5740: " + uri);
        // A null uri is ignored and the previous one is kept; startPlay also refuses to run while
        // uri is null.
        if (uri == null) return;

        // Starting only on a changed uri avoids restarting the stream when React resends the same
        // value; if the surface is not ready yet, onSurfaceTextureAvailable starts playback later.
        String oldUri = this.uri;
        this.uri = uri;

        // 视图可用且uri改变时才执行播放
        if (this.textureView.isAvailable() && !uri.equals(oldUri)) {
            startPlay();
        }
    }

    public void setHist(Boolean isHist) {
        this.isHist = isHist;
    }

    public void setPlaybackList(ReadableArray playbackList) {

        this.playbackList = playbackList;

        // 视图可用时才执行播放
        if (this.textureView.isAvailable()) {
            // Unlike setUri, this restarts whenever the surface is available, even when the new
            // list equals the old one.
            startPlay();
        }
    }

    public void setCurrentTime(String currentTime) {
        // 更新当前时间
        this.currentTime = currentTime;
        // Each non-null time triggers a seek on a new thread so the caller is not blocked; a null
        // time only clears the stored value.
        if (currentTime != null) {
            new Thread(() -> player.seekPlayback(currentTime)).start();
        }
    }

    public void startPlay() {
        Log.i(TAG, "\u5f00\u59cb\u64ad\u653e");
        // In playback mode (isHist non-null) this waits for a non-empty playbackList as well, so the
        // order in which React delivers props does not matter.
        if (this.uri == null || (this.isHist != null && (this.playbackList == null || this.playbackList.size() == 0))) return;

        // LOADING lets stopPlay cancel a start that has not reported a status yet.
        this.playerStatus = PlayerStatus.LOADING;

        // 开启进度条
        this.progressBar.setVisibility(View.VISIBLE);
        // 隐藏提示
        this.playHintText.setVisibility(View.GONE);

        // 设置底层view
        this.player.setSurfaceTexture(textureView.getSurfaceTexture());

        // 设置视频源
        this.player.setDataSource(this.uri, null);

        // 是否预览
        if (this.isHist == null) {
            Log.i(TAG, "\u5f00\u59cb\u9884\u89c8");
            // 开始播放
            new Thread(() -> this.player.start()).start();
        } else {
            // 回放
            startPlayback();
        }
    }

    private void startPlayback() {
        Log.i(TAG, "\u5f00\u59cb\u56de\u653e");

        // Plays the span from the first record's beginTime to the last record's endTime, e.g.
        // records [{beginTime A, endTime B}, {beginTime C, endTime D}] give startTime A and
        // endTime D. startPlay only gets here with a non-empty list, so both getMap calls are in
        // range; a single record supplies both ends.
        ReadableMap startPlaybackRecord = this.playbackList.getMap(0);
        ReadableMap endPlaybackRecord = this.playbackList.getMap(this.playbackList.size() - 1);
        // 将回放开始时间和结束时间作为视频源添加到播放器
        Map<String, String> dataSourceParams = new HashMap<>();
        dataSourceParams.put("startTime", startPlaybackRecord.getString("beginTime"));
        // This data source, with the time range, replaces the parameterless one that startPlay set
        // just before.
        dataSourceParams.put("endTime", endPlaybackRecord.getString("endTime"));

        // 设置视频源
        this.player.setDataSource(this.uri, dataSourceParams);

        // 开始回放
        new Thread(() -> {
            this.player.start();
            // 跳转到记录的进度
            if (this.currentTime != null) {
                // The stored time is reapplied only after start() returns on this thread, so a
                // currentTime prop that arrived before playback began is still used.
                setCurrentTime(this.currentTime);
            }
        }).start();
    }

    public void stopPlay() {
        // Only LOADING, SUCCESS, STOPPING and EXCEPTION count as playing; IDLE and FAILED return
        // early, so repeated calls, such as surface destroyed and then view dropped, stop the
        // player once.
        Log.i(TAG, "\u51c6\u5907\u505c\u6b62\u64ad\u653e" + this.playerStatus);

        // 播放才停止
        if (this.playerStatus != PlayerStatus.LOADING && this.playerStatus != PlayerStatus.SUCCESS && this.playerStatus != PlayerStatus.STOPPING && this.playerStatus != PlayerStatus.EXCEPTION)
            return;
        // Status goes to IDLE at once, before the stop thread runs, so a second stopPlay is a
        // no-op.
        this.playerStatus = PlayerStatus.IDLE;

        Log.i(TAG, "\u505c\u6b62\u64ad\u653e");

        // 取消进度条
        this.progressBar.setVisibility(View.GONE);

        // 显示提示
        this.playHintText.setVisibility(View.VISIBLE);
        // Clears any earlier failure text; UIHandler case 3 writes its own text right after
        // calling this.
        this.playHintText.setText("");

        // 停止播放，另开线程不阻塞主线程
        new Thread(() -> this.player.stop()).start();
    }

    @Override
    public void onPlayerStatus(PlayCallback.Status status, String desc) {
        Log.i(TAG, "\u64ad\u653e\u72b6\u6001: " + status.toString());
        // obtainMessage leaves what at 0, so a status other than SUCCESS, FAILED or EXCEPTION
        // sends a message that UIHandler only uses to hide the progress bar, and playerStatus
        // stays unchanged.
        Message message = handler.obtainMessage();
        switch (status) {
            case SUCCESS: {
                message.what = 1;
                this.playerStatus = PlayerStatus.SUCCESS;
                break;
            }
            case FAILED: {
                message.what = 2;
                this.playerStatus = PlayerStatus.FAILED;
                break;
            }
            case EXCEPTION: {
                message.what = 3;
                this.playerStatus = PlayerStatus.EXCEPTION;
                break;
            }
        }
        // desc travels as obj and is shown by the handler as the error code.
        message.obj = desc;
        handler.sendMessage(message);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // Any status but SUCCESS restarts when a surface appears, covering the first layout and a
        // surface recreated after onSurfaceTextureDestroyed stopped playback.
        if (this.playerStatus != PlayerStatus.SUCCESS) {
            this.startPlay();
            Log.i(TAG, "onSurfaceTextureAvailable");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture; startPlay takes the new one.
        if (this.playerStatus == PlayerStatus.SUCCESS) {
            this.stopPlay();
            Log.i(TAG, "onSurfaceTextureDestroyed");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that built the view,
     * so status messages run there; the WeakReference keeps queued messages from holding the view.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<HikVideo> mTarget;

        UIHandler(HikVideo hikVideo) {
            mTarget = new WeakReference<>(hikVideo);
        }

        @Override
        public void handleMessage(Message msg) {
            HikVideo hikVideo = mTarget.get();

            // 取消进度条
            hikVideo.progressBar.setVisibility(View.GONE);

            // Values 1, 2 and 3 match SUCCESS, FAILED and EXCEPTION set in onPlayerStatus; any
            // other value only hides the progress bar.
            switch (msg.what) {
                case 1:
                    // 播放成功，隐藏提示，保持常亮
                    hikVideo.playHintText.setVisibility(View.GONE);
                    hikVideo.textureView.setKeepScreenOn(true);
                    break;
                case 2:
                    // 播放失败，显示错误提示
                    hikVideo.playHintText.setVisibility(View.VISIBLE);
                    hikVideo.playHintText.setText(MessageFormat.format("\u64ad\u653e\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a{0}", msg.obj));
                    break;
                case 3:
                    // stopPlay is called while status is EXCEPTION, which its guard accepts, so
                    // the stream is stopped and the hint cleared before the message is written.
                    hikVideo.stopPlay();
                    // 取流异常
                    hikVideo.playHintText.setVisibility(View.VISIBLE);
                    // desc is expected to be a decimal integer string and is shown in hex, e.g.
                    // "255" becomes "ff".
                    hikVideo.playHintText.setText(MessageFormat.format("\u53d6\u6d41\u53d1\u751f\u5f02\u5e38\uff0c\u9519\u8bef\u7801\uff1a{0}", Integer.toHexString(Integer.parseInt((String) msg.obj))));
                    break;
            }
        }
    }

    /**
     * This class assigns only IDLE (the starting value, and after stopPlay), LOADING, SUCCESS, FAILED
     * and EXCEPTION.
     */
    public enum PlayerStatus {
        IDLE, // 闲置
        LOADING, // 正在加载
        SUCCESS, // 成功
        STOPPING, // 正在停止
        FAILED, // 失败
        EXCEPTION, // 异常
        FINISH // 完成
    }
}
