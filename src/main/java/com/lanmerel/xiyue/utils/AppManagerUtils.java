/*
 * Decides whether a remote dotted version string is newer than a local one by comparing numeric
 * parts from left to right.
 */
package com.lanmerel.xiyue.utils;

public class AppManagerUtils
{
	public static boolean isVersionBig(String versionRemote, String versionLocal)
	{
		String patternRemote[] = versionRemote.split("\\.");
		String patternlocal[] = versionLocal.split("\\.");
		
		int minLength = 0;
		if(patternRemote.length< patternlocal.length)
		{
			minLength = patternRemote.length;
		}
		else
		{
			minLength = patternlocal.length;
		}
		
		// When every shared part is equal, the string with more parts wins. So "1.2.1" beats
		// "1.2", and "1.2.0" also beats "1.2".
		for(int i = 0; i < minLength; i++)
		{
			// Parts compare as integers, so "1.10" beats "1.9". A part that is not a number throws
			// NumberFormatException.
			if(Integer.valueOf(patternRemote[i]).intValue() != Integer.valueOf(patternlocal[i]).intValue())
			{
				if(Integer.valueOf(patternRemote[i]).intValue() > Integer.valueOf(patternlocal[i]).intValue())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if(i != minLength - 1)
				{
					continue;
				}
				else
				{
					if(patternRemote.length > patternlocal.length)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
		}
		
		return false;
	}
}
