/*
 * A native view that shows a live preview from a cloud camera on a SurfaceView inflated from a
 * layout. Playback needs three things: the serial and verify code, set from outside, and a valid
 * surface holder, which arrives when the surface is created. Each of these three entry points
 * calls startPlay, which returns early until all are present, so they may arrive in any order and
 * the last one starts the player. stopPlay stops and releases the current player;
 * HikCloudTalkManager calls it when the view is dropped.
 */
package com.lanbera;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudOpenSDKListener;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;

public class HikCloudTalk extends RelativeLayout implements SurfaceHolder.Callback {
    private static final String TAG = "HikCloudTalk";

    /**
     * Current live-preview player; null until startPlay first gets past its guard.
     */
    private CloudVideoPlayer RealPlayer;
    private CloudVideoPlayer TalkPlayer;

    // 设备序列号
    private String serial;

    // 设备验证码
    private String verifyCode;

    private SurfaceHolder mSurfaceHolder;
    private static String mDeviceCallStatus;
    private SurfaceView surfaceView;

    /**
     * 直播接口回调
     */
    private CloudOpenSDKListener.OnRealPlayListener onRealPlayListener = new CloudOpenSDKListener.OnRealPlayListener() {
        @Override
        public void onRealPlaySuccess() {
            Log.v("HikVideoTalk","预览成功");
        }

        @Override
        public void onRealPlayFailed(int errorCode, String moduleCode, String errorMsg, String serialNo) {
            Log.v("HikVideoTalk","预览失败回调,得到失败信息" + errorCode + errorMsg);
            // Besides logging, a failure is shown to the user as a long toast with the error code
            // and message.
            Toast.makeText(getContext(), String.format("errorCode：%d, %s", errorCode, errorMsg), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStopRealPlaySuccess() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };

    public HikCloudTalk(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hikcloudtalk, this, true);
        initView();
    }

    private void initView() {
        surfaceView = findViewById(R.id.hikCould_surface_view);
        SurfaceHolder holder = surfaceView.getHolder();
        // Registering this view as the callback makes surfaceCreated deliver the holder that
        // startPlay waits for.
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that later serial or verifyCode changes can restart playback on
        // the same surface.
        mSurfaceHolder = holder;
        startPlay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Sends eventName with args to JavaScript for this view's id; getContext must be a
     * ReactContext, which holds when the view is built by HikCloudTalkManager.
     */
    private void fireEvent(String eventName, WritableMap args) {
        ((ReactContext) getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), eventName, args);
    }

    public void setSerial(String serial) {
        this.serial = serial;
        Log.v("HikVideoTalk","设备序列号" + serial);
        startPlay();
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        Log.v("HikVideoTalk","设备验证码" + verifyCode);
        startPlay();
    }

    /**
     * 开启实时预览
     */
    public void startPlay() {
        // For example, if setSerial runs before setVerifyCode, the first call logs and returns and
        // only the second starts playback; a surface that exists but is not valid also blocks it.
        if (serial == null || verifyCode == null || mSurfaceHolder == null || !mSurfaceHolder.getSurface().isValid()) {
            Log.v("HikVideoTalk","缺少设备序列号或设备验证码");
            return;
        }
        Log.v("HikVideoTalk","准备播放");
        // Each call that passes the guard stops and releases the previous player, then creates a
        // new one.
        stopPlay();
        RealPlayer = CloudOpenSDK.getInstance().createPlayer(serial, 1);
        RealPlayer.setSurfaceHolder(mSurfaceHolder);
        RealPlayer.setOnRealPlayListener(onRealPlayListener);
        RealPlayer.setPlayVerifyCode(verifyCode);
        // Sound is closed, so the preview plays muted.
        RealPlayer.closeSound();
        RealPlayer.startRealPlay(); // 开启实时预览
    }

    /**
     * 停止对讲 释放资源
     */
    public void stopPlay() {
        Log.v("HikVideoTalk","停止对讲");
        // Returns at once when no player has been created, as on the first startPlay.
        if (RealPlayer == null) {
            return;
        }
        RealPlayer.stopRealPlay();// 停止播放
        Log.v("HikVideoTalk","释放资源");
        RealPlayer.release();// 释放播放资源
        Log.v("HikVideoTalk","挂断成功");
    }
}
