/*
 * Reports the operating system name and version from system properties, and detects Windows by a
 * case-insensitive substring match.
 */
package org.sybero.webwind.lang;

public final class Os
{
	public static String getOsInformation()
	{
		return System.getProperty("os.name") + " ver "+ System.getProperty("os.version");
	}
	
	public static boolean isMsWin()
	{
		return getOsInformation().toLowerCase().indexOf("windows")!=-1;
	}
	
	public static void main(String[] args)
	{
		System.out.println("Usage: ");
		System.out.println("export velvolix.os.name=linux/windows");
		System.out.println("Os=" + getOsInformation());
	}


}
