/*
 * Reports an app launch to the W3i advertiser SDK from a Unity game, reaching UnityPlayer only
 * through reflection. A shared instance is created lazily. Its constructor looks up UnityPlayer's
 * currentActivity field and UnitySendMessage method. init then creates a W3iConnect on the
 * activity's UI thread and records the app id as run.
 */
package com.drarotra;

import android.app.Activity;
import android.util.Log;

import com.w3i.advertiser.W3iConnect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class w3iAdvertiserPlugin {
	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;
	private Method _unitySendMessageMethod;
	private Activity _activity;
	
	private W3iConnect _connect;
	private int _appId;
	private boolean _enabledLogging;
	
	private static w3iAdvertiserPlugin _instance;
	public static w3iAdvertiserPlugin instance()
	{
		if(_instance == null) {
			_instance = new w3iAdvertiserPlugin();
		}
		
		return _instance;
	}
	
	public w3iAdvertiserPlugin()
	{
		try 
		{
			// If a lookup fails, the exception is logged and the remaining reflection fields stay
			// null, which getActivity and UnitySendMessage check for.
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		}
		catch (ClassNotFoundException e)
		{
			Log.i("DraroTra", "could not find UnityPlayer class: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i("DraroTra", "unkown exception occurred locating UnityPlayer.currentActivity: " + e.getMessage());
		}
	}
	
	private Activity getActivity()
	{
		if (_unityPlayerActivityField != null)
		{
			try
			{
				// currentActivity is static, so Field.get ignores the class object passed as the
				// receiver.
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			}
			catch (Exception e)
			{
				Log.i("DraroTra", "error getting currentActivity: " + e.getMessage());
			}
		}
		// Reached when the lookup failed or get threw; the _activity field is returned instead.
		return _activity;
	}
	
	private void UnitySendMessage(String go, String m, String p)
	{
		if (_unitySendMessageMethod != null)
		{
			try
			{
				_unitySendMessageMethod.invoke(null, go, m, p);
			}
			catch (IllegalArgumentException e)
			{
				Log.i("DraroTra", "could not find UnitySendMessage method: " + e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				Log.i("DraroTra", "could not find UnitySendMessage method: " + e.getMessage());				
			}
			catch (InvocationTargetException e)
			{
				Log.i("DraroTra", "could not find UnitySendMessage method: " + e.getMessage());
			}
		}
		else
		{
			Log.i("DraroTra", "UnitySendMessage: " + go + ", " + m + ", " + p);
		}
	}
	
	public void init(int appId, boolean enabledLogging)
	{
		_appId = appId;
		_enabledLogging = enabledLogging;
		
		// getActivity must return a non-null activity here. The fields are set before posting, so
		// the runnable sees them.
		getActivity().runOnUiThread(new Runnable() {
		     public void run() {
		    	 _connect =	new W3iConnect(getActivity(), _enabledLogging);			
		         _connect.appWasRun(_appId);   
		    }
		});
	}
	
	public void Destroy()
	{
	}
}
