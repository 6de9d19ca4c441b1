package com.drarotra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PlayerPrefsUnity5UpgraderActivityListener
{
	private final static String UNITY_V2_PLAYERPREFS_FILENAME_SUFFIX = ".v2.playerprefs";
	private final static String UNITY_PLAYERPREFS_VERSION_KEY = "__UNITY_PLAYERPREFS_VERSION__";
	
	// Stored in the file to mark the file format version
	private final static int UNITY_V2_PLAYERPREFS_VERSION = 1;

	private final static String LOG_TAG = "DraroTra";
	
	/**
	 * Runs on every create. After a successful upgrade, the checks in upgrade_playerprefs make
	 * later calls return early.
	 */
	public static void onCreate(Bundle savedInstanceState) {	
		upgrade_playerprefs();
	}
	
	/*
	 * Copies the entries of the v1 PlayerPrefs file (named after the package)
	 * into the percent-encoded v2 file, unless the v2 file already has data.
	 */	
	private static void upgrade_playerprefs()
	{
		Context app_context = NativeUtilities.get_activity().getApplicationContext();
		String prefs_v1_name = app_context.getPackageName();
		String prefs_v2_name = prefs_v1_name + UNITY_V2_PLAYERPREFS_FILENAME_SUFFIX;
		
		// Check to see if v1 exists - if not, we don't need to do any work.
		SharedPreferences prefs_v1 = app_context.getSharedPreferences(prefs_v1_name, Context.MODE_PRIVATE);
		Map<String, ?> prefs_v1_list = prefs_v1.getAll();
		if (prefs_v1_list.size() <= 0) {
			return;
		}
		
		// Check to see if v2 exists (and has data) - if it does, then we are likely
		// working with an up-to-date file already, and we need to get out of here.
		SharedPreferences prefs_v2 = app_context.getSharedPreferences(prefs_v2_name, Context.MODE_PRIVATE);
		Map<String, ?> prefs_v2_list = prefs_v2.getAll();
		if (prefs_v2_list.size() > 0) {
			return;
		}
		
		// We've determined that v1 contains data and v2 needs to be generated/updated
		SharedPreferences.Editor ed = prefs_v2.edit();
		Log.i(LOG_TAG, "PlayerPrefsUnity5UpgraderActivityListener: Upgrading " + prefs_v1_list.size() + " v1 PlayerPrefs to v2 format");
		
		// Keys are always percent-encoded. Only String, Integer and Float values are copied; any
		// other type, such as Boolean, Long or string sets, is logged and dropped.
		for(Map.Entry<String, ?> kvp : prefs_v1_list.entrySet())
		{
			String key = kvp.getKey();
			String key_encoded = percent_encode(key);
			
			Object v1_value = kvp.getValue();
			if (v1_value instanceof String)
			{
				String v1_value_str = (String)v1_value;				
				String value_encoded = percent_encode(v1_value_str);
				if (value_encoded != null) {
					ed.putString(key_encoded, value_encoded);
				}
				else {
					Log.e(LOG_TAG, "PlayerPrefsUnity5UpgraderActivityListener: Failed to percent-encode: " + v1_value_str);
				}
			}
			else if (v1_value instanceof Integer)
			{
				ed.putInt(key_encoded, (Integer)v1_value);
			}
			else if (v1_value instanceof Float)
			{
				ed.putFloat(key_encoded, (Float)v1_value);
			}
			else {
				Log.e(LOG_TAG, "PlayerPrefsUnity5UpgraderActivityListener: Detected a value that wasn't a string, int, or float! Key: " + key);
			}
		}
		
		// Written unencoded; its characters are all unreserved, so encoding would not change it.
		// It also leaves v2 non-empty, which makes later runs return early.
		ed.putInt(UNITY_PLAYERPREFS_VERSION_KEY, UNITY_V2_PLAYERPREFS_VERSION);
		// commit writes synchronously, so the upgraded file is on disk before onCreate returns.
		ed.commit();
	}
	
	private static boolean is_unreserved_char(byte character)
	{
		if ((character >= '0' && character <= '9') ||
			(character >= 'A' && character <= 'Z') ||
			(character >= 'a' && character <= 'z') ||
			character == '-' ||
			character == '.' ||
			character == '_' ||
			character == '~') {
			return true;
		}
		return false;
	}
	
	/**
	 * Encodes the UTF-8 bytes. Letters, digits and -._~ pass through; every other byte becomes %XX
	 * in upper-case hex, e.g. "a b" becomes "a%20b" and "é" becomes "%C3%A9".
	 */
	private static String percent_encode(String str) {
		try {
			byte[] bytes = str.getBytes("UTF-8");

			StringBuilder builder = new StringBuilder();
			for (byte character : bytes) {
				if (is_unreserved_char(character)) {
					builder.append((char) character);
				} else {
					builder.append("%");
					// Bytes are signed, so the mask after the shift keeps one nibble. For example,
					// 0xC3 is -61; >> 4 gives -4, and & 0x0F gives 12, written as 'C'.
					builder.append(Character.toUpperCase(Character.forDigit((character >> 4) & 0x0F, 16)));
					builder.append(Character.toUpperCase(Character.forDigit((character & 0x0F), 16)));
				}
			}
			return builder.toString();
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
	}
}
