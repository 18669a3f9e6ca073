/*
 * When the list ad closes, loads another ad and then tells the fragment to notify selection of its
 * first item.
 */
package com.prirario.fpsmeter;

import com.google.android.gms.ads.AdListener;

final class AppListAdListener extends AdListener {
    private AppListFragment fragment;
    AppListAdListener(AppListFragment f){
        fragment = f;
    }
    @Override
    public final void onAdClosed(){
        fragment.loadAd();
        fragment.notifyFirstItemSelected();
    }
}
