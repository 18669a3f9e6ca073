/*
 * Dialog that lists every launchable installed app so the user can pick one. Each time its view is
 * created it queries launcher activities, builds one AppInfo per package with its label and
 * PNG-encoded icon, and refills the apps list that the AppListAdapter reads. A tap goes through
 * AppPickerItemClickListener to listener, which is the hosting activity when it implements
 * AppPickListener and is cleared on detach.
 */
package com.prirario.fpsmeter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AppPickerDialog extends DialogFragment {
    /**
     * Null when the activity does not implement AppPickListener, and again after detach.
     */
    AppPickListener listener;
    /**
     * The same list object the adapter shows; AppPickerItemClickListener indexes it by row
     * position, so its order must match the rows.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();
    private ListView listView;

    public AppPickerDialog() {

    }

    public static AppPickerDialog newInstance() {
        AppPickerDialog fragment = new AppPickerDialog();
        return fragment;
    }

    /**
     * Keyed by package name so an app with several launcher activities appears once. A repeated
     * package replaces the stored value but keeps its first-seen slot in the order.
     */
    private ArrayList<AppInfo> loadInstalledApps() {

        LinkedHashMap<String, AppInfo> installedApps = new LinkedHashMap<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo rInfo : list) {
            String packageName = rInfo.activityInfo.packageName;
            String label = null;
            try {
                ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(rInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                Drawable appIcon = appInfo.loadIcon(getActivity().getPackageManager());
                Bitmap bmp;
                // Only a BitmapDrawable yields a bitmap directly; any other drawable type falls
                // back to the bundled dummy image.
                if (appIcon instanceof BitmapDrawable) {
                    bmp = ((BitmapDrawable) appIcon).getBitmap();
                } else {
                    bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.dummy);
                }
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect; the bytes become
                // the icon stored in AppInfo.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, blob);
                byte[] icon = blob.toByteArray();
                label = getActivity().getPackageManager().getApplicationLabel(appInfo).toString();
                AppInfo info = new AppInfo(label, rInfo.activityInfo.packageName, icon);
                installedApps.put(packageName, info);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

        }

        return new ArrayList<>(installedApps.values());


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AppPickListener) {
            listener = (AppPickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        getDialog().setTitle(getString(R.string.add_app_dialog));
        // Cleared before refilling so that re-creating the view does not duplicate rows.
        apps.clear();
        apps.addAll(loadInstalledApps());
        View v = inflater.inflate(R.layout.fragment_app_list_wrap, null);
        listView = (ListView) v.findViewById(R.id.listview_dialog);
        AppListAdapter adapter = new AppListAdapter(getActivity(), apps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppPickerItemClickListener(this));
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
