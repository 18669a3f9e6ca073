/*
 * Stand-in for the root-tools library (not served here): what its commands found, shared through
 * static state.
 */
package com.a.b.b;

final class a {
    // The tool looked for was found; e sets it.
    static boolean a;
    // The permissions last read; d sets it.
    static com.a.b.a.b c;
}
