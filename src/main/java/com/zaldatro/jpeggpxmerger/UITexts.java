/*
 * Supplies the user-interface strings, looked up by key in an XML properties resource stored
 * beside this class. getInstance creates the single instance on first use and loads the table.
 * getText is the call the rest of the program makes, and the KEY_ constants are the keys it
 * accepts. Nothing here reloads the table, so the first load decides the texts for the whole run.
 */
package com.zaldatro.jpeggpxmerger;

import java.io.InputStream;
import java.util.Properties;

public class UITexts {

	private static UITexts uitexts = null;
	/**
	 * Replaced in getInstance by the result of loadResFile, which is null when the resource cannot
	 * be read.
	 */
	private Properties m_UITextTable = new Properties();

	// このクラスと同じパッケージ内のリソースファイル
	public final static String RES_FILE = "jgm.ui.res";

	private void setInitialTexts(){
		return;
	}

	/**
	 * The first call triggers the load; later calls return the same instance even when that load
	 * failed.
	 */
	static UITexts getInstance(){
		if(uitexts == null){
			uitexts = new UITexts();
			uitexts.m_UITextTable = UITexts.loadResFile();
			if(uitexts.m_UITextTable == null){
				uitexts.setInitialTexts();
			}
		}
		return uitexts;
	}

	private static Properties loadResFile(){
		Properties a_PropertForJgm = new Properties();
		try{
			// RES_FILEで定義されたファイル名をクラスパス内でさがす
			InputStream a_Stream = UITexts.class.getResource(RES_FILE).openStream();
			// Expects the XML format of java.util.Properties, not key=value text.
			a_PropertForJgm.loadFromXML(a_Stream);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return a_PropertForJgm;
	}

	/**
	 * Returns the text for a_Key, null if the loaded table lacks that key, and an empty string
	 * when the table itself is null, since the NullPointerException is caught.
	 */
	public static String getText(String a_Key){
		try{
			return UITexts.getInstance().m_UITextTable.getProperty(a_Key);
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Each constant's value is the key as written in the resource file, so changing a value needs
	 * the same change there.
	 */
	public final static String KEY_DATETIME = "STR_DATETIME";
	public final static String KEY_LAT = "STR_LAT";
	public final static String KEY_LON = "STR_LON";
	public final static String KEY_FILENAME = "STR_FILENAME";
	public final static String KEY_PHOTODATE = "STR_PHOTODATE";
	public final static String KEY_GEOTAG = "STR_GEOTAG";
	public final static String KEY_EXIST = "STR_EXIST";
	public final static String KEY_NON = "STR_NON";
	public final static String KEY_BTN_ADD_GPX = "STR_BTN_ADD_GPX";
	public final static String KEY_BTN_REMOVE_GPX = "STR_BTN_REMOVE_GPX";
	public final static String KEY_BTN_OPEN_IMAGEHOLDER = "STR_BTN_OPEN_IMAGEHOLDER";
	public final static String KEY_CHK_SUBHOLDER = "STR_CHK_SUBHOLDER";
	public final static String KEY_BTN_START_MERGE = "STR_BTN_START_MERGE";
	public final static String KEY_LEFTFRAME = "STR_LEFTFRAME";
	public final static String KEY_RIGHTFRAME = "STR_RIGHTFRAME";
	public final static String KEY_YOUCAN_ONLY_HOLDER = "STR_YOUCAN_ONLY_HOLDER";
	public final static String KEY_IMGHOLDER_SET = "STR_IMGHOLDER_SET";
	public final static String KEY_OPENGPXFILE = "STR_OPENGPXFILE";
	public final static String KEY_ERR_GPXOPEN = "STR_ERR_GPXOPEN";
	public final static String KEY_ERR_NOT_GPX = "STR_ERR_NOT_GPX";
	public final static String KEY_MERGE_BEFORE_NOTICE = "STR_MERGE_BEFORE_NOTICE";
	public final static String KEY_DLGTITLE_STARTMERGE = "STR_DLGTITLE_STARTMERGE";
	public final static String KEY_ASKRELOAD = "STR_ASKRELOAD";
	public final static String KEY_DLGTITLE_RELOAD = "STR_DLGTITLE_RELOAD";
	public final static String KEY_FILEDLG_GPX = "STR_FILEDLG_GPX";
	public final static String KEY_MENU_FILE = "STR_MENU_FILE";
	public final static String KEY_MENU_TOOL = "STR_MENU_TOOL";
	public final static String KEY_MENU_HELP = "STR_MENU_HELP";
	public final static String KEY_MENU_CLOSE = "STR_MENU_CLOSE";
	public final static String KEY_MENU_SETTINGS = "STR_MENU_SETTINGS";
	public final static String KEY_MENU_ABOUT = "STR_MENU_ABOUT";
	public final static String KEY_PROCESSING = "STR_PROCESSING";
	public final static String KEY_ERR_CREATE_BACKUP = "STR_ERR_CREATE_BACKUP";
	public final static String KEY_DLGERR_PROC = "STR_DLGERR_PROC";
	public final static String KEY_DLGTITLE_PROCERR = "STR_DLGTITLE_PROCERR";
	public final static String KEY_DLGERR_DELBACKUP = "STR_DLGERR_DELBACKUP";
	public final static String KEY_FINISH_PROC = "STR_FINISH_PROC";
	public final static String KEY_DLGTITLE_FINISH_PROC = "STR_DLGTITLE_FINISH_PROC";
	public final static String KEY_DLG_RESTORE = "STR_DLG_RESTORE";
	public final static String KEY_DLGTITLE_RESTORE = "STR_DLGTITLE_RESTORE";
	public final static String KEY_DLG_RESTORE_PROGRESS = "STR_DLG_RESTORE_PROGRESS";
	public final static String KEY_DLG_RESOTORE_ERR = "STR_DLG_RESOTORE_ERR";
	public final static String KEY_DLGTITLE_ERR_RESTORE = "STR_DLGTITLE_ERR_RESTORE";
	public final static String KEY_DLG_FINISH_RESTORE = "STR_DLG_FINISH_RESTORE";
	public final static String KEY_DLGTITLE_FINISH_RESTORE = "STR_DLGTITLE_FINISH_RESTORE";
	public final static String KEY_BTN_READSTOP = "STR_BTN_READSTOP";
	/**
	 * Shown in the progress dialog, followed by the name of the file being read.
	 */
	public final static String KEY_DLG_LOADING = "STR_DLG_LOADING";
	/**
	 * DLG and DLGTITLE keys pair up as the message and title of one dialog, e.g. this key with
	 * KEY_DLGTITLE_LOADERROR when a JPEG fails to load.
	 */
	public final static String KEY_DLG_JPEGLOAD_ERR = "STR_DLG_JPEGLOAD_ERR";
	public final static String KEY_DLGTITLE_LOADERROR = "STR_DLGTITLE_LOADERROR";
	/**
	 * Keys from here down belong to the settings dialog; the HELPTEXT ones become tool tips on the
	 * matching controls.
	 */
	public final static String KEY_SETDLG_HELPTEXT_AJUST = "STR_SETDLG_HELPTEXT_AJUST";
	public final static String KEY_SETDLG_HELPTEXT_MATCHING = "STR_SETDLG_HELPTEXT_MATCHING";
	public final static String KEY_SETDLG_HELPTEXT_OVERWRITE_GEOTAGS = "STR_SETDLG_HELPTEXT_OVERWRITE_GEOTAGS";
	public final static String KEY_SETDLG_HELPTEXT_OVERWRITE_RENEWDATE = "STR_SETDLG_HELPTEXT_OVERWRITE_RENEWDATE";
	public final static String KEY_SETDLG_HELPTEXT_CREATE_BACKUP = "STR_SETDLG_HELPTEXT_CREATE_BACKUP";
	public final static String KEY_SETDLG_AJUST = "STR_SETDLG_AJUST";
	public final static String KEY_SETDLG_SECOND = "STR_SETDLG_SECOND";
	public final static String KEY_SETDLG_MATCHING = "STR_SETDLG_MATCHING";
	public final static String KEY_SETDLG_OVERWRITE_GEOTAGS = "STR_SETDLG_OVERWRITE_GEOTAGS";
	public final static String KEY_SETDLG_BTN_SET = "STR_SETDLG_BTN_SET";
	/**
	 * Label of the settings dialog's Cancel button.
	 */
	public final static String KEY_SETDLG_BYN_CLOSE = "STR_SETDLG_BYN_CLOSE";
	public final static String KEY_SETDLG_TITLE = "STR_SETDLG_TITLE";
	public final static String KEY_SETDLG_MSG_NOT_INTEGER = "STR_SETDLG_MSG_NOT_INTEGER";
	public final static String KEY_SETDLG_INPUTVALUEERROR = "STR_SETDLG_INPUTVALUEERROR";
	public final static String KEY_SETDLG_MSG_BIGGER_ZERO = "STR_SETDLG_MSG_BIGGER_ZERO";
	public final static String KEY_SETDLG_OVERWRITE_RENEWDATE = "STR_SETDLG_OVERWRITE_RENEWDATE";
	public final static String KEY_SETDLG_CREATE_BACKUP = "STR_SETDLG_CREATE_BACKUP";

}
