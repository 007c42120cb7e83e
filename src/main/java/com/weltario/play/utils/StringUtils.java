/*
 * Treats null, whitespace-only, or strings containing a fixed marker text as empty.
 */
package com.weltario.play.utils;

public class StringUtils
{
   public static boolean isEmptyString(String str)
   {
      return str == null || str.trim().length() == 0 || str.contains("没有访问权限");
   }
   
}
