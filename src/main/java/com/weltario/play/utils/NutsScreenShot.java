package com.weltario.play.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NutsScreenShot
{
   public static void shoot(Activity a, File file)
   {
      if(file==null){
         return;
      }
      // getParentFile() returns null for a bare file name, so the file must carry a parent
      // directory.
      if(!file.getParentFile().exists()){
         file.getParentFile().mkdirs();
      }
      FileOutputStream outputstream = null;
      try
      {
         outputstream = new FileOutputStream(file);
      } catch (FileNotFoundException e)
      {
         e.printStackTrace();
      }
      // A failed open leaves the stream null, and then no screenshot is taken or written.
      if (outputstream != null){
          try {
              // PNG is lossless and ignores the quality value of 100.
              takeScreenShot(a).compress(Bitmap.CompressFormat.PNG, 100,
                      outputstream);
          } finally {
              try {
                  outputstream.flush();
                  outputstream.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
   }

   private static Bitmap takeScreenShot(Activity activity)
   {
      // View是你需要截图的View
      View view = activity.getWindow().getDecorView();
      // The decor view's drawing cache holds the whole window, status bar included.
      view.setDrawingCacheEnabled(true);
      view.buildDrawingCache();
      Bitmap cache = view.getDrawingCache();

      // 获取状态栏高度
      Rect frame = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      // The visible frame's top, less the window's own top on the screen, is the part of the status
      // bar over the window, which is cropped off. For example, a 1080x1920 window under a 72 px bar
      // gives 1080x1848; the size comes from the window, which in split screen is smaller than the
      // display, and a window below the bar keeps all its rows.
      int[] windowAt = new int[2];
      view.getLocationOnScreen(windowAt);
      int statusBarHeight = Math.max(0, frame.top - windowAt[1]);
      Bitmap cropped = Bitmap.createBitmap(cache, 0, statusBarHeight,
            cache.getWidth(), cache.getHeight() - statusBarHeight);

      // The cropped bitmap is taken before the cache is destroyed, so it is returned rather than
      // the cache.
      view.destroyDrawingCache();
      return cropped;
   }
}
