package com.bratavio.platform.privacy;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that accepts the .vcf entries; accept receives the directory and the entry name.
 */
final class ExtensionFilter implements FilenameFilter {
	
	public final boolean accept(File file, String s)	{
		
		return s.endsWith(".vcf");
	}
	
}
