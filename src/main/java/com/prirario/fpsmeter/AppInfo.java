package com.prirario.fpsmeter;

import java.io.Serializable;

/**
 * One app as the list, the picker and the details screen show it; Serializable so it can travel
 * in intents and fragment arguments.
 */
public final class AppInfo implements Serializable {
    /**
     * The fields are final and set only in the constructor, so an instance keeps its title and
     * package for its whole life.
     */
    private final String title;
    private final String packageName;
    // PNG bytes, since a Bitmap cannot be serialized.
    private final byte[] iconBytes;

    /**
     * The array is kept as given, with no copy and no null check.
     */
    public AppInfo(String title, String packageName, byte[] iconBytes) {
        this.title = title;
        this.packageName = packageName;
        this.iconBytes = iconBytes;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPackageName() {
        return packageName;
    }

    /**
     * This returns the held array itself, so a change a caller makes to it also changes this
     * object.
     */
    public final byte[] getIconBytes() {
        return iconBytes;
    }
}
