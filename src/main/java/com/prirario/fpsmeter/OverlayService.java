package com.prirario.fpsmeter;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class OverlayService extends Service {
   public static String EXTRA_CANNOT_OPEN_SOCKET = "CANNOT_OPEN_SOCKET";
   public static String EXTRA_STOP_SERVICE = "STOP_SERVICE_MSG";
   private static boolean running = false;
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
      this.windowManager = (WindowManager)this.getSystemService("window");
      this.overlayLayout = new LinearLayout(this);
      this.fpsText = new TextView(this);
   }

   @Override
   public void onDestroy() {
      running = false;
      // Assumes onStartCommand added the overlay; alive is set there, so stopping before a start
      // would fail here.
      this.windowManager.removeView(this.overlayLayout);
      this.alive.set(false);
      this.stopForeground(true);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // An "action" extra means stop; a second start while running is ignored because running is
      // static.
      if(intent.hasExtra("action")) {
         Log.v("fps", "stop service");
         this.stopSelf();
      } else if(!running && intent.hasExtra("package")) {
         running = true;
         Log.v("fps", "start service");
         Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Square.ttf");
         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
         // -2 is WRAP_CONTENT, and format -2 is TRANSLUCENT.
         params.height = -2;
         params.width = -2;
         // 51 is TOP|LEFT.
         int gravity = intent.getIntExtra("gravity", 51);
         params.gravity = gravity;
         params.format = -2;
         // Flags 24 make the overlay unfocusable and let touches pass to the app below.
         params.flags = 24;
         // 2006 is the system overlay window type.
         params.type = 2006;
         this.windowManager.addView(this.overlayLayout, params);
         this.overlayLayout.addView(this.fpsText);
         TextView textView = this.fpsText;
         String initialText = "00";
         textView.setText(initialText);
         this.fpsText.setTypeface(typeface);
         int fontSize = intent.getIntExtra("font_size", 28);
         // Unit 2 makes the font size scale-independent pixels.
         this.fpsText.setTextSize(2, (float)fontSize);
         int color = intent.getIntExtra("color", -1);
         this.fpsText.setTextColor(color);
         this.fpsText.setGravity(3);
         byte[] packageBytes = intent.getByteArrayExtra("package");
         NotificationCompat.Builder builder = (new NotificationCompat.Builder(this)).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Stop FPS Service").setContentText("Click on this notification to remove fps meter.");
         Intent stopIntent = new Intent(this, MainActivity.class);
         String key = EXTRA_STOP_SERVICE;
         String packageName = new String(packageBytes);
         stopIntent.putExtra(key, packageName);
         // FLAG_UPDATE_CURRENT replaces the package of a pending intent left from an earlier start.
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         builder.setContentIntent(pendingIntent);
         // Foreground with a notification whose tap reopens MainActivity to stop the meter.
         this.startForeground(456, builder.build());
         AtomicBoolean aliveFlag = new AtomicBoolean(true);
         this.alive = aliveFlag;
         // The reader stops when alive is cleared in onDestroy.
         FpsReader reader = new FpsReader(this, this.fpsText, intent.getByteArrayExtra("package"), this.alive);
         Thread thread = new Thread(reader);
         this.worker = thread;
         Thread started = this.worker;
         started.start();
      }

      // 2 is START_NOT_STICKY, so the service is not recreated after being killed.
      return 2;
   }
}
