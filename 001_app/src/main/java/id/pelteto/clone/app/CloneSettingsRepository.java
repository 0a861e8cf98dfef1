/*
 * Stores clone settings for each variant under the app's files directory in "settings/<variant>".
 * Each variant folder holds a "clone.settings" file, read and written through ApkMetadataReader,
 * plus one ".asset" file for each AssetKey that had content. loadCloneSettings wraps the parsed
 * settings in a CloneAssetHolder whose provider opens those asset files only when asked.
 * saveCloneSettings replaces the folder's contents, or deletes the folder when given null. The
 * existence check, load and save all lock the instance; listing does not.
 */
package id.pelteto.clone.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.CloneAssetHolder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CloneSettingsRepository
{
	private static final String TAG = "CloneSettingsRepository";
	
	private static final String FILE_NAME_CLONE_SETTINGS = "clone.settings";
	
	public static final String NAME_DEFAULT = "DEFAULT";
	
	public static final String NAME_CLIPBOARD = "CLIPBOARD";
	
	public static final String PREFIX_DEFAULT = "DEFAULT_";
	
	public static final String PREFIX_CUSTOM = "CUSTOM_";
	
	private static final String FILE_EXTENSION_ASSET = ".asset";
	
	/**
	 * getInstance only ever stores an application context here, which lives as long as the
	 * process, not an activity.
	 */
	@SuppressLint("StaticFieldLeak")
	private static CloneSettingsRepository sInstance;
	
	private final Context mContext;
	
	public CloneSettingsRepository(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * The first caller's context decides the instance; later calls ignore their argument and get
	 * the same object.
	 */
	public static CloneSettingsRepository getInstance(Context context)
	{
		if (CloneSettingsRepository.sInstance == null)
		{
			Context applicationContext = context.getApplicationContext();
			CloneSettingsRepository.sInstance = new CloneSettingsRepository(applicationContext);
		}
		
		return CloneSettingsRepository.sInstance;
	}
	
	@NonNull
	private File getSettingsDirectory()
	{
		File filesDir = this.mContext.getFilesDir();		
		return new File(filesDir, "settings");
	}
	
	@NonNull
	private File getSettingsDirectory(@NonNull String variant)
	{
		File settingsDirectory = this.getSettingsDirectory();
		return new File(settingsDirectory, variant);
	}
	
	public synchronized boolean hasCloneSettings(@NonNull String variant)
	{
		File settingsDirectory = this.getSettingsDirectory(variant);
		File file = new File(settingsDirectory, CloneSettingsRepository.FILE_NAME_CLONE_SETTINGS);		
		return file.exists();
	}
	
	/**
	 * Returns the sorted names of subfolders starting with keyword. For example, with
	 * PREFIX_CUSTOM, folders "CUSTOM_b", "CUSTOM_a" and "DEFAULT_x" give ["CUSTOM_a", "CUSTOM_b"],
	 * and an empty keyword matches every folder. Any exception is logged and the list gathered so
	 * far is returned.
	 */
	public List<String> listCloneSettings(String keyword)
	{
		List<String> variantList = new ArrayList<>();
		
		try
		{
			File settingsDirectory = this.getSettingsDirectory();
			// listFiles gives null when the settings folder does not exist yet, which leaves the
			// list empty.
			File[] fileList = settingsDirectory.listFiles();
			
			if (fileList != null)
			{
				for (File file : fileList)
				{
					if (!file.isDirectory())
					{
						continue;
					}

					String variant = file.getName();
					if (variant.startsWith(keyword))
					{
						variantList.add(variant);
					}
				}
			}
			
			Collections.sort(variantList);
			
		}
		catch (Exception e)
		{
			Log.w(CloneSettingsRepository.TAG, e);
		}
		
		return variantList;
	}

	@Nullable
	public CloneAssetHolder loadCloneSettings(@NonNull String variant) throws FileNotFoundException
	{
		synchronized (this)
		{
			File settingsDirectory = this.getSettingsDirectory(variant);

			File file = new File(settingsDirectory, CloneSettingsRepository.FILE_NAME_CLONE_SETTINGS);
			if (!file.exists())
			{
				return null;
			}
			
			FileInputStream inputStream = new FileInputStream(file);
			
			try
			{
				// Read-only provider serving the assets stored next to the settings file
				AssetProvider assetProvider = new AssetProvider()
				{
					@Override
					public void deleteAsset(AssetProvider.AssetKey assetKey)
					{
						throw new UnsupportedOperationException("Not supported");
					}

					@Nullable
					@Override
					public InputStream getInputStream(AssetProvider.AssetKey assetKey)
					{
						try
						{		
							String assetKeyName = assetKey.name();
							String fileName = assetKeyName + CloneSettingsRepository.FILE_EXTENSION_ASSET;
							
							// The provider reads the folder at call time, after the lock is
							// released, so a later save or delete changes what it serves.
							File file = new File(settingsDirectory, fileName);
							return new FileInputStream(file);
						}
						catch (Exception e)
						{
							// A missing or unreadable asset becomes null, which saveCloneSettings
							// treats as "no asset for this key".
							return null;
						}
					}

					@NonNull
					@Override
					public OutputStream getOutputStream(AssetProvider.AssetKey assetKey)
					{
						throw new UnsupportedOperationException("Not supported");
					}
				};

				// The stream is closed in the finally block as soon as read returns, so the
				// settings must be fully parsed by then.
				CloneSettings cloneSettings = ApkMetadataReader.read(inputStream);		
				return new CloneAssetHolder(cloneSettings, assetProvider);
			}
			finally
			{
				IOUtils.closeQuietly(inputStream);
			}
		}
	}

	/**
	 * A null holder deletes the variant's whole folder, so hasCloneSettings reports false
	 * afterwards.
	 */
	public synchronized void saveCloneSettings(@NonNull String variant, @Nullable CloneAssetHolder cloneAssetHolder) throws IOException
	{
		File settingsDirectory = this.getSettingsDirectory(variant);
		
		if (cloneAssetHolder != null)
		{
			// Asset streams are opened before clearing, so a holder loaded from this same variant
			// still reads its files; an open stream keeps serving a file after it is deleted.
			AssetProvider assetProvider = cloneAssetHolder.assetStore;
			AssetProvider.AssetKey[] assetKeys = AssetProvider.AssetKey.values();
			InputStream[] assetInputStreams = new InputStream[assetKeys.length];
			
			try
			{
				for (int i = 0; i < assetKeys.length; i++)
				{
					assetInputStreams[i] = assetProvider.getInputStream(assetKeys[i]);
				}
				
				// mkdirs gives cleanDirectory an existing folder to work on. Clearing removes
				// asset files the new holder lacks, so a stale asset cannot reappear on the next
				// load.
				settingsDirectory.mkdirs();
				FileUtils.cleanDirectory(settingsDirectory);
				
				File file = new File(settingsDirectory, CloneSettingsRepository.FILE_NAME_CLONE_SETTINGS);
				FileOutputStream outputStream = new FileOutputStream(file);

				try
				{
					CloneSettings cloneSettings = cloneAssetHolder.settings;
					ApkMetadataReader.write(cloneSettings, outputStream);
				}
				finally
				{
					IOUtils.closeQuietly(outputStream);
				}
				
				// Keys whose stream was null get no file, and loading later gives null for them.
				for (int i = 0; i < assetKeys.length; i++)
				{
					AssetProvider.AssetKey assetKey = assetKeys[i];
					
					InputStream assetInputStream = assetInputStreams[i];
					
					if (assetInputStream != null)
					{
						try
						{
							String assetKeyName = assetKey.name();
							String fileName = assetKeyName + CloneSettingsRepository.FILE_EXTENSION_ASSET;
							
							File assetFile = new File(settingsDirectory, fileName);
							FileUtils.copyInputStreamToFile(assetInputStream, assetFile);
						}
						finally
						{
							IOUtils.closeQuietly(assetInputStream);
						}
					}
				}
			}
			finally
			{
				// This also closes streams left open when an exception cuts the copy loop short;
				// closing an already closed or null stream quietly is harmless.
				for (InputStream assetInputStream : assetInputStreams)
				{
					IOUtils.closeQuietly(assetInputStream);
				}
			}
		}
		else
		{
			FileUtils.deleteDirectory(settingsDirectory);
		}
	}
}
