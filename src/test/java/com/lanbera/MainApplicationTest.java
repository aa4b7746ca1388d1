package com.lanbera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest {

  @Test
  public void startCreatesTheNotificationGroupAndChannels() throws Exception {
    AppStart app = new AppStart().boot();
    NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals("custom_group", manager.getNotificationChannelGroups().get(0).getId());
    NotificationChannel videoCall = manager.getNotificationChannel("video_call");
    assertEquals(NotificationManager.IMPORTANCE_MAX, videoCall.getImportance());
    assertEquals(Uri.parse("android.resource://com.lanbera/raw/push"), videoCall.getSound());
    long[] pattern = new long[20];
    Arrays.fill(pattern, 1000);
    assertArrayEquals(pattern, videoCall.getVibrationPattern());
    assertEquals("custom_group", videoCall.getGroup());
    assertEquals("custom_group", manager.getNotificationChannel("normal").getGroup());
  }

  @Test
  public void packagesCreateTheModulesAndViewsByTheirJsNames() throws Exception {
    AppStart app = new AppStart().boot();
    assertEquals(DeviceUtilsModule.class, app.module("DeviceUtilsModule").getClass());
    assertEquals(HikVideoTalkActivityModule.class, app.module("HikVideoTalkActivityModule").getClass());
    assertEquals(HikVideoManager.class, app.viewManager("HikVideo").getClass());
    assertEquals(HikCloudTalkManager.class, app.viewManager("HikCloudTalk").getClass());
    assertNotNull(app.module("SplashScreen"));
  }

  @Test
  public void pushServicesResolveToTheAppsClasses() throws Exception {
    AppStart app = new AppStart().boot();
    Intent core = new Intent("cn.jiguang.user.service.action").setPackage("com.lanbera");
    Intent messages = new Intent("cn.jpush.android.intent.SERVICE_MESSAGE").addCategory("com.lanbera").setPackage("com.lanbera");
    assertEquals(JPushService.class.getName(), app.app.getPackageManager().resolveService(core, 0).serviceInfo.name);
    assertEquals(JPushMessageReceiveService.class.getName(),
        app.app.getPackageManager().resolveService(messages, 0).serviceInfo.name);
  }
}
