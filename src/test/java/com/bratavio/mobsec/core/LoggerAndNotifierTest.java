package com.bratavio.mobsec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these parts are tested without the app's start.
@Config(application = android.app.Application.class)
public class LoggerAndNotifierTest {

	@Test
	public void loggerWritesEnabledLinesAtOrAboveLevelThroughLogWriter() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File log = new File(dir, "bratavio.log");
		log.delete();
		Logger.configure(true, 3, dir.getPath() + File.separator, "bratavio.log");

		Logger.log("GENERAL", 5, "disk full");
		Logger.log("GENERAL", 2, "below the level");
		Logger.error("SETTINGS", "read()", new IllegalStateException("bad record"));

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.matches("(?s)\\d\\d:\\d\\d:\\d\\d GENERAL 5 disk full\r\n.*"));
		assertFalse(text.contains("below the level"));
		assertTrue(text.contains("SETTINGS 6 read()") && text.contains("bad record"));

		Logger.configure(false, 0, dir.getPath() + File.separator, "bratavio.log");
		long size = log.length();
		Logger.log("GENERAL", 5, "while disabled");
		assertEquals(size, log.length());
	}

	@Test
	public void notifierDeliversByPriorityAndStopsOnResultOne() {
		final List<String> calls = new ArrayList<String>();
		EventNotifier notifier = new EventNotifier();
		MessageHandler low = new MessageHandler() {
			@Override
			public int onEvent(int id, Object data) {
				calls.add("low " + id + " " + data);
				return 2;
			}
		};
		MessageHandler high = new MessageHandler() {
			@Override
			public int onEvent(int id, Object data) {
				calls.add("high " + id + " " + data);
				return id == 7 ? 1 : 3;
			}
		};
		notifier.addListener(low, 0);
		notifier.addListener(high, 1000);

		assertEquals(2, notifier.notifyListeners(62, "row"));
		assertEquals("[high 62 row, low 62 row]", calls.toString());

		calls.clear();
		assertEquals(1, notifier.notifyListeners(7, null));
		assertEquals("[high 7 null]", calls.toString());

		notifier.removeListener(high, 1000);
		calls.clear();
		notifier.notifyListeners(7, null);
		assertEquals("[low 7 null]", calls.toString());
	}
}
