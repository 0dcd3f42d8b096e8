package com.pelvolia.tadad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolia.tadad.new_layout_controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a user does, with Robolectric as its Android host, and shows its first
 * screen: the visible texts, top to bottom, and target/screen.png. Not run by the plain test
 * command; see the README: -Dword=... passes a word as the notification does, -Dtablet=true gives
 * the sw600dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    if (Boolean.getBoolean("tablet")) RuntimeEnvironment.setQualifiers("+sw600dp-w600dp-h960dp");
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    String word = System.getProperty("word", "");
    if (!word.isEmpty()) intent.putExtra("word", word);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // A second of the app's time: its tasks' results arrive and the screen is laid out again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    View root = activity.getWindow().getDecorView();
    List<TextView> texts = new ArrayList<>();
    collect(root, texts);
    texts.sort((a, b) -> Integer.compare(top(a), top(b)));
    for (TextView t : texts) System.out.println(t.getText());

    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to target/screen.png");
  }

  private static void collect(View view, List<TextView> texts) {
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add((TextView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }

  private static int top(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return location[1];
  }
}
