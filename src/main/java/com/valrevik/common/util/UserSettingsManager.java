/*
 * Typed wrapper over one private SharedPreferences file, named "user_settings" unless another name
 * is given. Each save writes through a single shared editor and commits at once. String sets are
 * stored as one delimited string plus a companion key that holds the divider.
 */
package com.valrevik.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class UserSettingsManager {
	private String prefsName = "user_settings";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	public UserSettingsManager(Context context)
	{
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// One editor is kept and reused by every save method.
		editor = preferences.edit();
	}
	
	public UserSettingsManager(Context context, String filename)
	{
		prefsName = filename;
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public boolean contains(String key) { return preferences.contains(key);	}
	
	public float getSettings(String key, float defVal) { return preferences.getFloat(key, defVal); }
	public int getSettings(String key, int defVal) { return preferences.getInt(key, defVal); }
	public long getSettings(String key, long defVal) { return preferences.getLong(key, defVal); }
	public String getSettings(String key, String defVal) { return preferences.getString(key, defVal); }
	public boolean getSettings(String key, boolean defVal) { return preferences.getBoolean(key, defVal); }
	
	/**
	 * commit writes synchronously, and its boolean result is discarded.
	 */
	public void saveSettings(String key, float val) { editor.putFloat(key, val); editor.commit();}
	public void saveSettings(String key, int val) { editor.putInt(key, val); editor.commit();}
	public void saveSettings(String key, long val) { editor.putLong(key, val); editor.commit();}
	public void saveSettings(String key, String val) { editor.putString(key, val); editor.commit();}
	public void saveSettings(String key, boolean val) { editor.putBoolean(key, val); editor.commit();}
	
	// Stores the set as one string joined by the divider, plus the divider under key + "_div"
	private void writeSet(String key, Set <String> set, String divide) {
		String p = "";
		for(String val : set){
			// Each value is followed by the divider, so {"a","b"} with ":" becomes "a:b:" in
			// either order.
			p += val + divide; 
		}
		editor.putString(key, p);
		editor.putString(key + "_div", divide);
		editor.commit();
	}
	
	private Set <String> readSet(String key, Set <String> def) {
		// Both the content and its divider key must exist; otherwise the default is returned.
		if(preferences.contains(key + "_div") && preferences.contains(key)){
			String div = preferences.getString(key + "_div", "");
			String content = preferences.getString(key, "");
			// A HashSet keeps no order and merges duplicate members.
			Set<String> result = new HashSet<String>();
			int i = 0;
			// Each divider ends one member and the text after it is kept: "a:b:" yields "a", then
			// "b", then stops on the empty rest. A stored empty string gives an empty set, not the
			// default.
			while((i = content.indexOf(div)) != -1)
			{
				String mem = content.substring(0, i);
				result.add(mem);
				content = content.substring(i + div.length());
			}
			return result;
		}else {
			return def;
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void saveSettings(String key, Set<String> val, String divide)
	{
		writeSet(key, val, divide);
	}
	
	public void saveSettings(String key, Set<String> val)
	{
		// Defaults the divider to ":".
		saveSettings(key, val, ":");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getSettings(String key, Set<String> def)
	{
		return readSet(key, def);
	} 
	
}
