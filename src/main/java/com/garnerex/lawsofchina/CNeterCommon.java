package com.garnerex.lawsofchina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shared helpers for language, screen size, database setup and dialogs, reached through the single
 * instance from getInstance.
 */
public class CNeterCommon {
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	static int GT_LANGUAGE_GB = 1;
	static int GT_LANGUAGE_BIG5 = 2;
	static int GT_LANGUAGE_EN = 3;
	static int GT_LANGUAGE_UNKNOWN = 4;
	private static CNeterCommon m_instance = null;

	private CNeterCommon(){ 
		
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public synchronized static CNeterCommon getInstance() {
		if(m_instance == null) {
			m_instance = new CNeterCommon();
		}
		
		return m_instance;
	}
	
	/**
	 * Matches the default locale as "language-country": "zh-CN" gives GB, "zh-TW" gives Big5, any
	 * other tag containing "en" gives EN, and everything else, such as "zh-HK", gives UNKNOWN.
	 */
	public int GetSystemLanguge() {
		int iResult = GT_LANGUAGE_UNKNOWN;
		
		Locale locale = Locale.getDefault();
		String strLanguage = String.format("%s-%s", locale.getLanguage(),locale.getCountry());
		
		if(strLanguage.compareTo("zh-CN") == 0) {
			iResult = GT_LANGUAGE_GB;
		}
		else if(strLanguage.compareTo("zh-TW") == 0) {
			iResult = GT_LANGUAGE_BIG5;
		}
		else if(strLanguage.contains("en")) {
			iResult = GT_LANGUAGE_EN;
		}
		else {
			iResult = GT_LANGUAGE_UNKNOWN;
		}
		
		
		return iResult;
	}
	
	/**
	 * Diagonal pixels divided by 160 times density gives inches. For example, 1280x800 at density
	 * 1.0 is about 1509 px, or 9.4 inches, so it counts as a tablet. Exactly 7 inches does not.
	 */
	public boolean isTabletDevice(Activity activity) {
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    // Compute the screen diagonal in pixels
	    double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) +
	                                      Math.pow(dm.heightPixels, 2));

	    // Tablet devices should have a screen diagonal greater than 7 inches
	    return diagonalPixels / (160.0f * dm.density) > 7;
	    
	}	

	//method to get default database path
	public String GetDefaultDatabasePath(Activity activity) {
		// Ends with a slash so callers append the bare file name.
		String DB_PATH = activity.getFilesDir().getPath() + "/databases/";
		
		return DB_PATH;
	}
	
	//check the file is exist or not; a folder, such as the databases folder itself, is no file
    public boolean IsFileExsit(String  strFileName) {    	    	
    	File f = new File(strFileName);
    	
    	return f.isFile();
    }
	
    /**
     * Copies the named asset into the databases directory under the same name, overwriting any
     * file there. Returns 0 on success and -1 if any step throws, leaving no partial file.
     */
    public int CopyDatabaseFileFromAssetToLocalDatabasePath(String strDBFileName, Activity activity) {
    	int iResult = 0;
    	
    	//DB_PATH
    	String strDBPath = GetDefaultDatabasePath(activity);
    	
    	//create dir
    	File f = new File(strDBPath);
    	if(!f.exists()) {
    		// mkdir creates only the last directory, which works because getFilesDir has already
    		// created its parent.
    		f.mkdir();
    	}
    	
    	String strLocalDBFileName = strDBPath + strDBFileName;
    	
		try (InputStream is = activity.getBaseContext().getAssets().open(strDBFileName);
			OutputStream os = new FileOutputStream(strLocalDBFileName))
		{
	
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, so looping while above 0 ends the copy.
			while ((length = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, length);
			}
	
			os.flush();
			os.close();
			is.close();
		}
		catch (Exception e)
		{
			iResult = -1;
			// The streams are closed by now; a copy that broke off leaves a truncated file, so
			// remove it and the next check copies again.
			new File(strLocalDBFileName).delete();
		}   	
    	    	
    	return iResult;
    }
      
    /**
     * Copies from assets only when no local file exists, so an existing local database is never
     * replaced. Returns 0 or the copy's result.
     */
    public int CheckLocalDatabaseFile(String strDBFileName, Activity activity) {
    	int iResult = 0;
    	
    	String strDBPath = GetDefaultDatabasePath(activity); 
		String strLocalDBFileName = strDBPath + strDBFileName;
		
		if(IsFileExsit(strLocalDBFileName) == true) {
			iResult = 0; 
		}
		else{
			iResult = CopyDatabaseFileFromAssetToLocalDatabasePath(strDBFileName, activity);
		}
		
    	return iResult;
    }
	/**
	 * One-button dialog titled with the app name. The button only dismisses it.
	 */
	public void ShowMessage(Context context, String strMsg) {
		String strAppCaption = context.getString(R.string.app_name);  
		String strButtonCaption = context.getString(R.string.buttonOK);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(strMsg);
		builder.setTitle(strAppCaption);
		builder.setPositiveButton(strButtonCaption, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			});
		AlertDialog alertDialog = builder.create();		
		alertDialog.show();
	}
	
	public boolean IsLoadAd() {
		return true;
	}
	
	public boolean IsActiveGooglePlayServices(Context context) {
		
		int iResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		return (iResult == ConnectionResult.SUCCESS);
	}
}
