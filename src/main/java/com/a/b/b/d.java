/*
 * Inspects each line handed to it. When i is 1 and the line's first space-separated token is ten
 * characters long, the token is checked as a permission string, cut into four parts and turned
 * into a permission object that is stored in a.c. Every line, parsed or not, is passed on to the
 * superclass handler exactly once.
 */
package com.a.b.b;

import com.a.b.a_2;

final class d extends com.a.a.b.a {
    private c j;

    d(c owner, int i, boolean z, String... strArr) {
        // The i and z arguments are not forwarded; the superclass always receives 1 and false
        // along with the given strings.
        super(1, false, strArr);
        this.j = owner;
    }

    @Override
    public final void a(int i, String str) {
        // special starts at 4 and drops to 0 unless index 3 is 's', then gains 2 for 's' at index
        // 6 and 1 for 't' at index 9; for -rwsr-sr-t that gives 4 + 2 + 1 = 7.
        int special = 4;
        if (i == 1) {
            if (str.split(" ")[0].length() != 10) {
                super.a(i, str);
                return;
            }
            a_2.c("Line " + str);
            try {
                String[] split = str.split(" ");
                // On a one-token line this index is -1; the exception that follows is caught and
                // ignored.
                if (split[split.length - 2].equals("->")) {
                    a_2.c("Symlink found.");
                }
            } catch (Exception e) {
            }
            try {
                String permissionString = str.split(" ")[0];
                com.a.b.a.b permissions;
                if (permissionString.length() == 10
                        && (permissionString.charAt(0) == '-' || permissionString.charAt(0) == 'd' || permissionString.charAt(0) == 'l')
                        && (permissionString.charAt(1) == '-' || permissionString.charAt(1) == 'r')
                        && (permissionString.charAt(2) == '-' || permissionString.charAt(2) == 'w')) {
                    a_2.c(permissionString);
                    permissions = new com.a.b.a.b();
                    permissions.a(permissionString.substring(0, 1));
                    a_2.c(permissions.a());
                    permissions.b(permissionString.substring(1, 4));
                    a_2.c(permissions.c());
                    permissions.c(permissionString.substring(4, 7));
                    a_2.c(permissions.d());
                    permissions.d(permissionString.substring(7, 10));
                    a_2.c(permissions.e());
                    // setuid, setgid and sticky bits sit in the execute slots of owner, group and others
                    if (permissionString.charAt(3) != 's') {
                        special = 0;
                    }
                    if (permissionString.charAt(6) == 's') {
                        special += 2;
                    }
                    if (permissionString.charAt(9) == 't') {
                        special++;
                    }
                    a_2.c("special permissions " + special);
                    // The special digit is put in front of the three c.a results and the joined
                    // text is parsed as one int; if parsing throws, the catch below runs and a.c
                    // keeps its old value.
                    permissions.a(Integer.parseInt(String.valueOf(special) + c.a(permissions.c())
                            + c.a(permissions.d()) + c.a(permissions.e())));
                } else {
                    // A ten-character token that fails the checks on its first three characters
                    // sets a.c to null.
                    permissions = null;
                }
                a.c = permissions;
            } catch (Exception e2) {
                a_2.c(e2.getMessage());
            }
        }
        super.a(i, str);
    }
}
