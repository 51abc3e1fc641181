/*
 * Checks SystemInfo's hardware lookups: the disk ID exists, the CPU ID is sixteen uppercase hex
 * digits, and the speed contains only digits.
 */
package org.evlador;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SystemInfoTest {
	@Test
	public void readsTheHardwareIds() throws Exception {
		assertNotNull(SystemInfo.getHDiskID());
		assertTrue(SystemInfo.getCPUID(), SystemInfo.getCPUID().matches("[0-9A-F]{16}"));
		String speed = SystemInfo.getCPUSpeed();
		assertTrue(speed, speed.matches("[0-9]*"));
		// An empty speed passes unless /proc/cpuinfo lists cpu MHz; where that file is absent, the
		// read throws.
		if (new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).contains("cpu MHz")) {
			assertFalse(speed.isEmpty());
		}
	}
}
