/*
 * Holds the app-wide configuration in the replaceable static CURRENT and tells components about
 * changes through a local broadcast. Registering a receiver also calls it at once, so it starts
 * from the current values without waiting. Whoever replaces or edits CURRENT calls
 * sendActionConfigUpdated to notify every registered receiver. The version getters pick the Amazon
 * field when AmazonStoreDetector reports an Amazon install. equals, hashCode and toString work by
 * reflection over all fields.
 */
package id.pelteto.clone.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import util.AmazonStoreDetector;

public class Config
{
	private static String ACTION_CONFIG_UPDATED = "id.pelteto.clone.app.action.CONFIG_UPDATED";
	
	@NonNull
	public static Config CURRENT = new Config();
	
	public boolean forceDeviceLock;
	
	private Version minimumVersion;
	
	private Version minimumVersionAmazon;
	
	private Version availableProductionVersion;
	
	private Version availableProductionVersionAmazon;
	
	public Map<String, String> welcomeMessages;
	
	public int minimumAppClonerPremiumVersionCode;
	
	public int discountCreditCard;
	
	public List<String> bannedLegalReasonsPackageNames;
	
	public boolean disableTestApp;
	
	/**
	 * onReceive is called synchronously on the caller's thread with a newly built intent, so the
	 * receiver must handle a call that arrives before any real broadcast.
	 */
	public static void registerOnConfigUpdatedReceiver(Context context, BroadcastReceiver broadcastReceiver)
	{
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CONFIG_UPDATED));
		
		Intent intent = new Intent(ACTION_CONFIG_UPDATED);
		broadcastReceiver.onReceive(context, intent);
	}
	
	public static void sendActionConfigUpdated(Context context)
	{
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent(ACTION_CONFIG_UPDATED);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Any exception from unregistering is ignored.
	 */
	public static void unregisterOnConfigUpdatedReceiver(Context context, BroadcastReceiver broadcastReceiver)
	{
		try
		{
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}
		catch (Exception e)
		{
		
		}		
	}
	
	@Override
	public boolean equals(Object object)
	{
		return EqualsBuilder.reflectionEquals(this, object);
	}
	
	/**
	 * Returns null when the chosen field was never set.
	 */
	public Version getAvailableProductionVersion(Context context)
	{
		if (AmazonStoreDetector.isAmazon(context))
		{
			return availableProductionVersionAmazon;
		}
		else
		{
			return availableProductionVersion;
		}
	}
	
	public Version getMinimumVersion(Context context)
	{
		if (AmazonStoreDetector.isAmazon(context))
		{
			return minimumVersionAmazon;
		}
		else
		{
			return minimumVersion;
		}
	}
	
	@Override
	public int hashCode()
	{
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
	@Override
	public String toString()
	{
		return new ReflectionToStringBuilder(this).toString();
	}
	
	public static class Version
	{
		public int versionCode;
		
		public String versionName;
		
		@Override
		public boolean equals(Object object)
		{
			return EqualsBuilder.reflectionEquals(this, object);
		}
		
		@Override
		public int hashCode()
		{
			return HashCodeBuilder.reflectionHashCode(this);
		}
		
		@Override
		public String toString()
		{
			return new ReflectionToStringBuilder(this).toString();
		}
	}
}
