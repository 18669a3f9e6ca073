/*
 * Handles the rate button: records that the user rated, saves the number from options_num_to_ads2
 * under num_to_rate, then opens the app's store page.
 */
package com.prirario.fpsmeter;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences(this.fragment.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
      editor.putBoolean(this.fragment.getString(R.string.options_rated), true);
      editor.putInt(this.fragment.getString(R.string.num_to_rate), Integer.parseInt(this.fragment.getString(R.string.options_num_to_ads2)));
      // Committed before any launch, so the choice is saved even if opening the store fails.
      editor.commit();
      String packageName = this.fragment.getActivity().getPackageName();
      // The package name comes from the running activity, so the page is always the installed
      // app's own.
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      try {
         this.fragment.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         // When no app handles market URIs, the same package id is opened as an http store page
         // instead; a failure here is not caught.
         Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
         this.fragment.startActivity(webIntent);
      }
   }
}
