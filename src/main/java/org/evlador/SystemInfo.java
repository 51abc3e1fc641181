/*
 * Three static native string getters, backed by the SystemInfo native library that the static
 * block loads when the class initializes.
 */
package org.evlador;

public class SystemInfo {
	public SystemInfo() 
{   
}

	public static native String getHDiskID();

	public static native String getCPUID();

	public static native String getCPUSpeed();

	static {
		try {
			System.loadLibrary("SystemInfo");

		}
		catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
