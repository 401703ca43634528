package com.bratavio.platform.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these parts are tested without the app's start.
@Config(application = android.app.Application.class)
public class SettingsFileStoreTest {

	@Test
	public void savedRecordIsReadBackAfterReload() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SettingsFileStore store = new SettingsFileStore(context);
		JSONObject record = new JSONObject().put("enabled", true).put("logLevel", 3);
		store.write("Logger.properties", record.toString().getBytes(StandardCharsets.UTF_8));

		store.clear();
		SettingsFileStore reloaded = new SettingsFileStore(context);
		assertTrue(reloaded.exists("Logger.properties"));
		JSONObject read = new JSONObject(new String(reloaded.read("Logger.properties"), StandardCharsets.UTF_8));
		assertTrue(read.getBoolean("enabled"));
		assertEquals(3, read.getInt("logLevel"));

		reloaded.remove("Logger.properties");
		assertFalse(new SettingsFileStore(context).exists("Logger.properties"));
	}
}
