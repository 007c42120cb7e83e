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
      Bitmap b1 = view.getDrawingCache();

      // 获取状态栏高度
      Rect frame = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      // The visible frame's top equals the status bar height, which is cropped off. For example,
      // on a 1080x1920 display with a 72 px bar the result is 1080x1848.
      int statusBarHeight = frame.top;
      Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight,
            activity.getWindowManager().getDefaultDisplay().getWidth(), activity
                  .getWindowManager().getDefaultDisplay().getHeight()
                  - statusBarHeight);

      // The cropped bitmap b is taken before the cache is destroyed, so b is returned rather than
      // b1.
      view.destroyDrawingCache();
      return b;
   }
}
