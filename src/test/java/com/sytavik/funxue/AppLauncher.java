package com.sytavik.funxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import com.sytavik.funxue.network.RetrofitHelper;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a user would (not a test; surefire runs *Test classes only):
 *   mvn -q test-compile exec:exec@run-app [-Dapp.screenshot=target/screen.png]
 * Robolectric creates the Application the manifest names (MyApplication); then the manifest's launcher activity
 * (SplashActivity) runs its start-up, and each activity it starts is built in turn (Robolectric doesn't launch
 * started activities by itself) until the screen in front settles. Prints that screen (activity class and its visible
 * texts) and, with NATIVE graphics (x86_64 only), writes it to a PNG.
 * The backend is the stand-in in stubs/server (backend.BackendServer), started on this machine's loopback; the
 * setting funxue.backend points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /** the screen in front has settled when nothing was started for this long (the splash waits ~1 s, its ad ~3 s) */
    private static final long QUIET_MS = 5_000;
    private static final long LIMIT_MS = 30_000;
    private static final long STEP_MS = 50;

    public static void main(String[] args) {
        String arch = System.getProperty("os.arch", "");
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            // Robolectric's NATIVE graphics run on x86_64 only
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // the backend stand-in on this machine, and the app's setting that points at it (read by MyApplication)
        BackendServer server;
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.rootUrl());
        Result result = new JUnitCore().run(AppLauncher.class);
        server.stop();
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("Backend: " + RetrofitHelper.BASE_URL);
        launchApp();
    }

    private void launchApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no MAIN/LAUNCHER activity in the manifest");
            return;
        }
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(start(launch.getComponent(), launch));

        long begin = System.currentTimeMillis();
        long quietSince = begin;
        while (!stack.isEmpty() && System.currentTimeMillis() - quietSince < QUIET_MS
                && System.currentTimeMillis() - begin < LIMIT_MS) {
            // RxJava timers and requests run on real threads and post to the main looper: let time pass on both
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));

            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ComponentName component = resolve(app, next);
                if (component == null) {
                    System.out.println("  leaves the app: " + next);
                    continue;
                }
                ActivityController<? extends Activity> front = stack.peek();
                if (front != null) {
                    front.pause();
                    if (front.get().isFinishing()) {
                        front.stop().destroy();
                        stack.pop();
                    } else {
                        front.stop();
                    }
                }
                stack.push(start(component, next));
                quietSince = System.currentTimeMillis();
            } else if (stack.peek().get().isFinishing()) {
                // finished without starting another: the one behind comes back to the front
                ActivityController<? extends Activity> gone = stack.pop();
                gone.pause().stop().destroy();
                System.out.println("  finished " + gone.get().getClass().getName());
                if (!stack.isEmpty()) stack.peek().restart().resume();
                quietSince = System.currentTimeMillis();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("No screen in front: every activity finished");
            return;
        }
        show(stack.peek().get());
    }

    private static ComponentName resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) return null;
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(ComponentName component, Intent intent)
            throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println("  starts " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen in front: " + activity.getClass().getName()
                + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        printTexts(root);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("Last toast: \"" + toast + "\"");

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: NATIVE graphics run on x86_64 only");
            return;
        }
        String png = System.getProperty("app.screenshot", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** the texts a user sees: shown TextViews (buttons, fields' hints) that lie within the window */
    private static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (!TextUtils.isEmpty(t.getText())) {
                System.out.println("  " + t.getClass().getSimpleName() + " \"" + t.getText() + "\"");
            } else if (!TextUtils.isEmpty(t.getHint())) {
                System.out.println("  " + t.getClass().getSimpleName() + " hint \"" + t.getHint() + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
