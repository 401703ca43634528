/*
 * Writes the installed packages, one line each with a CRLF ending, into iar.dat under
 * IarUploader.dataEnginePath, using IarUploader.formatPackageInfo for each line. Packages that
 * format to null are skipped. Exceptions raised while writing are logged rather than thrown, and a
 * GeneralSettings reset is requested once the write attempt ends.
 */
package com.bratavio.platform;

import android.content.pm.PackageInfo;

import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.mobsec.core.Logger;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

final class InstalledAppsWriter implements Runnable {
	final IarUploader owner;

	/**
	 * Default private constructor
	 */
	private InstalledAppsWriter(IarUploader owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	InstalledAppsWriter(IarUploader owner, byte unused) {
		this(owner);
	}

	/**
	 * Main Processing loop
	 */
	@Override
	public void run() {
	    FileWriter fout = null;

	    List<PackageInfo> pkgList = owner.context.getPackageManager()
                 .getInstalledPackages(0);
	    try 
	    {
		    // FileWriter truncates any existing iar.dat, so each run replaces the previous list
		    // instead of appending to it.
		    fout = new FileWriter(IarUploader.dataEnginePath + "iar.dat");

		    for (PackageInfo pkgInfo : pkgList)
		    {	
		        String pkgName = IarUploader.formatPackageInfo(this.owner, pkgInfo);
                  
                  if(pkgName != null)
                  {
                	  fout.write(pkgName + "\r\n");
                  }
		                                       	
		    }
		 }   
	     catch (IOException e) {
	    	 Logger.log("IAR UPLOAD", 5, "IOException. "+e +" Message: "+ e.getMessage() );
	     } catch (Exception e) {
	    	 Logger.log("IAR UPLOAD", 5, "Exception. "+e + " Message: "+ e.getMessage() );
	     }
		 finally{
			 // Runs after the write attempt whether it succeeded or failed, before the file is
			 // closed.
			 GeneralSettings.getInstance().requestReset();
			 try {
				fout.close();
			} catch (Exception e) {
				Logger.log("IAR UPLOAD", 5, "Exception. "+e + " Message: "+ e.getMessage() );
				return;
			}
		 }
    }
}
