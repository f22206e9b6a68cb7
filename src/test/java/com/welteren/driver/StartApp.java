/*
 * Reads the app's launch intent from the package manager, loads the activity class named in its
 * component, and starts it. It then waits three seconds, drains Robolectric's queue of started
 * activities, and restarts the last one that names a component. The recursive print walks the
 * decor view and writes each visible TextView's text, or its hint in brackets when the text is
 * empty. The decor view is then drawn into a bitmap and written as a PNG.
 */
package com.welteren.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: opens the launcher, follows the screens it starts, prints and shoots the last one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The unchecked cast lets a class loaded by name be passed to start.
        Activity screen = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        long end = System.currentTimeMillis() + 3000;
        // waitFor serves as a timed pause here: its condition turns true only once 3000 ms of
        // wall-clock time have passed.
        waitFor(() -> System.currentTimeMillis() > end);
        Intent last = null;
        // The queue is drained in full so that last ends as the most recent intent that names a
        // component; intents without one are skipped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) last = intent;
        }
        // If nothing else was started, the launcher screen itself is printed and shot.
        if (last != null) {
            screen = start((Class<Activity>) Class.forName(last.getComponent().getClassName()), last);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint in brackets, or "[null]" when it has no hint.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
