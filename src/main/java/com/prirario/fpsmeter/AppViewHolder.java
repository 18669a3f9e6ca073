/*
 * Caches a row's child views so recycled rows skip findViewById.
 */
package com.prirario.fpsmeter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder {
    ImageView icon = null;
    TextView title = null;
    TextView packageName = null;
}
