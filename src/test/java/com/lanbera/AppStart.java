package com.lanbera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start here. React Native's JS engine is native code that can't load on this JVM, so
 * this does the bridge's part for the JS screens: Android creates MainApplication from the
 * manifest and runs its onCreate; the packages of its ReactNativeHost create their modules and
 * view managers on one React context, found by their JS names; @ReactMethods are called with a
 * Promise, and views are created, given props, a surface, and dropped through their managers.
 *
 * <pre>
 * mvn -q test -Dtest=AppStart -Dcalls='[["DeviceUtilsModule.getWifiMac"]]' \
 *   -Dview=HikVideo -Dprops='[{"uri":"rtsp://camera.example/live"}]'
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
  MainApplication app;
  ReactApplicationContext reactContext;
  Activity activity;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, TurboReactPackage> lazyModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private final Map<View, ViewManager> managersOfViews = new HashMap<>();
  private int nextTag = 1;

  @Test
  public void start() throws Exception {
    boot();
    JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
    for (int i = 0; i < calls.length(); i++) {
      JSONArray call = calls.getJSONArray(i);
      Object[] args = new Object[call.length() - 1];
      for (int a = 0; a < args.length; a++) {
        args[a] = fromJson(call.get(a + 1));
      }
      System.out.println(call.getString(0) + ": " + call(call.getString(0), args));
    }
    String viewName = System.getProperty("view");
    if (viewName != null) {
      JSONArray props = new JSONArray(System.getProperty("props", "[{}]"));
      View view = createView(viewName, (JavaOnlyMap) fromJson(props.get(0)));
      readySurfaces(view);
      for (int i = 1; i < props.length(); i++) {
        updateView(view, (JavaOnlyMap) fromJson(props.get(i)));
      }
      settle();
      System.out.println(viewName + " shows: " + describe(view));
      drop(view);
      settle();
      System.out.println(viewName + " dropped");
    }
    printSystemState();
  }

  /** Android creates the app; the host's packages create their modules and view managers. */
  public AppStart boot() throws Exception {
    SoLoader.setInTestMode();
    app = (MainApplication) RuntimeEnvironment.getApplication();
    reactContext = new ReactApplicationContext(app);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    reactContext.onHostResume(activity);
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
      if (reactPackage instanceof TurboReactPackage) {
        // Created when first used, as the bridge does for these packages.
        for (String name : ((TurboReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
          lazyModules.put(name, (TurboReactPackage) reactPackage);
        }
      } else {
        for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
          modules.put(module.getName(), module);
        }
      }
      for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
    return this;
  }

  public NativeModule module(String name) {
    if (!modules.containsKey(name) && lazyModules.containsKey(name)) {
      modules.put(name, lazyModules.get(name).getModule(name, reactContext));
    }
    return modules.get(name);
  }

  public ViewManager viewManager(String name) {
    return viewManagers.get(name);
  }

  /** Calls "Module.method" with the args and, where it takes one, a Promise; tells what came of it. */
  public String call(String target, Object... args) throws Exception {
    String[] names = target.split("\\.");
    NativeModule module = module(names[0]);
    for (Method method : module.getClass().getDeclaredMethods()) {
      if (method.getName().equals(names[1]) && method.isAnnotationPresent(ReactMethod.class)) {
        method.setAccessible(true);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        System.arraycopy(args, 0, values, 0, Math.min(args.length, types.length));
        PrintingPromise promise = null;
        if (types.length > 0 && types[types.length - 1] == Promise.class) {
          promise = new PrintingPromise();
          values[types.length - 1] = promise;
        }
        try {
          method.invoke(module, values);
        } catch (InvocationTargetException e) {
          return "threw " + e.getCause();
        }
        settle();
        return promise == null ? "returned" : promise.outcome;
      }
    }
    throw new NoSuchMethodException(target);
  }

  /** Creates the view through its manager with the first props, as the UIManager does. */
  public View createView(String name, JavaOnlyMap props) {
    ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity);
    View view = viewManager(name).createView(nextTag++, themedContext, new ReactStylesDiffMap(props), null, new JSResponderHandler());
    managersOfViews.put(view, viewManager(name));
    return view;
  }

  public void updateView(View view, JavaOnlyMap props) {
    managersOfViews.get(view).updateProperties(view, new ReactStylesDiffMap(props));
  }

  public void drop(View view) {
    managersOfViews.remove(view).onDropViewInstance(view);
  }

  /** Hands each texture and surface view in the tree a ready surface, as the window would. */
  public void readySurfaces(View view) {
    if (view instanceof TextureView) {
      TextureView textureView = (TextureView) view;
      SurfaceTexture surfaceTexture = new SurfaceTexture(0);
      textureView.setSurfaceTexture(surfaceTexture);
      textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 360);
    } else if (view instanceof SurfaceView) {
      ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
      SurfaceHolder ready = new ShadowSurfaceView.FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
          return surface;
        }
      };
      for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
        callback.surfaceCreated(ready);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        readySurfaces(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  /** Lets the work that the app's threads post to the main thread run. */
  public void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** What the view shows: its texts and progress bars, and the latest toast. */
  public String describe(View view) {
    StringBuilder shown = new StringBuilder();
    describe(view, shown);
    return shown.append("toast '").append(ShadowToast.getTextOfLatestToast()).append("'").toString();
  }

  private void describe(View view, StringBuilder shown) {
    String visibility = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    if (view instanceof TextView) {
      shown.append("text '").append(((TextView) view).getText()).append("' ").append(visibility).append(", ");
    } else if (view instanceof ProgressBar) {
      shown.append("progress ").append(visibility).append(", ");
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        describe(((ViewGroup) view).getChildAt(i), shown);
      }
    }
  }

  private void printSystemState() {
    for (String tag : new String[] {"CloudVideoPlayer", "HatomPlayer"}) {
      for (String message : logged(tag)) {
        System.out.println(tag + ": " + message);
      }
    }
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (NotificationChannelGroup group : notifications.getNotificationChannelGroups()) {
      System.out.println("notification group: " + group.getId());
    }
    for (NotificationChannel channel : notifications.getNotificationChannels()) {
      System.out.println("notification channel: " + channel.getId() + " importance " + channel.getImportance()
          + " sound " + channel.getSound() + " group " + channel.getGroup());
    }
    System.out.println("notifications posted: " + notifications.getActiveNotifications().length);
    System.out.println("activity started: " + shadowOf(app).getNextStartedActivity());
    DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    try (Cursor queued = downloads.query(new DownloadManager.Query())) {
      while (queued.moveToNext()) {
        System.out.println("download queued: " + queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI))
            + " to " + queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
      }
    }
    for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
      System.out.println("media row inserted: " + insert.getUri() + " " + insert.getContentValues());
    }
  }

  /** What the stand-in players logged under their tag. */
  static List<String> logged(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /** JSON as the bridge hands it to Java: numbers as doubles, objects and arrays as readable ones. */
  static Object fromJson(Object json) throws Exception {
    if (json instanceof JSONObject) {
      JavaOnlyMap map = new JavaOnlyMap();
      JSONObject object = (JSONObject) json;
      for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        Object value = fromJson(object.get(key));
        if (value instanceof ReadableMap) {
          map.putMap(key, (ReadableMap) value);
        } else if (value instanceof ReadableArray) {
          map.putArray(key, (ReadableArray) value);
        } else if (value instanceof Double) {
          map.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
          map.putBoolean(key, (Boolean) value);
        } else if (value == null) {
          map.putNull(key);
        } else {
          map.putString(key, (String) value);
        }
      }
      return map;
    }
    if (json instanceof JSONArray) {
      List<Object> items = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        items.add(fromJson(((JSONArray) json).get(i)));
      }
      return JavaOnlyArray.from(items);
    }
    if (json instanceof Number) {
      return ((Number) json).doubleValue();
    }
    return json == JSONObject.NULL ? null : json;
  }

  /** Settles once, as the bridge's callbacks allow; tells "resolve value" or "reject message". */
  static class PrintingPromise implements Promise {
    String outcome = "pending";

    private void settle(String result) {
      if (!"pending".equals(outcome)) {
        throw new IllegalStateException("promise settled twice: " + outcome + ", then " + result);
      }
      outcome = result;
    }

    @Override
    public void resolve(Object value) {
      settle("resolve " + value);
    }

    @Override
    public void reject(String code, String message) {
      settle("reject " + message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      settle("reject " + throwable.getMessage());
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      settle("reject " + message);
    }

    @Override
    public void reject(Throwable throwable) {
      settle("reject " + throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
      reject(throwable);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
      settle("reject " + code);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
      reject(code, throwable);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
      reject(code, message);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
      reject(code, message);
    }

    @Override
    public void reject(String message) {
      settle("reject " + message);
    }
  }
}
