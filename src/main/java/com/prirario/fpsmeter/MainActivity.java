/*
 * Hosts the app list and reacts to its events. A selected app opens in the side pane when the
 * layout has item_detail_container, and in AppDetailsActivity otherwise. A picked app is added to
 * the list fragment, and the picker dialog, found by its class-name tag, is removed. onNewIntent
 * handles intents from OverlayService: it either shows a no-service dialog or reopens the details
 * of the app whose overlay was stopped.
 */
package com.prirario.fpsmeter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements AppLaunchListener, AppPickListener {
   /**
    * Set in onCreate when the inflated layout contains item_detail_container.
    */
   private boolean twoPane = false;

   @Override
   public final void onAppSelected(AppInfo appInfo) {
      if(this.twoPane) {
         Bundle arguments = new Bundle();
         arguments.putSerializable(AppDetailsFragment.ARG_ITEM_ID, appInfo);
         AppDetailsFragment fragment = new AppDetailsFragment();
         fragment.setArguments(arguments);
         // commitAllowingStateLoss lets the swap go through even after the activity state has been
         // saved, instead of throwing.
         this.getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
      } else {
         Intent intent = new Intent(this, AppDetailsActivity.class);
         intent.putExtra(AppDetailsFragment.ARG_ITEM_ID, appInfo);
         this.startActivity(intent);
      }
   }

   @Override
   public final void onAppPicked(AppInfo appInfo) {
      AppListFragment listFragment = (AppListFragment)this.getFragmentManager().findFragmentById(R.id.item_list_fragment);
      if(listFragment != null) {
         listFragment.addApp(appInfo);
      }

      FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
      String tag = AppPickerDialog.class.getName();
      Fragment pickerFragment = this.getFragmentManager().findFragmentByTag(tag);
      if(pickerFragment != null) {
         transaction.remove(pickerFragment);
      }

      // The removal is put on the back stack, so pressing back undoes it and shows the picker
      // again.
      transaction.addToBackStack(null).commitAllowingStateLoss();
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      new DaemonInstallTask(this, this).execute(new Void[0]);
      this.setContentView(R.layout.activity_main);
      // Checked after setContentView because the view is looked up in the inflated layout.
      if(this.findViewById(R.id.item_detail_container) != null) {
         this.twoPane = true;
      }

      SharedPreferences preferences = this.getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
      // A stored value above 1, including the default 2 for a missing key, triggers a draw.
      // nextInt(99) yields 0 to 98, so choice is 0 or 1; for example, 57 % 2 = 1. Once stored,
      // later launches skip the draw.
      if(preferences.getInt(this.getString(R.string.rate_or_ad), 2) > 1) {
         int choice = new Random().nextInt(99) % 2;
         SharedPreferences.Editor editor = preferences.edit();
         editor.putInt(this.getString(R.string.rate_or_ad), choice);
         editor.commit();
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      Bundle extras = intent.getExtras();
      // extras is null for an intent without extras, so both branches check it first.
      if(extras != null && extras.containsKey(OverlayService.EXTRA_CANNOT_OPEN_SOCKET)) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(this.getString(R.string.dialog_noservice_title));
         builder.setMessage(this.getString(R.string.dialog_noservice_desc));
         builder.setPositiveButton(R.string.dialog_noservice_close, new CancelDialogClickListener(this));
         builder.create().show();
      } else if(extras != null && extras.containsKey(OverlayService.EXTRA_STOP_SERVICE)) {
         AppListFragment listFragment = (AppListFragment)this.getFragmentManager().findFragmentById(R.id.item_list_fragment);
         if(listFragment != null) {
            try {
               String packageName = extras.getString(OverlayService.EXTRA_STOP_SERVICE);
               // The package name from the stop notification is rebuilt into an AppInfo; if the
               // app was uninstalled in the meantime, nothing is shown.
               AppInfo appInfo = listFragment.buildAppInfo(packageName);
               this.onAppSelected(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
            }
         }
      }

   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }
}
