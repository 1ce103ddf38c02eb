/*
 * Walks the app screen by screen under Robolectric. It starts from the package's launch intent,
 * builds each activity through setup, prints its action-bar title and class name, then the visible
 * text of its content tree, and moves on to whichever activity that screen started. The loop ends
 * when a screen starts nothing. print descends depth-first through view groups and prints only
 * text views, so other views add nothing to the output.
 */
package com.brilavia.tala.loans.branch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: opens the manifest's launcher activity as the launcher would, then
 * each activity it starts, and prints every screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared; the loop
        // body then never runs and nothing is printed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The cast here and getSupportActionBar below require every screen reached to be an
            // app-compat activity with an action bar, or the run stops with an exception.
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + activity.getSupportActionBar().getTitle() + " (" + screen.getSimpleName() + ")");
            print(activity.findViewById(android.R.id.content));
            // Only the first activity this screen started is followed; null ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // A hidden or gone view stops the descent here, so its whole subtree is skipped, including
        // children that are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to its hint in parentheses; with no hint the concatenation
            // prints "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            // Buttons extend TextView, so they reach this branch and get brackets, e.g. a disabled
            // button labelled Proceed prints "[Proceed] (disabled)".
            System.out.println((view instanceof Button ? "[" + shown + "]" : shown)
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
