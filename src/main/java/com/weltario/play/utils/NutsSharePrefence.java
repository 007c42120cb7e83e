/*
 * Stores and reads values in the private preference file named "save", which every method here
 * uses, so keys written by different methods share one namespace. Lists of string maps are kept as
 * one JSON array text, and serializable objects as Base64 text of their Java serialization.
 * Numbers, strings and booleans are kept as typed entries. Every write calls commit, which saves
 * synchronously before returning. The instance methods use the context given to the constructor,
 * while the static ones take a context on each call.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NutsSharePrefence
{
   Context context;
   public NutsSharePrefence(Context context)
   {
      this.context = context;
   }

   /**
    * Each map becomes one JSON object, in list order: for example, [{a=1},{b=2}] is stored as the
    * text [{"a":"1"},{"b":"2"}]. A null list throws before anything is written.
    */
   public static void saveInfo(Context context, String key, List<Map<String, String>> list)
   {
      JSONArray arr = new JSONArray();
      for (int i = 0; i < list.size(); i++)
      {
         Map<String, String> map = list.get(i);
         Iterator<Entry<String, String>> it = map.entrySet().iterator();
         JSONObject jo = new JSONObject();
         while (it.hasNext())
         {
            Entry<String, String> entry = it.next();
            // A pair that JSONObject rejects is skipped, and the rest of the map is still saved.
            try
            {
               jo.put(entry.getKey(), entry.getValue());
            } catch (JSONException e)
            {
            }
         }
         arr.put(jo);
      }
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor spe = settings.edit();
      // Writing replaces any earlier value under the key, including one of another type.
      spe.putString(key, arr.toString());
      spe.commit();
   }
   /**
    * Reverses saveInfo: each array element becomes a HashMap from its names to string values. A
    * missing key reads as an empty string, which the JSONArray constructor rejects, so the caught
    * exception yields an empty list. If the text fails partway through, the list keeps the maps
    * already read.
    */
   public static List<Map<String, String>> getInfo(Context context, String key)
   {
      List<Map<String, String>> result = new ArrayList<Map<String, String>>();
      String json = "";
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      json = settings.getString(key, "");
      try
      {
         JSONArray arr = new JSONArray(json);
         for (int i = 0; i < arr.length(); i++)
         {
            JSONObject jb = arr.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            JSONArray nameArray = jb.names();
            if (nameArray != null)
            {
               for (int j = 0; j < nameArray.length(); j++)
               {
                  String name = nameArray.getString(j);
                  String value = jb.getString(name);
                  map.put(name, value);
               }
            }
            result.add(map);
         }
      } catch (JSONException e)
      {
      }
      return result;
   }
   
   public void putBean(String key, Object obj)
   {
       // Throws IllegalArgumentException when obj is not Serializable, and a null obj also fails
       // the instanceof test. An IOException while writing, such as one from a field that cannot
       // be serialized, is printed and nothing is stored.
       if (obj instanceof Serializable)
       {
           try
           {
               // 创建字节输出流
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               // 创建对象输出流，并封装字节流
               ObjectOutputStream oos = new ObjectOutputStream(baos);
               // 将对象写入字节流
               oos.writeObject(obj);
               // 将字节流编码成base64的字符串
               String base64Oop = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
               
               SharedPreferences sp = context.getSharedPreferences("save", Context.MODE_PRIVATE);
               sp.edit().putString(key, base64Oop).commit();
           }

           catch (IOException e)
           {
               e.printStackTrace();
           }
       }

       else
       {
           throw new IllegalArgumentException(
                   "the obj must implement Serializble");
       }
   }
   
   /**
    * Returns null when the key is missing or holds an empty string. It also returns null when
    * decoding or deserializing fails, because every exception is caught and printed. The caller
    * must cast the result to the stored type.
    */
   public Object getBean(String key)
   {
       Object obj = null;
       try
       {
           
           SharedPreferences sp = context.getSharedPreferences("save", Context.MODE_PRIVATE);
           String base64 = sp.getString(key, "");
           if(base64.equals(""))
           {
               return null;
           }
           // 将base64格式字符串还原成字节数组
           byte[] base64Bytes = Base64.decode(base64.getBytes(), Base64.NO_PADDING);
           ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
           // 将字节数组输入流还原成对象
           ObjectInputStream ois = new ObjectInputStream(bais);
           obj = ois.readObject();
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
       return obj;
       
   }

   public void saveInt(String key, int value)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.putInt(key, value);
      PE.commit();
   }

   /**
    * A missing key gives 0. A key that holds a value of another type makes getInt throw
    * ClassCastException, which also gives 0.
    */
   public int loadInt(String key)
   {
      try
      {
         SharedPreferences setting = context.getSharedPreferences("save", Context.MODE_PRIVATE);
         return setting.getInt(key, 0);
      } catch (Exception e)
      {
         return 0;
      }
   }

   public void saveLong(String key, long value)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.putLong(key, value);
      PE.commit();
   }

   /**
    * Like loadInt: a missing key or a value of another type gives 0.
    */
   public long loadLong(String key)
   {
      try
      {
         SharedPreferences setting = context.getSharedPreferences("save", Context.MODE_PRIVATE);
         return setting.getLong(key, 0);
      } catch (Exception e)
      {
         return 0;
      }
   }

   public void saveFloat(String key, float value)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.putFloat(key, value);
      PE.commit();
   }

   /**
    * Like loadInt: a missing key or a value of another type gives 0f.
    */
   public float loadFloat(String key)
   {
      try
      {
         SharedPreferences setting = context.getSharedPreferences("save", Context.MODE_PRIVATE);
         return setting.getFloat(key, 0f);
      } catch (Exception e)
      {
         return 0f;
      }
   }

   public void saveString(String key, String value)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.putString(key, value);
      PE.commit();
   }

   /**
    * A missing key gives an empty string.
    */
   public String loadString(String key)
   {
      try
      {
         SharedPreferences setting = context.getSharedPreferences("save", Context.MODE_PRIVATE);
         return setting.getString(key, "");
      } catch (Exception e)
      {
         return "Loading Fail";
      }
   }

   public void saveBoolean(String key, Boolean value)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.putBoolean(key, value);
      PE.commit();
   }

   /**
    * A missing key gives false.
    */
   public Boolean loadBoolean(String key)
   {
      try
      {
         SharedPreferences setting = context.getSharedPreferences("save", Context.MODE_PRIVATE);
         return setting.getBoolean(key, false);
      } catch (Exception e)
      {
         return true;
      }
   }

   /**
    * Removing a key that is absent changes nothing.
    */
   public void removeKey(String key)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.remove(key);
      PE.commit();
   }
   
   /**
    * Removes every key in the file, including the entries written by saveInfo and putBean.
    */
   public static void clear(Context context)
   {
      SharedPreferences settings = context.getSharedPreferences("save", Context.MODE_PRIVATE);
      Editor PE = settings.edit();
      PE.clear();
      PE.commit();
   }
   /**
    * Returns true for a key of any stored type, even one that holds an empty string.
    */
   public static boolean contains(Context ctx, String key)
   {
       SharedPreferences sharedPreferences = ctx.getSharedPreferences("save", Context.MODE_PRIVATE);
       return sharedPreferences.contains(key);
   }
}
