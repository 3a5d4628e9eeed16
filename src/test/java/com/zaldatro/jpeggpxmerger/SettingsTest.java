/*
 * Tests that Settings survive a save and reload, and how older or broken settings files are
 * handled. Both tests work on the real settings file and the Settings singleton, and
 * reloadFromFile forces a fresh read between steps.
 */
package com.zaldatro.jpeggpxmerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

/**
 * Settings are read from jgm.cfg in the current folder (target/ under Maven).
 */
public class SettingsTest {

	/**
	 * Clears the private static singleton field by reflection, so the next getSettingsInstance
	 * reads the file again instead of returning the cached instance.
	 */
	private static Settings reloadFromFile() throws Exception {
		Field a_Instance = Settings.class.getDeclaredField("setting");
		a_Instance.setAccessible(true);
		a_Instance.set(null, null);
		return Settings.getSettingsInstance();
	}

	private static void writeFile(Properties a_Properties) throws Exception {
		FileOutputStream a_Stream = new FileOutputStream(Settings.SETTING_FILE);
		a_Properties.store(a_Stream, null);
		a_Stream.close();
	}

	@Test
	public void savedValuesComeBackFromTheFile() throws Exception {
		Settings a_Setting = Settings.getSettingsInstance();
		a_Setting.iAjustCameraTime = -30;
		a_Setting.iMatchingRange = 45;
		a_Setting.isOverwriteGPSTags = true;
		a_Setting.isCreateBackup = false;
		a_Setting.isOverwriteRenewDate = false;
		a_Setting.saveSettings();

		Settings a_Loaded = reloadFromFile();
		// A different instance shows that the values came from the file, not from memory.
		assertNotSame(a_Setting, a_Loaded);
		assertEquals(-30, a_Loaded.iAjustCameraTime);
		assertEquals(45, a_Loaded.iMatchingRange);
		assertTrue(a_Loaded.isOverwriteGPSTags);
		assertFalse(a_Loaded.isCreateBackup);
		assertFalse(a_Loaded.isOverwriteRenewDate);
	}

	@Test
	public void olderOrBrokenFilesFallBackToDefaults() throws Exception {
		// before 1.4.0 the backup key is not read
		Properties a_Properties = new Properties();
		// jgm.version decides which keys are read: here the matching range 60 is taken, while
		// createbackup=false is ignored.
		a_Properties.setProperty("jgm.version", "1.3.2");
		a_Properties.setProperty("jgm.ajustcameratime", "10");
		a_Properties.setProperty("jgm.matchingrange", "60");
		a_Properties.setProperty("jgm.geotagoverwrite", "true");
		a_Properties.setProperty("jgm.createbackup", "false");
		writeFile(a_Properties);
		Settings a_Loaded = reloadFromFile();
		assertEquals(60, a_Loaded.iMatchingRange);
		assertTrue(a_Loaded.isCreateBackup);

		// an unreadable value gives the defaults, written back to the file
		a_Properties.setProperty("jgm.matchingrange", "abc");
		writeFile(a_Properties);
		a_Loaded = reloadFromFile();
		// One unreadable number discards the whole file: the adjustment 10 is lost as well, giving
		// 0.
		assertEquals(120, a_Loaded.iMatchingRange);
		assertEquals(0, a_Loaded.iAjustCameraTime);
		Properties a_Written = new Properties();
		FileInputStream a_Stream = new FileInputStream(Settings.SETTING_FILE);
		a_Written.load(a_Stream);
		a_Stream.close();
		// The defaults are saved back with the current version, so the next start reads a valid
		// file.
		assertEquals("120", a_Written.getProperty("jgm.matchingrange"));
		assertEquals(JpegGpxMergerMain.getVersion(), a_Written.getProperty("jgm.version"));
	}
}
