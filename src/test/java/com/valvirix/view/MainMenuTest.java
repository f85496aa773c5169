package com.valvirix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.com.isc.data.MenuItem2;
import com.com.isc.menu.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the main screen each service group opens, and each of its entries opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void everyGroupAndEntryOpensItsScreen() throws Exception {
        // The device has NFC, as the Android Beam screens need.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            MainMenu menu = new MainMenu();
            menu.buildMainMenu(main);
            List<String> failures = new ArrayList<>();
            int opened = 0;
            for (MenuItem2 group : menu.getMainMenuItems()) {
                Activity screen;
                try {
                    AppDriver.tap(main, group.getTitle());
                    screen = AppDriver.next(main);
                } catch (Throwable e) {
                    failures.add(group.getTitle() + ": " + e);
                    continue;
                }
                if (screen == null) {
                    failures.add(group.getTitle() + ": opens nothing");
                    continue;
                }
                opened++;
                for (String entry : entries(screen)) {
                    try {
                        Dialog before = ShadowDialog.getLatestDialog();
                        AppDriver.tap(screen, entry);
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        if (dialog != null && dialog != before && dialog.isShowing()) {
                            // a chooser or question (settings rows)
                            dialog.dismiss();
                            opened++;
                        } else if (AppDriver.next(screen) == null) {
                            failures.add(group.getTitle() + " / " + entry + ": opens nothing");
                        } else {
                            opened++;
                        }
                    } catch (Throwable e) {
                        failures.add(group.getTitle() + " / " + entry + ": " + e);
                    }
                }
            }
            assertEquals(String.join("\n", failures), 0, failures.size());
            assertTrue(opened > 50);
        }
    }

    /** The texts of the rows of a group screen's list (the screens that are not lists have none). */
    private static List<String> entries(Activity screen) {
        List<String> texts = new ArrayList<>();
        List<View> queue = new ArrayList<>();
        queue.add(screen.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View v = queue.remove(0);
            if (v instanceof AbsListView) {
                collect((ViewGroup) v, texts);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return texts;
    }

    private static void collect(ViewGroup group, List<String> texts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, texts);
            }
        }
    }
}
