/*
 * Prints what the app shows on start as text rather than asserting it. It boots a phone with the
 * slot count from the slots system property, defaulting to 1, then launches the app. If the
 * launcher started another activity, as on one slot, only that screen is printed. Otherwise each
 * tab's screen is opened from its content intent and printed in slot order. The view printer walks
 * the content tree depth first, indenting two spaces per level and marking disabled views.
 */
package com.qualcomm.CellBCSetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The README's start, not a test: boots a phone with -Dslots=1 or 2 SIM slots, starts the app from
 * its launcher intent as a launcher does, and prints the screens that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        int slots = Integer.getInteger("slots", 1);
        Phone.boot(slots);
        Activity launcher = Phone.launch();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // A non-null intent means the launcher handed off to a single channel screen, so the tab
        // path is skipped.
        if (next != null) {
            System.out.println("Launcher started " + next.getComponent().getShortClassName() + " and finished");
            print(Phone.open(next));
            return;
        }
        ShadowTabHost tabs = shadowOf(((TabActivity) launcher).getTabHost());
        for (int slot = 0; slot < slots; slot++) {
            TabHost.TabSpec spec = tabs.getSpecByTag("sub" + (slot + 1));
            System.out.println("== Tab " + spec.getTag() + ": " + shadowOf(spec).getIndicatorLabel());
            print(Phone.open(shadowOf(spec).getContentAsIntent()));
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getTitle());
        print(screen.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        String disabled = view.isEnabled() ? "" : " (disabled)";
        // CheckBox is tested before TextView because it is a TextView subclass; in the other
        // order, checkboxes would print their text instead of [x] or [ ].
        if (view instanceof CheckBox) {
            System.out.println(indent + "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "]" + disabled);
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText() + disabled);
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + "list" + disabled + ":");
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
