/*
 * Tests StringTools.replace and the Util helpers. replace substitutes each occurrence and leaves
 * text unchanged when the search string is empty. readFile ends every line with CRLF and returns
 * "" for a missing file.
 */
package org.evlador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.evlador.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpersTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void replacesEveryOccurrence() {
		assertEquals("MyProjectsepMyAppsepMyApp", StringTools.replace("MyProject.MyApp.MyApp", ".", "sep"));
		assertEquals("abc", StringTools.replace("abc", "", "x"));
	}

	@Test
	public void writesReadsAndLogs() {
		String file = new File(dir.getRoot(), "a.txt").getPath();
		Util.writeFile(file, "a\nb");
		assertEquals("a\r\nb\r\n", Util.readFile(file).toString());
		assertEquals("", Util.readFile(file + ".missing").toString());
		// Counts the open descriptors in /proc/self/fd before and after twenty reads; growth of
		// ten or more fails the test.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			Util.readFile(file);
		}
		assertTrue("readFile leaves files open", new File("/proc/self/fd").list().length < open + 10);
		assertEquals("hello", Console.out(() -> Util.log("hello")).trim());
	}
}
