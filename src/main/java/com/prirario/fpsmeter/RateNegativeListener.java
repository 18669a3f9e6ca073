/*
 * Handles the rating dialog's cancel button by saving the number from the options_num_to_rate2
 * resource under the num_to_rate key.
 */
package com.prirario.fpsmeter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateNegativeListener implements DialogInterface.OnClickListener {
   private RateDialogFragment fragment;

   RateNegativeListener(RateDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences(this.fragment.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
      // parseInt throws NumberFormatException if the resource string is not a whole number; commit
      // writes synchronously.
      editor.putInt(this.fragment.getString(R.string.num_to_rate), Integer.parseInt(this.fragment.getString(R.string.options_num_to_rate2)));
      editor.commit();
   }
}
