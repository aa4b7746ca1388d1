/*
 * Exposes HikVideo to React Native under the name "HikVideo". Each prop setter forwards straight
 * to the view, which decides when to start playback, and dropping a view stops its playback before
 * the base class releases it.
 */
package com.lanbera;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nonnull;

/*
 * 海康视频播放组件
 * */
public class HikVideoManager extends SimpleViewManager<HikVideo> {

    @Nonnull
    @Override
    protected HikVideo createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new HikVideo(reactContext);
    }

    @Override
    public void onDropViewInstance(@Nonnull HikVideo view) {
        // 停止播放
        view.stopPlay();
        super.onDropViewInstance(view);
    }

    /**
     * Props may arrive in any order; HikVideo starts only once uri, and in playback mode a
     * non-empty playbackList, are present.
     */
    @ReactProp(name = "uri")
    public void setUri(HikVideo view, String uri) {
        view.setUri(uri);
    }

    @ReactProp(name = "isHist")
    public void setIsHistory(HikVideo view, Boolean isHist) {
        view.setHist(isHist);
    }

    @ReactProp(name = "playbackList")
    public void setPlaybackList(HikVideo view, ReadableArray playbackList) {
        view.setPlaybackList(playbackList);
    }

    @ReactProp(name = "currentTime")
    public void setCurrentTime(HikVideo view, String currentTime) {
        view.setCurrentTime(currentTime);
    }

    @Nonnull
    @Override
    public String getName() {
        return "HikVideo";
    }
}
