/*
 * Holds the program's settings as one lazily created shared instance backed by a properties file
 * in the current directory. getSettingsInstance loads and parses the file on first use; if either
 * step fails, it builds defaults and writes them out at once. Callers change the fields directly
 * and then call saveSettings, which writes every key along with the running program's version.
 */
package com.zaldatro.jpeggpxmerger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class Settings {
	/**
	 * Version of the file that was read; getSettingFromFile overwrites its three parts, e.g.
	 * "1.3.2" gives 1, 3, 2.
	 */
	int[] iFileVersion = JpegGpxMergerMain.getVersionDigits();
	int	iAjustCameraTime = 0;
	int	iMatchingRange = 120;
	boolean isOverwriteGPSTags = false;
	boolean isCreateBackup = true;
	boolean isOverwriteRenewDate = true;
	final static String KEY_VERSION = "jgm.version";
	final static String KEY_AJUSTCAMERATIME = "jgm.ajustcameratime";
	final static String KEY_MATCHINGRANGE = "jgm.matchingrange";
	final static String KEY_GEOTAGOVERWRITE = "jgm.geotagoverwrite";
	final static String KEY_CREATEBACKUP = "jgm.createbackup";
	final static String KEY_OVERWRITERENEWDATE = "jgm.renewdateoverwrite";

	public final static String SETTING_FILE = "jgm.cfg";

	private static Settings setting = null;

	static Settings getSettingsInstance(){
		// シングルトンクラスの設定インスタンス
		if(setting == null){
			Properties a_PropertiesForJgm = Settings.loadSettingFile();
			if(a_PropertiesForJgm != null){
				setting =  Settings.getSettingFromFile(a_PropertiesForJgm);
			}
			if(setting == null){
				setting = new Settings();
				setting.saveSettings();
			}
		}
		return setting;
	}

	private static Properties loadSettingFile(){
		Properties a_PropertForJgm = new Properties();
		try{
			// カレントディレクトリの設定ファイルを読み込む
			InputStream a_Stream = new FileInputStream(SETTING_FILE);
			a_PropertForJgm.load(a_Stream);
			a_Stream.close();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return a_PropertForJgm;
	}

	private static Settings getSettingFromFile(Properties a_Properties){
		Settings a_RetSettings = null;
		try{
			a_RetSettings = new Settings();
			// The dot is written as a character class because split takes a regex; a missing
			// version key makes getProperty return null, and the resulting exception lands in the
			// catch, so the whole file is discarded.
			String[] a_VersionStr = a_Properties.getProperty(KEY_VERSION).split("[.]");
			a_RetSettings.iFileVersion[0] = Integer.parseInt(a_VersionStr[0]);
			a_RetSettings.iFileVersion[1] = Integer.parseInt(a_VersionStr[1]);
			a_RetSettings.iFileVersion[2] = Integer.parseInt(a_VersionStr[2]);
			// A missing or non-numeric number value throws NumberFormatException and likewise
			// discards the file, whereas a missing boolean simply reads as false.
			a_RetSettings.iAjustCameraTime = Integer.parseInt(a_Properties.getProperty(KEY_AJUSTCAMERATIME));
			a_RetSettings.iMatchingRange = Integer.parseInt((a_Properties.getProperty(KEY_MATCHINGRANGE)));
			a_RetSettings.isOverwriteGPSTags = Boolean.parseBoolean(a_Properties.getProperty(KEY_GEOTAGOVERWRITE));
			// Here an absent key keeps the current default, true.
			a_RetSettings.isOverwriteRenewDate = Boolean.parseBoolean(a_Properties.getProperty(KEY_OVERWRITERENEWDATE, Boolean.toString(a_RetSettings.isOverwriteRenewDate)));

			// KEY_CREATEBACKUPは1.4.0以降
			// ただし、1.3までも上位互換があるのでVersionチェックでキーをみる
			if(	a_RetSettings.iFileVersion[0] > 1 ||
				(a_RetSettings.iFileVersion[0] == 1 && a_RetSettings.iFileVersion[1] >= 4)){
				a_RetSettings.isCreateBackup = Boolean.parseBoolean(a_Properties.getProperty(KEY_CREATEBACKUP));
			}

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return a_RetSettings;
	}

	public void saveSettings(){
		try{
			// 必ずcurrentDir設定ファイルをセーブ
			FileOutputStream a_Stream = new FileOutputStream(SETTING_FILE);
			Properties a_Properties = new Properties();

			a_Properties.setProperty(KEY_VERSION, JpegGpxMergerMain.getVersion());
			a_Properties.setProperty(KEY_AJUSTCAMERATIME, Integer.toString(iAjustCameraTime));
			a_Properties.setProperty(KEY_MATCHINGRANGE, Integer.toString(iMatchingRange));
			a_Properties.setProperty(KEY_GEOTAGOVERWRITE, Boolean.toString(isOverwriteGPSTags));
			a_Properties.setProperty(KEY_CREATEBACKUP, Boolean.toString(isCreateBackup));
			a_Properties.setProperty(KEY_OVERWRITERENEWDATE, Boolean.toString(isOverwriteRenewDate));

			a_Properties.store(a_Stream, "Jpeg GPX Merger " + JpegGpxMergerMain.getVersion());

			a_Stream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
