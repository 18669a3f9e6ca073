/*
 * Exercises the main list under Robolectric. It checks which installed apps the first start lists,
 * what a tap opens in narrow and wide layouts, and that removals by long press and additions from
 * the picker persist to the next MainActivity start. Each test ends by waiting for the start-up
 * daemon check queued on AsyncTask's serial executor, so that its work does not spill into the
 * next test.
 */
package com.prirario.fpsmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    @Before
    public void installApps() {
        Device.installApps();
    }

    @After
    public void finishStartupChecks() throws InterruptedException {
        Device.finishStartupCheck();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.applist);
    }

    /**
     * Reads the package names out of any adapter whose items are AppInfo, keeping the adapter's
     * order.
     */
    private static List<String> packages(ListAdapter adapter) {
        List<String> packages = new ArrayList<>();
        for (int position = 0; position < adapter.getCount(); position++) {
            packages.add(((AppInfo) adapter.getItem(position)).getPackageName());
        }
        return packages;
    }

    @Test
    public void firstRunListsLauncherAppsWithUnnamedFeatureAndTapOpensDetails() {
        MainActivity activity = start();
        ListView list = list(activity);
        // Only the game is listed: it declares a required feature without a name (a GL ES
        // version), while the notes app declares no features.
        assertEquals(List.of(Device.GAME), packages(list.getAdapter()));

        // On the default narrow layout, a tap starts AppDetailsActivity with the AppInfo as its
        // item_id extra.
        list.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Device.GAME, ((AppInfo) started.getSerializableExtra("item_id")).getPackageName());
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void wideLayoutShowsDetailsBesideList() {
        MainActivity activity = start();

        // In the w900dp wide layout, a tap puts the details fragment into item_detail_container
        // instead of starting an activity. Idling the looper lets that fragment change complete
        // before the lookup.
        list(activity).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        AppDetailsFragment details = (AppDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.item_detail_container);
        assertEquals(Device.GAME, details.selectedApp.getPackageName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressRemovesAppForNextStart() {
        ListView list = list(start());

        // A return of true means the long press was consumed; the second start checks that the
        // removal was saved.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list(start()).getAdapter().getCount());
    }

    @Test
    public void pickedAppJoinsListForNextStartAndPickerCloses() {
        MainActivity activity = start();
        // The floating button shows AppPickerDialog, tagged with its class name, which lists the
        // installed apps including this one.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(AppPickerDialog.class.getName());
        ListView choices = (ListView) picker.getDialog().findViewById(R.id.listview_dialog);
        List<String> installed = packages(choices.getAdapter());
        assertTrue(installed.containsAll(List.of(Device.GAME, Device.PLAIN, activity.getPackageName())));

        choices.performItemClick(null, installed.indexOf(Device.PLAIN), 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The picked app is appended after the game, and the picker is dismissed.
        assertEquals(List.of(Device.GAME, Device.PLAIN), packages(list(activity).getAdapter()));
        assertFalse(picker.isAdded());
        assertTrue(packages(list(start()).getAdapter()).containsAll(List.of(Device.GAME, Device.PLAIN)));
    }
}
