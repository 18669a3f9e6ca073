/*
 * Keeps the user's chosen apps as a set of package names under APPS_SET in the default shared
 * preferences. Each name is turned into an AppInfo with label, package name and PNG icon bytes.
 * When no set has been saved yet, the list falls back to launcher apps that declare an OpenGL ES
 * requirement. addApp and removeApp change the saved set and the in-memory items together, then
 * refresh the list adapter. The host activity must implement AppLaunchListener, which receives
 * selections.
 */
package com.prirario.fpsmeter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AppListFragment extends Fragment {
   private int adCounter = 0;
   /**
    * Set in onAttach, which throws instead when the host lacks the interface.
    */
   AppLaunchListener callbacks;
   /**
    * Backs the list view; its indices are the positions that removeApp and notifyFirstItemSelected
    * use.
    */
   ArrayList<AppInfo> items;
   private ListView listView;
   private InterstitialAd mInterstitialAd;

   private void saveSelectedApps(Set<String> apps) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit();
      editor.putStringSet("APPS_SET", apps);
      // apply writes in the background, but the in-memory preferences see the new set at once, so
      // a following getSavedApps reads it.
      editor.apply();
   }

   private HashSet<String> getLauncherPackagesWithoutFeatures() {
      HashSet<String> packages = new HashSet<>();
      Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      Iterator<ResolveInfo> iterator = this.getActivity().getPackageManager().queryIntentActivities(intent, 0).iterator();

      while(iterator.hasNext()) {
         ResolveInfo info = iterator.next();

         try {
            // Configuration data is requested so that reqFeatures is filled in.
            PackageInfo packageInfo = this.getActivity().getPackageManager().getPackageInfo(info.activityInfo.packageName, PackageManager.GET_CONFIGURATIONS);
            if(packageInfo.reqFeatures != null) {
               FeatureInfo[] features = packageInfo.reqFeatures;
               int count = features.length;

               // keep launcher apps that declare a required feature entry without a name
               for(int index = 0; index < count; ++index) {
                  // FeatureInfo.name is null for an entry that states an OpenGL ES version, so
                  // this picks launcher apps declaring one. A package with several activities or
                  // such entries lands in the set only once.
                  if(features[index].name == null) {
                     packages.add(info.activityInfo.packageName);
                  }
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            // A package that disappears between the query and this lookup is skipped.
            e.printStackTrace();
         }
      }

      return packages;
   }

   private HashSet<String> getSavedApps() {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      // The set returned by getStringSet must not be modified, so it is copied; the default
      // argument is built on every call, even when a saved set exists.
      return new HashSet<>(preferences.getStringSet("APPS_SET", this.getLauncherPackagesWithoutFeatures()));
   }

   /**
    * Packages that are no longer installed are left out, and because this is a HashMap, the order
    * of the list built from its values is unspecified.
    */
   private HashMap<String, AppInfo> getAppInfoMap() {
      HashMap<String, AppInfo> map = new HashMap<>();
      Iterator<String> iterator = this.getSavedApps().iterator();

      while(iterator.hasNext()) {
         String packageName = iterator.next();

         try {
            map.put(packageName, this.buildAppInfo(packageName));
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }
      }

      return map;
   }

   final void loadAd() {
      AdRequest request = new AdRequest.Builder().build();
      this.mInterstitialAd.loadAd(request);
   }

   /**
    * Throws NameNotFoundException for a package that is not installed. An icon that is not a
    * BitmapDrawable is replaced by the dummy mipmap, and the quality of 100 has no effect on
    * lossless PNG.
    */
   public final AppInfo buildAppInfo(String packageName) throws PackageManager.NameNotFoundException {
      ApplicationInfo applicationInfo = this.getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      Drawable drawable = applicationInfo.loadIcon(this.getActivity().getPackageManager());
      Bitmap bitmap;
      if(drawable instanceof BitmapDrawable) {
         bitmap = ((BitmapDrawable)drawable).getBitmap();
      } else {
         bitmap = BitmapFactory.decodeResource(this.getActivity().getResources(), R.mipmap.dummy);
      }

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] iconBytes = stream.toByteArray();
      return new AppInfo(this.getActivity().getPackageManager().getApplicationLabel(applicationInfo).toString(), packageName, iconBytes);
   }

   public final void notifyFirstItemSelected() {
      // Throws IndexOutOfBoundsException when items is empty.
      this.callbacks.onAppSelected(this.items.get(0));
   }

   public final void removeApp(int position) {
      AppInfo appInfo = this.items.get(position);
      // The saved set is read back, edited and rewritten, so the preference matches the list after
      // the removal.
      HashSet<String> apps = this.getSavedApps();
      String packageName = appInfo.getPackageName();
      apps.remove(packageName);
      this.saveSelectedApps(apps);
      this.items.remove(position);
      ((AppListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
   }

   public final void addApp(AppInfo appInfo) {
      String packageName = appInfo.getPackageName();
      HashSet<String> apps = this.getSavedApps();
      // Adding a package that is already saved leaves the set unchanged, but items still gains a
      // second entry until the list is rebuilt.
      apps.add(packageName);
      this.saveSelectedApps(apps);
      this.items.add(appInfo);
      ((AppListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
   }

   @Override
   public void onActivityCreated(Bundle bundle) {
      // fab and applist are looked up in the activity's layout, so that layout must already
      // contain them; items is filled before the adapter that shows it is created.
      super.onActivityCreated(bundle);
      this.mInterstitialAd = new InterstitialAd(this.getActivity());
      this.mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      this.mInterstitialAd.setAdListener(new AppListAdListener(this));
      this.loadAd();
      ((FloatingActionButton)this.getActivity().findViewById(R.id.fab)).setOnClickListener(new AddAppClickListener(this));
      this.items = new ArrayList<>(this.getAppInfoMap().values());
      this.listView = (ListView)this.getActivity().findViewById(R.id.applist);
      this.listView.setAdapter(new AppListAdapter(this.getActivity(), this.items));
      this.listView.setOnItemClickListener(new AppItemClickListener(this));
      this.listView.setOnItemLongClickListener(new AppItemLongClickListener(this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A host without the callback interface fails here, at attach time, rather than on the first
      // selection.
      if(!(activity instanceof AppLaunchListener)) {
         throw new IllegalStateException("Activity must implement fragment's callbacks.");
      } else {
         this.callbacks = (AppLaunchListener)activity;
      }
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      super.onCreateView(inflater, group, bundle);
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(R.layout.item_list, group, false);
   }
}
