/*
 * Registers HikCloudTalkManager with React Native so the HikCloudTalk view can be used from
 * JavaScript; createViewManagers returns a new list holding one manager, and the package
 * contributes no native modules, returning an empty list.
 */
package com.lanbera;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class HikCloudTalkPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new HikCloudTalkManager());
        return managers;
    }
}
