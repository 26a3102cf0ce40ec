/*
 * Pulls one value out of a loosely formatted key-value string and optionally converts it to
 * Integer or Boolean. Every lookup goes through getValue, and any failure yields null rather than
 * an exception.
 */
package app.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyValueParser {

   public KeyValueParser() {

   }

   private static final Pattern DELIMITER_PATTERN = Pattern.compile("[, }+$]");
   public static Integer getInt(String key, String sample){
      Integer value = null;
      String val = getValue( key, sample );
      try{
         if(val!=null){
            value = Integer.parseInt( val );
         }
      }catch ( Exception e ){
      }
      return value;
   }
   public static Boolean getBoolean(String key, String sample){
      Boolean value = null;
      String val = getValue( key, sample );
      try{
         if(val!=null){
            value = Boolean.parseBoolean( val );
         }
      }catch ( Exception e ){

      }
      return value;
   }
   public static String getValue(String key, String sample){
      String value = null;
      try {
         int keyIndex = sample.indexOf( key );
         // A match counts only at index 0 or right after '{' or a delimiter, so the key "id"
         // inside "uid" is skipped. For example, key "id" in "{id:42, ok:true}" matches at 1, the
         // next delimiter is ',' at 6, and substring(4, 6) gives "42"; the +1 skips the one
         // separator after the key. A value with no delimiter after it gives null.
         while(keyIndex>0 && !isKeyStart( sample.charAt( keyIndex - 1 ) )) {
            keyIndex = sample.indexOf( key, keyIndex + 1 );
         }
         if(keyIndex>-1) {
            int delimiterIndex = findIndex( DELIMITER_PATTERN, sample, keyIndex );
            if(delimiterIndex>-1) {
               value = sample.substring( keyIndex + key.length() + 1, delimiterIndex ).trim();
            }
         }
      } catch (Exception e){
      }
      return value;
   }

   private static int findIndex(Pattern pattern, String sample, int startIndex) {
      Matcher matcher = pattern.matcher(sample);
      return matcher.find(startIndex) ? matcher.start() : -1;
   }

   private static boolean isKeyStart(char previous) {
      return previous == '{' || DELIMITER_PATTERN.matcher( String.valueOf( previous ) ).matches();
   }
}
