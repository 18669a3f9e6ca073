/*
 * Runs as a foreground service that draws a text view above other apps and starts an FpsReader
 * thread to feed it. A start intent carrying a package byte array builds the overlay once, and an
 * intent with an action extra stops the service. onDestroy removes the overlay and sets the shared
 * alive flag given to the reader to false. Tapping the notification opens MainActivity with the
 * package name under EXTRA_STOP_SERVICE.
 */
package com.prirario.fpsmeter;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class OverlayService extends Service {
   public static String EXTRA_CANNOT_OPEN_SOCKET = "CANNOT_OPEN_SOCKET";
   public static String EXTRA_STOP_SERVICE = "STOP_SERVICE_MSG";
   /**
    * Static, so it spans service instances; it stops a second overlay from being built while one
    * is shown, and isRunning reads it.
    */
   private static boolean running = false;
   /**
    * Created anew on each start and handed to the reader; onDestroy sets it to false.
    */
   private AtomicBoolean alive;
   private TextView fpsText = null;
   private LinearLayout overlayLayout = null;
   private WindowManager windowManager = null;
   private Thread worker;

   static boolean isRunning() {
      return running;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
      this.overlayLayout = new LinearLayout(this);
      this.fpsText = new TextView(this);
   }

   @Override
   public void onDestroy() {
      running = false;
      this.windowManager.removeView(this.overlayLayout);
      this.alive.set(false);
      this.stopForeground(true);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // stopSelf leads to onDestroy, which removes the overlay.
      if(intent.hasExtra("action")) {
         Log.v("fps", "stop service");
         this.stopSelf();
      } else if(!running && intent.hasExtra("package")) {
         // Set before the views are added, so a later start with a package while this one runs
         // does nothing and just returns.
         running = true;
         Log.v("fps", "start service");
         Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Square.ttf");
         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
         params.height = WindowManager.LayoutParams.WRAP_CONTENT;
         params.width = WindowManager.LayoutParams.WRAP_CONTENT;
         // Intent extras set placement and style, with defaults of top-left, 28 sp and white.
         params.gravity = intent.getIntExtra("gravity", Gravity.TOP | Gravity.LEFT);
         params.format = PixelFormat.TRANSPARENT;
         // The overlay takes no focus and lets touches pass to the app below.
         params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
         params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
         this.windowManager.addView(this.overlayLayout, params);
         this.overlayLayout.addView(this.fpsText);
         this.fpsText.setText("00");
         this.fpsText.setTypeface(typeface);
         this.fpsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, intent.getIntExtra("font_size", 28));
         this.fpsText.setTextColor(intent.getIntExtra("color", Color.WHITE));
         this.fpsText.setGravity(Gravity.LEFT);
         byte[] packageBytes = intent.getByteArrayExtra("package");
         NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Stop FPS Service").setContentText("Click on this notification to remove fps meter.");
         Intent stopIntent = new Intent(this, MainActivity.class);
         // new String turns the package bytes back into text with the platform default charset.
         stopIntent.putExtra(EXTRA_STOP_SERVICE, new String(packageBytes));
         // FLAG_UPDATE_CURRENT replaces the package of a pending intent left from an earlier start.
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         builder.setContentIntent(pendingIntent);
         // startForeground shows the notification under id 456 and keeps the service in the
         // foreground.
         this.startForeground(456, builder.build());
         // A fresh flag set to true is made before the thread starts, so the reader never sees the
         // false left by an earlier onDestroy.
         this.alive = new AtomicBoolean(true);
         FpsReader reader = new FpsReader(this, this.fpsText, packageBytes, this.alive);
         this.worker = new Thread(reader);
         this.worker.start();
      }

      // The service is not recreated after being killed.
      return START_NOT_STICKY;
   }
}
