/*
 * Exposes three device helpers to JavaScript as a React Native bridge module: reading a Wi-Fi or
 * Ethernet hardware address, saving a video to the album, and queuing a file download. Each method
 * reports back only through the Promise it receives, resolving with a result or, in getWifiMac,
 * rejecting with the caught exception. The module keeps the context it was built with and passes
 * it to the media helper and the download service.
 */
package com.lanbera;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.huawei.hms.framework.common.ContextCompat;

import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.annotation.Nonnull;

public class DeviceUtilsModule extends ReactContextBaseJavaModule {

  private Context ctx;
  private final static String TAG = "DeviceUtils";

  public DeviceUtilsModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    ctx = reactContext;
  }

  @ReactMethod
  public void getWifiMac(Promise promise) {
    WifiManager wifiManager;
    String macAddress = "";
    // From Android M on, the address comes from the network interfaces: the first interface named
    // wlan0 or eth0, in either case, that has a non-empty hardware address is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
        while (netInterfaces != null && netInterfaces.hasMoreElements()) {
          NetworkInterface netInterface = netInterfaces.nextElement();
          byte[] addr = netInterface.getHardwareAddress();
          if (addr == null || addr.length == 0) {
            continue;
          }
          if ("wlan0".equalsIgnoreCase(netInterface.getName()) || "eth0".equalsIgnoreCase(netInterface.getName())) {
            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
              // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0x1B
              // give "0A:1B:", and the trailing colon is then removed to leave "0A:1B".
              buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
              buf.deleteCharAt(buf.length() - 1);
            }
            String mac = buf.toString();

            if (mac.length() > 0) {
              macAddress = mac;
              Log.w(TAG, macAddress + "azhe");
              // The first match is resolved once, below.
              break;
            }
          }
        }
      } catch (Exception e) {
        // The method returns right after rejecting, so resolve is never called for the same
        // promise.
        promise.reject(e);
        Log.w(TAG, e.toString());
        return;
      }
    } else {
      try {
        wifiManager = (WifiManager) getReactApplicationContext()
          .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          macAddress = wifiInfo.getMacAddress();
        }
      } catch (Throwable t) {
        promise.reject(t);
        Log.w(TAG, "Failed to get mac Info");
        return;
      }
    }
    // If no interface matches, or WifiManager is null, the promise resolves with the empty string
    // set at the start.
    promise.resolve(macAddress);
  }

  @ReactMethod
  public void saveVideoToAlbum(String filePath, Promise promise) {
    // Only on Android R and above is MediaSaveUtils called and its result returned; on older
    // versions the promise resolves true without any save step in this method.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      boolean result = MediaSaveUtils.saveVideoToAlbum(ctx, filePath);
      promise.resolve(result);
    } else {
      promise.resolve(true);
    }
  }

  @ReactMethod
  public void downloadFile(String fileUrl, Promise promise) {
    DownloadManager downloadManager = (DownloadManager) ContextCompat.getSystemService(ctx, Context.DOWNLOAD_SERVICE);
    Uri uri = Uri.parse(fileUrl);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    // Every download lands in the public Downloads directory under the file name that its URL gives.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(fileUrl, null, null));
    // enqueue only queues the request, so the promise resolves with null at once, before the
    // download finishes or fails.
    downloadManager.enqueue(request);
    promise.resolve(null);
  }

  @Nonnull
  @Override
  public String getName() {
    return "DeviceUtilsModule";
  }
}
