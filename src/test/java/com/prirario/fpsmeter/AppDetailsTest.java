/*
 * Drives the details screen under Robolectric, starting AppDetailsActivity with the same game
 * AppInfo each time. The tests check what the screen shows, the activity and OverlayService
 * intents a launch sends, the overlay permission detour, and the rate prompt's counter in shared
 * preferences. The helpers are static so that OverlayServiceTest can start the same screen and
 * reach its fragment.
 */
package com.prirario.fpsmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Installs the game and the notes app before each test, then opens the preference file
        // that the rate prompt reads and writes.
        Device.installApps();
        preferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), 0);
    }

    /**
     * The 7×7 PNG lets showsTheChosenApp check that the icon bytes decode back to a bitmap 7
     * pixels wide.
     */
    static AppInfo game() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new AppInfo("Space Game", Device.GAME, png.toByteArray());
    }

    static AppDetailsActivity startDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
        intent.putExtra("item_id", game());
        // setup() runs the activity through create, start and resume, so the fragment's views
        // exist by the time it returns.
        return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
    }

    static AppDetailsFragment details(Activity activity) {
        // The details fragment is the one held in item_detail_container.
        return (AppDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    private static Button launchButton(Activity activity) {
        return (Button) activity.findViewById(R.id.launch_fps_button);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs anything the button's handler posted before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheChosenApp() {
        AppDetailsActivity activity = startDetails();

        assertEquals("Space Game", ((TextView) activity.findViewById(R.id.app_title_details)).getText().toString());
        assertEquals(Device.GAME, ((TextView) activity.findViewById(R.id.app_package_details)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.app_image_details)).getDrawable();
        assertEquals(7, icon.getBitmap().getWidth());
        assertEquals(activity.getString(R.string.fps_launch), launchButton(activity).getText().toString());
    }

    @Test
    public void launchStartsAppAndOverlayWithChosenSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        AppDetailsActivity activity = startDetails();
        AppDetailsFragment details = details(activity);
        // These indices reach the overlay as follows: position 3 gives BOTTOM|LEFT, font size 2
        // gives 36, and color 2 with the transparent switch on gives red at alpha 150.
        details.positionSpinner.setSelection(3);
        details.fontSizeSpinner.setSelection(2);
        details.colorSpinner.setSelection(2);
        details.transparentSwitch.setChecked(true);

        launchButton(activity).performClick();

        // A single click starts the game by its package and starts OverlayService, whose package
        // extra holds the package name as bytes. It also turns the button to the stop label.
        assertEquals(Device.GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        Intent overlay = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayService.class.getName(), overlay.getComponent().getClassName());
        assertArrayEquals(Device.GAME.getBytes(), overlay.getByteArrayExtra("package"));
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, overlay.getIntExtra("gravity", 0));
        assertEquals(36, overlay.getIntExtra("font_size", 0));
        assertEquals(Color.argb(150, 255, 0, 0), overlay.getIntExtra("color", 0));
        assertEquals(activity.getString(R.string.fps_stop), launchButton(activity).getText().toString());

        // Labels that launchOverlay does not name fall back to its defaults.
        details.fontSizeSpinner.setSelection(1);
        details.colorSpinner.setSelection(0);
        details.transparentSwitch.setChecked(false);
        launchButton(activity).performClick();

        // The second click's intent is the next one in the service queue; with font index 1 and
        // color index 0 it must carry 28 and white.
        overlay = shadowOf(activity).getNextStartedService();
        assertEquals(28, overlay.getIntExtra("font_size", 0));
        assertEquals(Color.WHITE, overlay.getIntExtra("color", 0));
    }

    @Test
    public void launchWithoutPermissionAsksForItFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        AppDetailsActivity activity = startDetails();

        // Without overlay permission, a launch shows the permission dialog instead of starting
        // anything.
        launchButton(activity).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_permission_title), shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        // Request code 1 is how the fragment's result handler recognises the return from the
        // settings screen.
        assertEquals(1, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted, delivering the result makes the fragment launch the overlay
        // for the same package without another click.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertArrayEquals(Device.GAME.getBytes(), shadowOf(activity).getNextStartedService().getByteArrayExtra("package"));

        // Cancel launches nothing.
        shadowOf(activity).clearNextStartedActivities();
        ShadowSettings.setCanDrawOverlays(false);
        launchButton(activity).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // This null check relies on the queue having been cleared, since the granted path above
        // had already queued the game's own start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /**
     * Returns null when no RateDialog fragment was added, which lets tests assert that the prompt
     * stayed away.
     */
    private AlertDialog rateDialog(Activity activity) {
        DialogFragment rate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("RateDialog");
        return rate == null ? null : (AlertDialog) rate.getDialog();
    }

    private int numToRate() {
        // Returns -1 when the counter has never been written.
        return preferences.getInt(context.getString(R.string.num_to_rate), -1);
    }

    private boolean rated() {
        return preferences.getBoolean(context.getString(R.string.options_rated), false);
    }

    @Test
    public void ratePromptCountsDownThenRates() {
        // A rate_or_ad of 1 turns the prompt on. The three starts below count num_to_rate down to
        // 2, 1 and then 0 without showing a dialog.
        preferences.edit().putInt(context.getString(R.string.rate_or_ad), 1).commit();
        for (int left = 2; left >= 0; left--) {
            assertNull(rateDialog(startDetails()));
            assertEquals(left, numToRate());
        }

        // The fourth start finds the counter at 0 and shows the dialog. Rating sets rated, resets
        // the counter to 10 and opens the store page for this app.
        AppDetailsActivity activity = startDetails();
        click(rateDialog(activity), DialogInterface.BUTTON_POSITIVE);

        assertTrue(rated());
        assertEquals(10, numToRate());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void ratePromptCancelPostponesAndOffNeverAsks() {
        preferences.edit().putInt(context.getString(R.string.rate_or_ad), 1)
                .putInt(context.getString(R.string.num_to_rate), 0).commit();
        // Cancel leaves rated false and postpones the prompt by setting the counter to 5.
        click(rateDialog(startDetails()), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rated());
        assertEquals(5, numToRate());

        // With rate_or_ad at 0, a start shows nothing and leaves the counter untouched, even at 0.
        preferences.edit().putInt(context.getString(R.string.rate_or_ad), 0)
                .putInt(context.getString(R.string.num_to_rate), 0).commit();
        assertNull(rateDialog(startDetails()));
        assertEquals(0, numToRate());
    }
}
