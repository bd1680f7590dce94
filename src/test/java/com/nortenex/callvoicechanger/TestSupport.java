/*
 * Helpers that drive Robolectric activities the way a user does. They write files under the test's
 * emulated external storage and empty FileProvider's static root cache. They tap views by id or by
 * shown text, follow the next started intent into a freshly built activity, and read which
 * drawable resource an image or background was made from. Every tap and every read of started
 * screens first runs the main looper, so work posted by a click has finished before the test
 * asserts on it.
 */
package com.nortenex.callvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** Moves through the app as a user does: taps views, follows started screens, reads files. */
final class TestSupport {

    /**
     * Resolves against the storage root Robolectric gives each test, so
     * "AudioRecorder/myvoice.mp3" lands in the current test's folder.
     */
    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void writeFile(File file, byte[] data) throws IOException {
        // The result of mkdirs is ignored, so a folder that cannot be made shows up as the
        // stream's FileNotFoundException on the next line.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
    static void forgetSharedRoots() {
        // Emptying the map makes the next lookup rebuild its roots against the current test's
        // storage folder instead of reusing a path from an earlier test.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static Intent nextStarted() {
        // Pending main-looper tasks run first, so activities started from posted code are recorded
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes and returns the oldest unread started intent, and gives null once none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the next started screen is the expected one and opens it with its intent. */
    static <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        // Only the component's class name is compared, so an intent without a component throws
        // NullPointerException here rather than failing the assertion.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, with the followed
        // intent as its getIntent.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first shown view that carries this text. */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        // contentEquals needs the whole text to match exactly, so a view showing "Share it" or
        // "share" is not found for "Share".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child index order, and the first match in that order is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the R.drawable id the drawable was loaded from, which tests
        // compare directly.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private TestSupport() {
    }
}
