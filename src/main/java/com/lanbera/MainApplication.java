/*
 * Sets up the app process: it loads native libraries, initialises the Hatom player SDK before any
 * view can create a player, and on Android O and later rebuilds two notification channels in one
 * group. The React host returns the autolinked packages plus the manually added ones, including
 * the Hikvision view and intercom packages.
 */
package com.lanbera;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationChannelGroupCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.hikvision.hatomplayer.HatomPlayerSDK;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support is off, so the JS bundle is not fetched from a development server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked yet can be added manually here
          packages.add(new YSVideoDownloadPackage());
          packages.add(new YSVideoPackage());
          // 添加对讲
          packages.add(new HikVideoTalkActivityPackage());
          // 添加云对讲
          packages.add(new HikCloudTalkPackage());
          packages.add(new DeviceUtilsPackage());
          // 添加海康的设备播放
          packages.add(new HikVideoPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader must be initialised before React Native loads its native libraries.
    SoLoader.init(this, /* native exopackage */ false);
    //初始化海康播放器SDK
    HatomPlayerSDK.init(this, null, false);
    //创建 android o 的通道
    initChannel();
  }

  //通知通道及分组ID
  private static final String NOTIFICATION_CHANNEL_ID_VIDEO_CALL = "video_call";
  private static final String NOTIFICATION_CHANNEL_ID_NORMAL = "normal";
  private static final String NOTIFICATION_GROUP = "custom_group";

  //创建通知通道
  private void initChannel() {
    // Notification channels exist only from Android O; on earlier versions nothing is created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
      //1  根据id 创建分组
      NotificationChannelGroupCompat notificationChannelGroupCompat = new NotificationChannelGroupCompat.Builder(NOTIFICATION_GROUP)
              .setName("\u81ea\u5b9a\u4e49\u901a\u9053")
              .build();
      // The group is created before the channels that point to it through setGroup.
      notificationManagerCompat.createNotificationChannelGroup(notificationChannelGroupCompat);

      //1 预先构建通道
      NotificationChannelCompat videoCallChannel = preBuildNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID_VIDEO_CALL, NotificationManagerCompat.IMPORTANCE_MAX)
              .setName("\u4e91\u5bf9\u8bb2\u63d0\u9192")
              //设置提示音
              .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                              "://" + getPackageName() + "/raw/push"),
                      new AudioAttributes.Builder()
                              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                              .build()), true).build();

      //2 创建通道
      notificationManagerCompat.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID_VIDEO_CALL);
      // Deleting first makes changed settings such as sound or importance take effect, since
      // re-creating an existing channel id leaves most of its settings as they were; it also
      // resets user changes to the channel on each launch.
      notificationManagerCompat.createNotificationChannel(videoCallChannel);

      //1 预先构建通道
      NotificationChannelCompat normal = preBuildNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID_NORMAL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
              .setName("\u666e\u901a\u63d0\u9192"), false).build();

      //2 创建通道
      notificationManagerCompat.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID_NORMAL);
      // The normal channel gets default importance, no custom sound and no vibration settings.
      notificationManagerCompat.createNotificationChannel(normal);
    }
  }

  // 预先设置通道
  private NotificationChannelCompat.Builder preBuildNotificationChannel(NotificationChannelCompat.Builder channel, boolean vibrationEnabled) {
    // Mutates and returns the same builder so callers can chain build(); lights, red light colour,
    // badges and the shared group apply to both channels.
    channel.setLightsEnabled(true);
    channel.setLightColor(Color.RED);
    channel.setShowBadge(true);
    channel.setGroup(NOTIFICATION_GROUP);
    // 震动
    if (vibrationEnabled) {
      channel.setVibrationEnabled(true);
      // Android reads the pattern as delay, on, off and so on in milliseconds: 20 values of 1000
      // give a 1 s wait, then alternating 1 s buzzes and pauses, about 20 s in all.
      channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
    }
    return channel;
  }
}
