/*
 * Bridges the Hikvision cloud intercom SDK to JavaScript: it initialises the SDK, reads a device's
 * call status, sends reject, answer and hang-up signals for a door-station call, and checks or
 * opens notification settings. SDK results reach JavaScript through the React promise from the SDK
 * callback. answer creates TalkPlayer once its signal succeeds, and hangUp or destructionTalk stop
 * talk and release it. The three signal methods resolve with mDeviceCallStatus, the value last
 * stored by getDeviceStatus, not with anything the signal returns.
 */
package com.lanbera;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public class HikVideoTalkActivityModule extends ReactContextBaseJavaModule {

    public HikVideoTalkActivityModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

    }

    /**
     * Set only by a successful answer; stays null for a call that was never answered.
     */
    private CloudVideoPlayer TalkPlayer;
    //是否活着的
    private boolean isAlive = true;
    //记录呼叫状态
    private static String mDeviceCallStatus;

    @Nonnull
    @Override
    public String getName() {
        return "HikVideoTalkActivityModule";
    }

    @ReactMethod
    protected void initCloudTalkSDK(String APP_KEY, Promise promise) {
        Log.v("HikVideoTalk", "\u521d\u59cb\u5316\u5bf9\u8bb2");
        //海康云对讲sdk的初始化
        Log.v("HikVideoTalk", "\u521d\u59cb\u5316 sdk: " + APP_KEY);
        // getCurrentActivity() must return an activity here, since its Application is handed to
        // the SDK; the promise settles from whichever callback the SDK invokes.
        CloudOpenSDK.getInstance().setLogDebugMode(true).init(getCurrentActivity().getApplication(), APP_KEY, new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                promise.resolve("SDK\u521d\u59cb\u5316\u6210\u529f");
                Log.d("HikVideoTalk", "SDK\u521d\u59cb\u5316\u6210\u529f");
            }

            @Override
            public void onFailed(Exception e) {
                promise.reject(e);
                Log.d("HikVideoTalk", "SDK\u521d\u59cb\u5316\u5931\u8d25");
            }
        });
    }

    @ReactMethod
    public void getDeviceStatus(String DEVICE_SERIAL, Promise promise) {
        try {
            // The status is cached in a static field, so every module instance shares it and
            // reject, answer and hangUp resolve with it later; it is null until this call succeeds
            // once.
            mDeviceCallStatus = CloudOpenSDK.getInstance().getVideoIntercomCallStatus(DEVICE_SERIAL);
            promise.resolve(mDeviceCallStatus);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 检查系统推送权限
     * return boolean
     */
    @ReactMethod
    public void getSystemNoticeStatus(Promise promise) {
        // Passes the AppOps field name used on the reflection path; on Android N and later the
        // name is not used.
        promise.resolve(hasPermission("OP_POST_NOTIFICATION"));
    }

    /**
     * 检查通知权限是否开启
     */
    private boolean hasPermission(String permission) {
        Context mContext = getReactApplicationContext();
        boolean isOpen;
        // Android N and later ask NotificationManager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            isOpen = notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            String pkg = mContext.getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                // Reflection reads the static int constant named by permission from AppOpsManager
                // and passes it, with this app's uid and package, to checkOpNoThrow; only
                // MODE_ALLOWED counts as open.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(permission);
                // For a static field the argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                isOpen = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (InvocationTargetException e) {
                // Each reflection failure is logged and reported as closed.
                e.printStackTrace();
                isOpen = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                isOpen = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                isOpen = false;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                isOpen = false;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                isOpen = false;
            }
        } else {
            // Before KitKat the check always reports false.
            isOpen = false;
        }
        return isOpen;
    }

    @ReactMethod
    public void openSystemNoticeView() {
        // Opens the general Settings screen, not an app-specific notification page.
        ActivityUtils.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 云对讲 门口机呼叫，APP 状态流转  ( 已振铃 - > 已拒绝 )
     */
    @ReactMethod
    public void reject(String DEVICE_SERIAL, String BUILDING_NUMBER, String FLOOR_NUMBER, String UNIT_NUMBER, String ROOM_NUMBER, Promise promise) {
        // Period number, device index and unit type are fixed the same way in reject, answer and
        // hangUp; only the device serial and address parts come from JavaScript.
        TalkCallInfo callInfo = new TalkCallInfo();
        callInfo.setDeviceSerial(DEVICE_SERIAL);
        callInfo.setRoomNum(ROOM_NUMBER);
        callInfo.setPeriodNumber("1");
        callInfo.setBuildingNumber(BUILDING_NUMBER);
        callInfo.setUnitNumber(UNIT_NUMBER);
        callInfo.setFloorNumber(FLOOR_NUMBER);
        callInfo.setDevIndex("1");
        callInfo.setUnitType("wall");
        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(callInfo, "reject", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                promise.resolve(mDeviceCallStatus);
            }

            @Override
            public void onFailed(Exception e) {
                promise.reject(e);
            }
        });
    }

    /**
     * 云对讲 门口机呼叫，APP 状态流转  ( 已振铃 - > 正在通话 ) ( 接听 -> 创建player，并开启声音，开启对讲 )
     */
    @ReactMethod
    public void answer(String DEVICE_SERIAL, String VERIFY_CODE, String BUILDING_NUMBER, String FLOOR_NUMBER, String UNIT_NUMBER, String ROOM_NUMBER, Promise promise) {
        TalkCallInfo callInfo = new TalkCallInfo();
        callInfo.setDeviceSerial(DEVICE_SERIAL);
        callInfo.setRoomNum(ROOM_NUMBER);
        callInfo.setPeriodNumber("1");
        callInfo.setBuildingNumber(BUILDING_NUMBER);
        callInfo.setUnitNumber(UNIT_NUMBER);
        callInfo.setFloorNumber(FLOOR_NUMBER);
        callInfo.setDevIndex("1");
        callInfo.setUnitType("wall");
        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(callInfo, "answer", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                // The player is created only after the answer signal succeeds, with the fixed
                // second argument 1.
                TalkPlayer = CloudOpenSDK.getInstance().createPlayer(DEVICE_SERIAL, 1);
                //设置验证码
                TalkPlayer.setPlayVerifyCode(VERIFY_CODE);
                //关闭声音，只进行对讲
                TalkPlayer.closeSound();
                //开启对讲
                TalkPlayer.startVoiceTalk();
                // Resolves with the cached call status, not with anything from the talk player.
                promise.resolve(mDeviceCallStatus);
            }

            @Override
            public void onFailed(Exception e) {
                promise.reject(e);
            }
        });
    }

    /**
     * 云对讲 门口机呼叫，APP 状态流转  ( 通话中 - > 未接听 )，( 通话中 - > 已挂断 )
     */
    @ReactMethod
    public void hangUp(String DEVICE_SERIAL, String BUILDING_NUMBER, String FLOOR_NUMBER, String UNIT_NUMBER, String ROOM_NUMBER, Promise promise) {
        TalkCallInfo callInfo = new TalkCallInfo();
        callInfo.setDeviceSerial(DEVICE_SERIAL);
        callInfo.setRoomNum(ROOM_NUMBER);
        callInfo.setPeriodNumber("1");
        callInfo.setBuildingNumber(BUILDING_NUMBER);
        callInfo.setUnitNumber(UNIT_NUMBER);
        callInfo.setFloorNumber(FLOOR_NUMBER);
        callInfo.setDevIndex("1");
        callInfo.setUnitType("wall");
        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(callInfo, "hangUp", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                // Talk is stopped before the player is released. A call that was never answered
                // has no talk player.
                if (TalkPlayer != null) {
                    TalkPlayer.stopVoiceTalk();
                    TalkPlayer.release();
                }
                promise.resolve(mDeviceCallStatus);
            }

            @Override
            public void onFailed(Exception e) {
                promise.reject(e);
            }
        });
    }

    //销毁对讲
    @ReactMethod
    public void destructionTalk(Promise promise) {
        try {
            // Failures in stopVoiceTalk or release, including a null TalkPlayer when no call was
            // answered, reject the promise instead of escaping the method.
            TalkPlayer.stopVoiceTalk();
            TalkPlayer.release();
            Log.i("HIKTalk", "\u505c\u6b62\u5bf9\u8bb2");
            promise.resolve("\u6390\u65ad\u8bed\u97f3\u901a\u4fe1");
        } catch (Exception e) {
            Log.e("HIKTalk", e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void cancelAllNotification() {
        Log.i("cancelAllNotification", "cancelAllNotification");
        NotificationManager manager = (NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        manager.cancelAll();
    }

}
