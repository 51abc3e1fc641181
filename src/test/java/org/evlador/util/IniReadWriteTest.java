/*
 * Checks IniReadWrite on INI files written to a temporary folder: reading sections and values,
 * comment lines stored under "#" and "//" keys, logging for a file that can't be read or written,
 * and editing and saving.
 */
package org.evlador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.evlador.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniReadWriteTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String write(String body) {
		String file = new File(dir.getRoot(), "test.ini").getPath();
		Util.writeFile(file, body);
		return file;
	}

	@Test
	public void readsSectionsValuesAndComments() {
		IniReadWrite ini = new IniReadWrite(write("[db]\n# main\nhost = localhost\n// port\nport=5432\n[app]\nname=demo\n"));
		// Spaces around "=" are trimmed, so "host = localhost" gives "localhost".
		assertEquals("localhost", ini.getValue("db", "host", "x"));
		assertEquals("x", ini.getValue("db", "user", "x"));
		// A comment keeps the text after its marker, including the leading space.
		assertEquals(" main", ini.getValue("db").get("#"));
		assertEquals(" port", ini.getValue("db", "//", null));
		assertEquals("demo", ini.getValue("app", "name", null));
		assertEquals("[db, app]", ini.getIniHash().keySet().toString());
	}

	@Test
	public void reportsAMissingFileAndAFailedSave() {
		final String missing = new File(dir.getRoot(), "none/missing.ini").getPath();
		String log = Console.out(() -> {
			IniReadWrite ini = new IniReadWrite(missing);
			assertTrue(ini.getIniHash().isEmpty());
			ini.endIni();
		});
		// Neither the constructor nor endIni throws on a bad path; each prints one line to
		// System.out and leaves the hash empty.
		assertEquals("Read " + missing + " file is error!\nWrite " + missing + " file is error!", log.trim());
	}

	@Test
	public void editsAndSavesTheFile() throws Exception {
		String file = write("[db]\nhost=localhost\n#note\n[old]\na=1\n");
		IniReadWrite ini = new IniReadWrite(file);
		ini.setValue("db", "host", "example");
		ini.setValue("new", "k", "v");
		ini.removeTitle("old");
		ini.endIni();
		// Each section is written after a blank CRLF line. The removed section is gone, the
		// comment is kept, and the new section follows at the end.
		assertEquals("\r\n[db]\r\nhost=example\r\n#note\r\n\r\n[new]\r\nk=v\r\n", new String(Files.readAllBytes(Paths.get(file))));
		assertEquals("v", new IniReadWrite(file).getValue("new", "k", null));
	}
}
