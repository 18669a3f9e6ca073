/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7, not served here): a plain
 * framework Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike appcompat, this stub requires no Theme.AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
