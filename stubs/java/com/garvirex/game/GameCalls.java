/*
 * Drives the app under Robolectric the way a game would. The constructor launches GameActivity,
 * run reads the calls file while skipping blank and # lines, and step runs one line and then
 * settles. settle loops until nothing changes: it launches every activity the app asked for,
 * pausing the old top first, and destroys finishing ones, resuming the activity beneath. call
 * picks a public, non-native AdNative method by name and argument count; key=value words fill a
 * HashMap parameter, and other words fill int or String parameters in order. screen lays out the
 * top window and prints its view tree with ids, texts, visibility and bounds.
 */
package com.garvirex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.framework.ads.AdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the game engine (not built here): starts the game's activity, then runs the steps
 * of the calls file named by -Dcalls, one a line, letting the main looper run after each. It plays
 * Android's part too: activities the app starts are launched, finishing ones are destroyed.
 * Steps: an AdNative call by name with key=value pairs for its map and plain words for its int and
 * string arguments; click ID_NAME; back; wait MS; orientation land|port; screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCalls {
    final Application mApplication = RuntimeEnvironment.getApplication();
    final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                step(line);
            }
        }
    }

    public GameCalls() {
        launch(new Intent(mApplication, GameActivity.class));
        settle();
    }

    public Activity top() {
        return mActivities.get(mActivities.size() - 1).get();
    }

    /**
     * The top window: a showing dialog, else the top activity.
     */
    public View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public void step(String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "click":
                View view = topWindow().findViewById(mApplication.getResources().getIdentifier(words[1], "id", mApplication.getPackageName()));
                // A tap goes to the nearest view that handles it.
                while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view == null) {
                    System.out.println("no view " + words[1]);
                } else {
                    view.performClick();
                }
                break;
            case "back":
                View window = topWindow();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                break;
            case "orientation":
                RuntimeEnvironment.setQualifiers("+" + words[1]);
                mActivities.get(mActivities.size() - 1).configurationChange();
                break;
            case "screen":
                View root = topWindow();
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
                print(root.findViewById(android.R.id.content), "");
                break;
            default:
                call(words);
        }
        settle();
    }

    private void call(String[] words) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        List<String> plain = new ArrayList<>();
        for (int i = 1; i < words.length; i++) {
            int equals = words[i].indexOf('=');
            if (equals > 0) {
                map.put(words[i].substring(0, equals), words[i].substring(equals + 1));
            } else {
                plain.add(words[i]);
            }
        }
        for (Method method : AdNative.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || Modifier.isNative(method.getModifiers())
                    || types.length != plain.size() + (types.length > 0 && types[0] == HashMap.class ? 1 : 0)) {
                continue;
            }
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == HashMap.class ? map : types[i] == int.class ? Integer.valueOf(plain.get(next++)) : plain.get(next++);
            }
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println(words[0] + " = " + result);
            }
            return;
        }
        System.out.println("unknown step " + words[0]);
    }

    private void launch(Intent intent) {
        if (!mActivities.isEmpty()) {
            mActivities.get(mActivities.size() - 1).pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start " + type.getSimpleName() + "]");
            mActivities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until no activity is left to start or destroy.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            while ((intent = shadowOf(mApplication).getNextStartedActivity()) != null) {
                launch(intent);
                changed = true;
            }
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = mActivities.get(i);
                if (controller.get().isFinishing()) {
                    if (i == mActivities.size() - 1) {
                        controller.pause();
                    }
                    controller.stop().destroy();
                    mActivities.remove(i);
                    System.out.println("[finish " + controller.get().getClass().getSimpleName() + "]");
                    if (i == mActivities.size() && i > 0) {
                        mActivities.get(i - 1).resume();
                    }
                    changed = true;
                }
            }
        }
    }

    private void print(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        int[] at = new int[2];
        view.getLocationInWindow(at);
        System.out.println(indent + id + view.getClass().getSimpleName() + text + visibility
                + " [" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
