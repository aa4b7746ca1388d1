package com.lanbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.hikvision.hatomplayer.PlayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HikVideoTest {

  private static List<String> playerLog() {
    return AppStart.logged("HatomPlayer");
  }

  private static TextView hint(View view) {
    return view.findViewById(R.id.result_hint_text);
  }

  @Test
  public void livePreviewHidesTheHintAndStopsWhenDropped() throws Exception {
    AppStart app = new AppStart().boot();
    View view = app.createView("HikVideo", JavaOnlyMap.of("uri", "rtsp://camera.example/live"));
    app.readySurfaces(view);
    app.settle();
    assertEquals(View.GONE, hint(view).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
    assertEquals("[preview rtsp://camera.example/live]", playerLog().toString());

    TextureView texture = view.findViewById(R.id.texture_view);
    texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture.getSurfaceTexture());
    app.readySurfaces(view);
    app.settle();
    assertEquals("[stop rtsp://camera.example/live, preview rtsp://camera.example/live]", playerLog().subList(1, 3).toString());

    app.drop(view);
    app.settle();
    assertEquals("stop rtsp://camera.example/live", playerLog().get(3));
  }

  @Test
  public void playbackPlaysTheRecordsRangeAndSeeksWhicheverOrderThePropsCome() throws Exception {
    AppStart app = new AppStart().boot();
    View view = app.createView("HikVideo", JavaOnlyMap.of("currentTime", "20240501103000", "isHist", true));
    app.readySurfaces(view);
    app.updateView(view, JavaOnlyMap.of("playbackList", JavaOnlyArray.of()));
    app.updateView(view, JavaOnlyMap.of("uri", "rtsp://camera.example/playback"));
    app.settle();
    assertTrue(playerLog().isEmpty());
    app.updateView(view, JavaOnlyMap.of("playbackList", JavaOnlyArray.of(
        JavaOnlyMap.of("beginTime", "20240501100000", "endTime", "20240501102000"),
        JavaOnlyMap.of("beginTime", "20240501104000", "endTime", "20240501110000"))));
    app.settle();
    assertEquals("[playback rtsp://camera.example/playback from 20240501100000 to 20240501110000, seek 20240501103000]",
        playerLog().toString());
    assertEquals(View.GONE, hint(view).getVisibility());
  }

  @Test
  public void failureAndStreamExceptionShowTheirErrorCodes() throws Exception {
    AppStart app = new AppStart().boot();
    HikVideo view = (HikVideo) app.createView("HikVideo", JavaOnlyMap.of("uri", "camera-without-host"));
    app.readySurfaces(view);
    app.settle();
    assertEquals(View.VISIBLE, hint(view).getVisibility());
    assertTrue(hint(view).getText().toString().endsWith(DefaultHatomPlayer.ERROR_BAD_URL));

    view.onPlayerStatus(PlayCallback.Status.EXCEPTION, "12345");
    app.settle();
    assertEquals(View.VISIBLE, hint(view).getVisibility());
    assertTrue(hint(view).getText().toString().endsWith("3039"));
  }
}
