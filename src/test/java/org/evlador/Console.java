package org.evlador;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Catches what a call prints to System.out, for the tests. */
public final class Console {
	public static String out(Runnable call) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush lets each println reach the buffer without an explicit flush.
		System.setOut(new PrintStream(buf, true));
		try {
			call.run();
		}
		finally {
			System.setOut(old);
		}
		return buf.toString();
	}
}
