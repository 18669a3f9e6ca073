/*
 * Shows one selected app's details and a form of overlay settings, then launches that app and
 * starts OverlayService with the chosen position, font size and color as extras. The app arrives
 * as a Serializable under ARG_ITEM_ID in onCreate, and onActivityCreated must run after that
 * because it reads selectedApp to fill the title, package and icon views. onActivityCreated also
 * looks up the spinners and the switch that launchOverlay later reads. LaunchButtonListener and
 * onActivityResult both gate launchOverlay behind checkOverlayPermission. onStart also runs a
 * stored countdown that ends in a rating prompt.
 */
package com.prirario.fpsmeter;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A fragment representing a single App detail screen.
 */
public final class AppDetailsFragment extends Fragment {
    /**
     * Set in onActivityCreated and read by LaunchButtonListener and onActivityResult, so they are
     * null until the activity has been created.
     */
    Spinner positionSpinner = null;
    Spinner fontSizeSpinner = null;
    Spinner colorSpinner = null;
    Switch transparentSwitch = null;
    /**
     * Created in onActivityCreated; loadInterstitialAd and LaunchButtonListener dereference it, so
     * neither may run before then.
     */
    InterstitialAd interstitialAd = null;
    /**
     * Deserialized from the arguments in onCreate; it stays null if ARG_ITEM_ID is absent, yet
     * onActivityCreated dereferences it.
     */
    AppInfo selectedApp;

    /**
     * Returns true below API 23 or when overlay drawing is already allowed; otherwise it shows a
     * permission dialog and returns false, so the caller skips the launch. OK is handled by
     * OverlayPermissionClickListener, Cancel by a handler that does nothing.
     */
    final boolean checkOverlayPermission(){
        boolean retVal = true;

        if(Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(getActivity())) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(getString(R.string.dialog_permission_title));
                dialog.setMessage(getString(R.string.dialog_permission_desc));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new OverlayPermissionClickListener(this));
                dialog.setNegativeButton(R.string.cancel, new IgnoreDialogClickListener(this));
                dialog.create().show();

                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Requests a fresh interstitial; it runs once during setup and again from
     * InterstitialAdCloseListener, so an ad can be ready for the next stop.
     */
    final void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Starts the target app first, then turns the spinner texts into overlay settings and starts
     * OverlayService with them. Each mapping keeps a default when the text matches none of its
     * cases: top-right gravity, size 28 and white.
     */
    public final void launchOverlay(AppInfo app, Spinner spinner, Spinner fontSize, Spinner color, Switch transparency){
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        this.startActivity(intent);
        int gravity = Gravity.TOP | Gravity.RIGHT;
        CharSequence pos = (CharSequence)spinner.getSelectedItem();
        if(pos.equals("Top Right"))
        {
            gravity = Gravity.TOP | Gravity.RIGHT;
        }else if(pos.equals("Top Left")) {
            gravity = Gravity.TOP | Gravity.LEFT;
        }else if(pos.equals("Bottom Right")) {
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }else if(pos.equals("Bottom Left")) {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        Log.v("position", pos.toString());
        // Small gives 14 and Large gives 36; any other entry keeps 28.
        int font_size = 28;
        CharSequence fsize = (CharSequence)fontSize.getSelectedItem();
        if(fsize.equals("Small")){
            font_size = 14;
        }else if(fsize.equals("Large")){
            font_size = 36;
        }
        Log.v("font size", Integer.toString(font_size));
        // Transparency lowers alpha from opaque 255 to 150, and that alpha is shared by every
        // color, so Red with transparency gives argb(150, 255, 0, 0).
        int alpha = 255;
        if(transparency.isChecked()){
            alpha = 150;
        }
        int font_color = Color.argb(alpha, 255, 255, 255);
        CharSequence fcolor = (CharSequence)color.getSelectedItem();
        if(fcolor.equals("Black")){
            font_color = Color.argb(alpha, 0, 0, 0);
        }else if(fcolor.equals("Red")) {
            font_color = Color.argb(alpha, 255, 0, 0);
        }else if(fcolor.equals("Green")) {
            font_color = Color.argb(alpha, 0, 255, 0);
        }else if(fcolor.equals("Blue")) {
            font_color = Color.argb(alpha, 0, 0, 255);
        }else if(fcolor.equals("Yellow")) {
            font_color = Color.argb(alpha, 255, 255, 0);
        }
        Log.v("font color ", fcolor.toString());
        Intent service_intent = new Intent(getActivity(), OverlayService.class);
        // The package name goes out as bytes from String.getBytes() in the default charset, not as
        // a String extra.
        service_intent.putExtra("package", app.getPackageName().getBytes());
        service_intent.putExtra("gravity", gravity);
        service_intent.putExtra("font_size", font_size);
        service_intent.putExtra("color", font_color);
        getActivity().startService(service_intent);
    }
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * Looks views up through the activity rather than this fragment's view, which works because
     * the inflated layout is attached by this point. Each spinner is filled from its string-array
     * resource, and those entries are what launchOverlay compares against.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        positionSpinner = (Spinner)getActivity().findViewById(R.id.fps_position_spinner);
        ArrayAdapter<CharSequence> positionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.fps_position, android.R.layout.simple_spinner_item);
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(positionAdapter);

        fontSizeSpinner = (Spinner) getActivity().findViewById(R.id.fps_overlay_font_size);
        ArrayAdapter<CharSequence> sizeAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.fps_font_size, android.R.layout.simple_spinner_item);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSizeSpinner.setAdapter(sizeAdapter);

        colorSpinner = (Spinner) getActivity().findViewById(R.id.fps_overlay_color_value);
        ArrayAdapter<CharSequence> colorAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.fps_color, android.R.layout.simple_spinner_item);
        colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorSpinner.setAdapter(colorAdapter);

        transparentSwitch = (Switch)getActivity().findViewById(R.id.fps_overlay_transparent);

        TextView appTitle = (TextView)getActivity().findViewById(R.id.app_title_details);
        TextView appPackage = (TextView)getActivity().findViewById(R.id.app_package_details);
        ImageView appIcon = (ImageView)getActivity().findViewById(R.id.app_image_details);
        appTitle.setText(selectedApp.getTitle());
        appPackage.setText(selectedApp.getPackageName());
        // The icon is held as compressed image bytes in AppInfo and is decoded into a new Bitmap
        // here.
        appIcon.setImageBitmap(BitmapFactory.decodeByteArray(selectedApp.getIconBytes(), 0, selectedApp.getIconBytes().length));

        Button launchButton = (Button)getActivity().findViewById(R.id.launch_fps_button);
        // The label follows the service state, so coming back while the overlay runs shows the
        // stop text.
        if(OverlayService.isRunning()){
            launchButton.setText(getString(R.string.fps_stop));
        }else {
            launchButton.setText(getString(R.string.fps_launch));
        }
        launchButton.setOnClickListener(new LaunchButtonListener(this, launchButton));

        //setting ads to main layout of the fragment
        AdView mAdView = (AdView)getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial gets a close listener before its first load, so each closed ad triggers
        // the next load.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new InterstitialAdCloseListener(this));
        loadInterstitialAd();
    }

    /**
     * Request code 1 rechecks the overlay permission and launches only if it now holds; any other
     * code is ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                if(checkOverlayPermission())
                {
                    launchOverlay(selectedApp, positionSpinner, fontSizeSpinner, colorSpinner, transparentSwitch);
                }
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppDetailsFragment() {
    }

    /**
     * getArguments() must be non-null here; the fragment has to be created with an arguments
     * bundle.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            selectedApp = (AppInfo)(getArguments().getSerializable(ARG_ITEM_ID));
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.app_details, container, false);
    }

    /**
     * The rating countdown runs only when the stored rate_or_ad is 1 (the default of 2 skips it)
     * and the user has not rated. Each start decrements num_to_rate and saves it; at 0 the rate
     * dialog is shown instead and the counter stays put, so the dialog returns on every start
     * until rated becomes true. Starting from 3, the dialog first appears on the fourth start.
     */
    @Override
    public final void onStart() {
        super.onStart();
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        int askOrAd = sharedPref.getInt(getString(R.string.rate_or_ad),2);
        if(askOrAd == 1) {
            int num_to_rate = sharedPref.getInt(getString(R.string.num_to_rate), Integer.parseInt(getString(R.string.options_num_to_rate)));
            boolean rated = sharedPref.getBoolean(getString(R.string.options_rated), false);
            if (!rated) {
                if (num_to_rate == 0) {
                    RateDialogFragment rateDialog = new RateDialogFragment();
                    rateDialog.show(getActivity().getFragmentManager(), "RateDialog");
                } else {
                    num_to_rate--;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt(getString(R.string.num_to_rate), num_to_rate);
                    // commit writes synchronously, so the decremented count is stored before
                    // onStart returns.
                    editor.commit();
                }
            }
        }
    }

}
