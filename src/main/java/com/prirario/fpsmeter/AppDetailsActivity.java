/*
 * Shows one app's details by placing an AppDetailsFragment in item_detail_container, passing it
 * the AppInfo extra from the launching intent.
 */
package com.prirario.fpsmeter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AppDetailsActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_app_detail);
      // This runs only on first creation, because after a recreation the fragment manager restores
      // the fragment and adding it again would stack a duplicate.
      if(bundle == null) {
         Bundle arguments = new Bundle();
         // Forwards the selected AppInfo under the same key the fragment reads.
         arguments.putSerializable(AppDetailsFragment.ARG_ITEM_ID, this.getIntent().getSerializableExtra(AppDetailsFragment.ARG_ITEM_ID));
         AppDetailsFragment fragment = new AppDetailsFragment();
         fragment.setArguments(arguments);
         this.getFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
      }
   }
}
