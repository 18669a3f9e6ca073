/*
 * Sets a.a to true on a match and then forwards every line to the superclass. For a j ending in
 * toolbox, any line without "no such tool" matches. For a j ending in busybox, a line containing k
 * matches.
 */
package com.a.b.b;

import com.a.b.a_2;

final class e extends com.a.a.b.a {
    private String j;
    private String k;

    e(c owner, int i, boolean z, String[] strArr, String str, String str2) {
        super(0, false, strArr);
        this.j = str;
        this.k = str2;
    }

    @Override
    public final void a(int i, String str) {
        if (this.j.endsWith("toolbox")) {
            if (!str.contains("no such tool")) {
                a.a = true;
            }
        } else if (this.j.endsWith("busybox") && str.contains(this.k)) {
            a_2.c("Found util!");
            a.a = true;
        }
        super.a(i, str);
    }
}
