/*
 * Converts a value of one of seven boxed types to a "type:value" string, and turns such a string
 * back into a typed Bundle entry under a given key. The tags written by marshall are the ones
 * unmarshall accepts, so a marshalled value round-trips: 42 becomes "integer:42", which then gives
 * putInt(key, 42).
 */
package com.ralsanex.proference.plugin;

import android.os.Bundle;

import com.ralsanex.proference.ProferenceLog;

/** 
 * Common base class with helpers that marshall simple values into typed
 * strings of the form "type:value" and unmarshall such strings into a Bundle.
 * There's nothing sophisticated going on here.
 */
public abstract class ExtrasMarshaller
{
   protected static String marshall(final Object value)
   {
      // The value is appended in its toString form, so 1.5f gives "float:1.5"; any other type,
      // such as Byte or Character, falls through to the exception.
      if (value instanceof String)
      {
         return "string:" + value;
      }
      else if (value instanceof Integer)
      {
         return "integer:" + value; 
      }
      else if (value instanceof Boolean)
      {
         return "boolean:" + value; 
      }
      else if (value instanceof Float)
      {
         return "float:" + value; 
      }
      else if (value instanceof Short)
      {
         return "short:" + value; 
      }
      else if (value instanceof Double)
      {
         return "double:" + value; 
      }
      else if (value instanceof Long)
      {
         return "long:" + value; 
      }
      else
      {
         throw new IllegalArgumentException("Can't marshall: " + value.getClass());
      }
   }

   protected static void unmarshall(final String key, final String value, final Bundle bundle)
   {
      if (!value.contains(":"))
      {
         throw new IllegalArgumentException(value);
      }
      // Both splits use the first colon, so only the tag is cut off: "string:a:b" gives type
      // "string" and v "a:b".
      final String type = value.substring(0, value.indexOf(":"));
      final String v = value.substring(value.indexOf(':') + 1);
      
      ProferenceLog.debug("Processing " + key + "=" + value);
      
      if ("string".equals(type))
      {
         bundle.putString(key, v);
      }
      else if ("integer".equals(type))
      {
         // Numeric parses throw NumberFormatException on bad text, while Boolean.parseBoolean
         // yields false for anything but "true" in any letter case.
         bundle.putInt(key, Integer.parseInt(v));
      }
      else if ("boolean".equals(type))
      {
         bundle.putBoolean(key, Boolean.parseBoolean(v));
      }
      else if ("float".equals(type))
      {
         bundle.putFloat(key, Float.parseFloat(v));
      }
      else if ("short".equals(type))
      {
         bundle.putShort(key, Short.parseShort(v));
      }
      else if ("double".equals(type))
      {
         bundle.putDouble(key, Double.parseDouble(v));
      }
      else if ("long".equals(type))
      {
         bundle.putLong(key, Long.parseLong(v));
      }
      else
      {
         throw new IllegalArgumentException("Can't unmarshall: " + type);
      }
   }
}
