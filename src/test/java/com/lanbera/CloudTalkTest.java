package com.lanbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.hikvision.cloud.sdk.CloudOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CloudTalkTest {
  private static final String MODULE = "HikVideoTalkActivityModule.";
  private AppStart app;

  @Before
  public void startWithRingingStations() throws Exception {
    System.setProperty(CloudOpenSDK.RINGING_PROPERTY, "D1,D2");
    app = new AppStart().boot();
    assertEquals("reject app key is empty", app.call(MODULE + "initCloudTalkSDK", ""));
    assertTrue(app.call(MODULE + "initCloudTalkSDK", "app-key").startsWith("resolve "));
  }

  private static List<String> playerLog() {
    return AppStart.logged("CloudVideoPlayer");
  }

  @Test
  public void answerTalksThenHangUpEndsTheCall() throws Exception {
    assertEquals("resolve ringing", app.call(MODULE + "getDeviceStatus", "D1"));
    assertTrue(app.call(MODULE + "answer", "D1", "ABCDEF", "1", "2", "3", "101").startsWith("resolve"));
    assertEquals("resolve talking", app.call(MODULE + "getDeviceStatus", "D1"));
    assertTrue(playerLog().contains("D1 voice talk started"));

    assertTrue(app.call(MODULE + "hangUp", "D1", "1", "2", "3", "101").startsWith("resolve"));
    assertEquals("resolve hungUp", app.call(MODULE + "getDeviceStatus", "D1"));
    assertEquals("[D1 voice talk stopped, D1 released]", playerLog().subList(2, 4).toString());
  }

  @Test
  public void rejectOrHangUpEndsARingingCall() throws Exception {
    assertTrue(app.call(MODULE + "reject", "D2", "1", "2", "3", "101").startsWith("resolve"));
    assertEquals("resolve rejected", app.call(MODULE + "getDeviceStatus", "D2"));
    assertTrue(app.call(MODULE + "hangUp", "D1", "1", "2", "3", "101").startsWith("resolve"));
    assertEquals("resolve hungUp", app.call(MODULE + "getDeviceStatus", "D1"));
  }

  @Test
  public void callsThatCannotGoThroughReject() throws Exception {
    assertEquals("resolve idle", app.call(MODULE + "getDeviceStatus", "D3"));
    assertEquals("reject cannot answer station D3 while idle", app.call(MODULE + "answer", "D3", "ABCDEF", "1", "2", "3", "101"));
    assertTrue(app.call(MODULE + "destructionTalk").startsWith("reject"));
    assertEquals("reject device serial is empty", app.call(MODULE + "getDeviceStatus", ""));
  }

  @Test
  public void notificationChecksFollowTheSystem() throws Exception {
    NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals("resolve true", app.call(MODULE + "getSystemNoticeStatus"));
    shadowOf(manager).setNotificationsEnabled(false);
    assertEquals("resolve false", app.call(MODULE + "getSystemNoticeStatus"));

    assertEquals("returned", app.call(MODULE + "openSystemNoticeView"));
    assertEquals(Settings.ACTION_SETTINGS, shadowOf(app.app).getNextStartedActivity().getAction());

    manager.notify(1, new Notification.Builder(app.app, "video_call").setSmallIcon(android.R.drawable.sym_call_incoming).build());
    assertEquals("returned", app.call(MODULE + "cancelAllNotification"));
    assertEquals(0, manager.getActiveNotifications().length);
  }

  @Test
  public void cloudPreviewStartsOnceSerialCodeAndSurfaceAreThereAndStopsOnDrop() throws Exception {
    View view = app.createView("HikCloudTalk", JavaOnlyMap.of("verifyCode", "ABCDEF"));
    app.updateView(view, JavaOnlyMap.of("serial", "D1"));
    assertTrue(playerLog().isEmpty());
    app.readySurfaces(view);
    assertEquals("D1 preview started", playerLog().get(1));

    app.updateView(view, JavaOnlyMap.of("verifyCode", "GHIJKL"));
    assertEquals("[D1 preview stopped, D1 released, D1 sound off, D1 preview started]", playerLog().subList(2, 6).toString());
    app.drop(view);
    assertEquals("[D1 preview stopped, D1 released]", playerLog().subList(6, 8).toString());
  }

  @Test
  public void failedCloudPreviewShowsItsErrorCode() throws Exception {
    View view = app.createView("HikCloudTalk", JavaOnlyMap.of("serial", "D1", "verifyCode", ""));
    app.readySurfaces(view);
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("errorCode\uff1a2,"));
  }
}
