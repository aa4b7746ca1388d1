package com.lanbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceUtilsModuleTest {

  @Test
  public void getWifiMacResolvesOnceWithWlan0OrEth0sAddress() throws Exception {
    AppStart app = new AppStart().boot();
    String outcome = app.call("DeviceUtilsModule.getWifiMac");
    assertTrue(outcome, outcome.matches("resolve (([0-9A-F]{2}:){5}[0-9A-F]{2})?"));
    NetworkInterface eth0 = NetworkInterface.getByName("eth0");
    NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
    boolean hasAddress = (eth0 != null && eth0.getHardwareAddress() != null) || (wlan0 != null && wlan0.getHardwareAddress() != null);
    assertEquals(hasAddress, outcome.length() > "resolve ".length());
  }

  @Test
  public void saveVideoToAlbumCopiesTheFileIntoMovies() throws Exception {
    AppStart app = new AppStart().boot();
    File video = File.createTempFile("clip", ".mp4");
    try (FileOutputStream out = new FileOutputStream(video)) {
      out.write(new byte[] {1, 2, 3, 4});
    }
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    ShadowContentResolver resolver = shadowOf(app.app.getContentResolver());
    // The first row inserted in a new app gets id 1.
    resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), saved);

    assertEquals("resolve true", app.call("DeviceUtilsModule.saveVideoToAlbum", video.getPath()));
    List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
    assertEquals(video.getName(), inserts.get(0).getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME));
    assertEquals("video/mp4", inserts.get(0).getContentValues().getAsString(MediaStore.Video.Media.MIME_TYPE));
    assertEquals("Movies", inserts.get(0).getContentValues().getAsString(MediaStore.Video.Media.RELATIVE_PATH));
    assertEquals(4, saved.size());

    assertEquals("resolve false", app.call("DeviceUtilsModule.saveVideoToAlbum", video.getPath() + ".missing"));
    assertEquals(1, resolver.getInsertStatements().size());
  }

  @Test
  public void downloadFileQueuesTheRequestIntoDownloads() throws Exception {
    AppStart app = new AppStart().boot();
    assertEquals("resolve null", app.call("DeviceUtilsModule.downloadFile", "https://files.example/clip.mp4"));
    DownloadManager downloads = (DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE);
    try (Cursor queued = downloads.query(new DownloadManager.Query())) {
      assertTrue(queued.moveToFirst());
      assertEquals("https://files.example/clip.mp4", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
      assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/clip.mp4"));
    }
  }
}
