package com.prirario.fpsmeter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RatePositiveListener implements DialogInterface.OnClickListener {
   private RateDialogFragment fragment;

   RatePositiveListener(RateDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Marks the app as rated and stores the next prompt threshold before leaving for the store.
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences(this.fragment.getString(R.string.preference_file_key), 0).edit();
      editor.putBoolean(this.fragment.getString(R.string.options_rated), true);
      editor.putInt(this.fragment.getString(R.string.num_to_rate), Integer.parseInt(this.fragment.getString(R.string.options_num_to_ads2)));
      editor.commit();
      StringBuilder marketUrl = (new StringBuilder()).append("market://details?id=");
      String packageName = this.fragment.getActivity().getPackageName();
      Uri uri = Uri.parse(marketUrl.append(packageName).toString());
      Intent intent = new Intent("android.intent.action.VIEW", uri);

      // The market scheme fails when no store app is installed; the web URL is the fallback.
      try {
         this.fragment.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         RateDialogFragment target = this.fragment;
         StringBuilder webUrl = (new StringBuilder()).append("http://play.google.com/store/apps/details?id=");
         String appPackage = this.fragment.getActivity().getPackageName();
         Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl.append(appPackage).toString()));
         target.startActivity(webIntent);
      }
   }
}
