/*
 * Asks the package manager which activities of this package answer MAIN with LAUNCHER and expects
 * exactly two. Each one is then started through the full Robolectric lifecycle with a
 * launcher-style intent. Afterwards the test walks the window's view tree and prints the visible
 * text. The only check is that every entry starts without throwing, not what it shows.
 */
package com.nortenex.callvoicechanger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start: each MAIN/LAUNCHER entry that the package manager resolves from the manifest
 * is started as a launcher would, and what its first screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsEachLauncherEntry() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Adding or removing a launcher entry in the manifest changes this count and fails the
        // test.
        assertEquals(2, entries.size());
        for (ResolveInfo entry : entries) {
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            StringBuilder shown = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), shown);
            System.out.println("Launcher entry " + entry.activityInfo.name + " shows:" + shown);
        }
    }

    private static void collectTexts(View view, StringBuilder shown) {
        // Visibility is checked only on the TextView itself, and Buttons are TextViews, so button
        // labels are included while children of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            shown.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
