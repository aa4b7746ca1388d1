/*
 * Hosts the React Native root component "lanbera", shows a splash screen during start-up and lets
 * content draw under the status bar.
 */
package com.lanbera;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "lanbera";
  }

  @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The splash is shown before super.onCreate so it is up before React starts loading.
      SplashScreen.show(this);
      super.onCreate(savedInstanceState);
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // Default inset handling runs first, then the top system inset is replaced
                        // by 0 while left, right and bottom are kept, so only the status bar area
                        // goes to content.
                        WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                        return defaultInsets.replaceSystemWindowInsets(
                                defaultInsets.getSystemWindowInsetLeft(),
                                0,
                                defaultInsets.getSystemWindowInsetRight(),
                                defaultInsets.getSystemWindowInsetBottom());
                    }
                });
                // Requests an insets pass now so the listener applies to the first layout.
                ViewCompat.requestApplyInsets(decorView);
            }
    }
}
