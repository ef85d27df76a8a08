/*
 * Launches the activity named by the package's launcher intent, as a phone's launcher would. It
 * then prints the visible view tree of that activity's content to standard output, one line per
 * view: its class, its resource entry name and its text, indented two more spaces per level.
 */
package com.dalvevel.champion;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** Starts the app as the phone's launcher does, with the server stand-in running, and prints its screen. */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println(screen.getClass().getSimpleName() + ":");
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids have 0x7f as their top byte. Any other id gets no name: View.NO_ID
        // gives -1 >>> 24 = 0xff, and looking it up would make getResourceEntryName throw.
        String id = view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
