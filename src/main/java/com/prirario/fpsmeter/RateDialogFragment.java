/*
 * Builds a rating prompt as an AlertDialog whose rate button is handled by RatePositiveListener
 * and cancel button by RateNegativeListener; both write to the preference_file_key preferences.
 */
package com.prirario.fpsmeter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class RateDialogFragment extends DialogFragment {
   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(this.getActivity().getResources().getString(R.string.rate_dialog_title));
      builder.setMessage(this.getActivity().getResources().getString(R.string.rate_dialog_message));
      builder.setPositiveButton(R.string.rate, new RatePositiveListener(this));
      builder.setNegativeButton(R.string.cancel, new RateNegativeListener(this));
      return builder.create();
   }
}
