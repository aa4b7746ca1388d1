/*
 * Connects HikCloudTalk to React Native as a view: it creates one view per instance, forwards the
 * serial and verifyCode props to the view's setters, and stops playback when the view is dropped.
 * It also declares three direct events so that JavaScript handlers can be attached by name.
 */
package com.lanbera;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;

public class HikCloudTalkManager extends SimpleViewManager<HikCloudTalk> {

    @Nonnull
    @Override
    protected HikCloudTalk createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new HikCloudTalk(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        String[] events = {
                "onStartVoiceTalkSuccess",
                "onRemoteUserLeaveRoom",
                "onVoiceTalkFail",
        };
        for (String event : events) {
            // Each event is registered under its own name, so onVoiceTalkFail is delivered to an
            // onVoiceTalkFail prop.
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @ReactMethod
    @ReactProp(name = "serial")
    public void setSerial(HikCloudTalk view, String value) {
        view.setSerial(value);
    }

    @ReactProp(name = "verifyCode")
    public void setVerifyCode(HikCloudTalk view, String value) {
        view.setVerifyCode(value);
    }

    @Override
    public void onDropViewInstance(@Nonnull HikCloudTalk view) {
        super.onDropViewInstance(view);
        // Without this call the player created by startPlay is never stopped or released after the
        // view is discarded.
        view.stopPlay();
    }

    @Nonnull
    @Override
    public String getName() {
        return "HikCloudTalk";
    }
}
