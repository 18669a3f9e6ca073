/*
 * Stand-in for the root-tools library (not served here): a file's permissions as `ls -l` shows
 * them, with their number.
 */
package com.a.b.a;

public class b {
    private String type;
    private String owner;
    private String group;
    private String others;
    private int permissions;

    public String a() {
        return type;
    }

    public void a(String type) {
        this.type = type;
    }

    public String c() {
        return owner;
    }

    public void b(String owner) {
        this.owner = owner;
    }

    public String d() {
        return group;
    }

    public void c(String group) {
        this.group = group;
    }

    public String e() {
        return others;
    }

    public void d(String others) {
        this.others = others;
    }

    public int b() {
        return permissions;
    }

    public void a(int permissions) {
        this.permissions = permissions;
    }
}
