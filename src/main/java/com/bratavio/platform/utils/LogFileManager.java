/*
 * Builds a support email from the app's logs, device details and license details, and keeps a
 * size-capped internal log. writeLog appends lines to the internal log and rotates it into a
 * backup file once it reaches 2 MiB. copyLogsToExternalCache copies the internal log, backup and
 * activation log to the storage directory, which is where createEmailIntent looks for attachments,
 * so it is meant to run before the intent is built. All paths are computed once in the private
 * constructor, and the static logFilePath and backupLogFilePath are only set there, so getInstance
 * must run before the static writers. Otherwise they fail and the error is logged. deleteLogFiles
 * removes the known paths, and a Timer can schedule a DeletionTask to run later.
 */
package com.bratavio.platform.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ProductKeyWatcher;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.push.PushSettings;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.logcat.LogcatException;
import com.bratavio.platform.utils.logcat.LogcatReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;

public final class LogFileManager {
	/**
	 * Shared by openLogAppendStream, writeLog and createLogHeader. Each write opens them in append
	 * mode and closes the writer straight away, so no stream stays open between calls.
	 */
	private static FileOutputStream logStream = null;
	private static OutputStreamWriter logWriter = null;

	/**
	 * Bound lazily by writeLog and rebound by createLogHeader, always to logFilePath.
	 */
	public static File logFile = null;
	/**
	 * Tracks the backup written by the last rotation in this process, so the next rotation can
	 * delete it first.
	 */
	public static File rotatedBackupFile = null;

	/**
	 * Static, but assigned by the instance constructor; they stay null until getInstance has built
	 * the singleton.
	 */
	public static String logFilePath, backupLogFilePath;
	/**
	 * Internal-root path that is only deleted here; the report text itself is written to
	 * informationFullPath.
	 */
	public String informationPath;
	private static LogFileManager instance = null;
	/**
	 * Chooses "Tablet" or "Phone" labels in buildSupportMessage.
	 */
	private boolean isTablet = false;

	/**
	 * Null until scheduleDeleteTimer runs; cancelDeleteTimer checks for that.
	 */
	Timer deleteTimer = null;

	/**
	 * Storage-directory paths are built by plain concatenation rather than PathUtils.join, so they
	 * assume getStorageDir returns a string ending in a separator.
	 */
	private String logPath, backupPath, informationFullPath;
	private String logcatDumpPath, tracesPath;
	/**
	 * Captured once; getExternalCacheDir returns null when external storage is unavailable, which
	 * createEmailIntent checks before listing crash files.
	 */
	private File externalCacheDir;
	private String actmodRegisterPath, actmodLogPath;

	private LogFileManager() {
		// Build type 4 swaps the base file names; every other type uses the default names. Both
		// branches set the same four fields, so later code need not know which branch ran.
		if (BuildSettings.getBuildType() == 4)
		{
			LogFileManager.logFilePath = PathUtils.join(AppInfo.getAppRootDir(), "oneassist.log");
			LogFileManager.backupLogFilePath = PathUtils.join(AppInfo.getAppRootDir(), "oneassist.bak");
			this.logPath = AppInfo.getStorageDir() + "oneassist.log";
			this.backupPath = AppInfo.getStorageDir() + "oneassist.bak";
		
		} else {
			LogFileManager.logFilePath = PathUtils.join(AppInfo.getAppRootDir(), "bratavio.log");
			LogFileManager.backupLogFilePath = PathUtils.join(AppInfo.getAppRootDir(), "bratavio.bak");
			this.logPath = AppInfo.getStorageDir() + "bratavio.log";
			this.backupPath = AppInfo.getStorageDir() + "bratavio.bak";
		}
		this.informationPath = PathUtils.join(AppInfo.getAppRootDir(), "information.txt");
		this.informationFullPath = AppInfo.getStorageDir() + "information.txt";
		this.logcatDumpPath = AppInfo.getStorageDir() + "logcatdump.log";
		this.tracesPath = AppInfo.getStorageDir() + "traces.txt";
		// Needs the application singleton to exist already, or the constructor throws and
		// getInstance returns null.
		this.externalCacheDir = BrataVioApp.getInstance().getContext().getExternalCacheDir();
		// The activation log is read from a "register" subfolder of the app root and copied to
		// actmodLogPath.
		this.actmodRegisterPath = PathUtils.join(
				(AppInfo.getAppRootDir() + File.separator + "register"),
				"actmod.log");
		this.actmodLogPath = AppInfo.getStorageDir() + "actmod.log";

	}

	/**
	 * Lazy and unsynchronized. If construction throws, the exception is logged, null is returned,
	 * and the next call tries again.
	 */
	public static LogFileManager getInstance() {
		try {
			if (instance == null)
				instance = new LogFileManager();
		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
		return instance;
	}

	/**
	 * Copies the activation log, the main log and the backup into the storage directory,
	 * overwriting earlier copies, then moves crash files out of the internal cache. An exception
	 * stops the remaining copies, but the crash-file move still runs.
	 */
	public final void copyLogsToExternalCache() {

		try {
			File file1 = new File(logFilePath);
			// An empty internal log is created so the copy below always produces a storage-dir
			// log; createEmailIntent returns null when that file is missing.
			if (file1.exists() == false) {
				file1.createNewFile();
			}
			File file = new File(AppInfo.getStorageDir());
			if (file.exists()) {
				Logger.log("GENERAL", Log.DEBUG, "SD Directory exists");
			} else {
				// The directory is created before any FileOutputStream is opened into it, because
				// opening a file in a missing directory fails.
				file.mkdirs();
				Logger.log("GENERAL", Log.DEBUG, "SD Directory Created");
			}
			File actmodregFile = new File(actmodRegisterPath);
			OutputStream out = null;
			InputStream in = null;
			if (actmodregFile.exists()) {
				in = new FileInputStream(actmodregFile);
				// Passing false truncates the destination, so each call leaves a fresh copy rather
				// than appending to the previous one.
				out = new FileOutputStream(actmodLogPath, false);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			}
			
			File logFile = new File(logFilePath);
			if (logFile.exists()) {
				in = new FileInputStream(logFilePath);
				out = new FileOutputStream(logPath, false);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			}
			
			File bkLogFile = new File(backupLogFilePath);
			if (bkLogFile.exists()) {
				in = new FileInputStream(backupLogFilePath);
				out = new FileOutputStream(backupPath, false);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			}

		} catch (Exception e) {
			Logger.log("GENERAL",
					Log.WARN, e.getMessage());
		}
		// This call is outside the try so crash files are still moved when a log copy fails.
		moveCacheFilesToExternal();

	}

	/**
	 * Each cache file accepted by CrashFileFilter2 is copied to the external cache under the same
	 * name, given the original's modification time, and then deleted from internal storage.
	 */
	private void moveCacheFilesToExternal() 
	{
        Context context = BrataVioApp.getInstance().getContext();
        
        File cacheDir = context.getCacheDir();
        File extCacheDir = context.getExternalCacheDir();
        
        // listFiles returns null when the directory cannot be read, hence the null check.
        File[] files = cacheDir.listFiles(new CrashFileFilter2(this));
        if (files != null && files.length > 0) 
        {
            for (File file : files) 
            {
                String fileName = file.getName();
                File targetFile = new File(extCacheDir, fileName);
                try 
                {
                    StreamUtils.copyStream(new FileInputStream(file), new FileOutputStream(targetFile));
                    // The timestamp is kept because createEmailIntent picks the newest crash file
                    // by lastModified; without this the copy time would decide instead of the
                    // crash time.
                    targetFile.setLastModified(file.lastModified());
                    // The original is only deleted after a successful copy; on IOException it
                    // stays and is tried again on the next call.
                    file.delete();
                } 
                catch (IOException e) 
                {
                    Logger.log("GENERAL", Log.INFO, "Coudl not copy file " + fileName, e);
                }
            }
        }
    }

	/**
	 * Copies in 1 KB chunks until read returns -1. The caller owns both streams and closes them.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		Logger.log("GENERAL", Log.DEBUG,"copyFile 1 : copyFile"); 
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
		Logger.log("GENERAL", Log.DEBUG, "copyFile 2 : copyFile");
	}

	/**
	 * Makes sure the internal log exists; any failure, including an unset path, is silently
	 * ignored.
	 */
	public static void createLogFile() {
		try {

			File file = new File(logFilePath);
			if (file.exists() == false) {
				file.createNewFile();
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Builds an ACTION_SEND_MULTIPLE intent with the support address, subject, body and file URIs.
	 * It returns null when the information file or the storage-dir log cannot be attached, or when
	 * anything throws. The backup, logcat dump, ANR traces, activation log and newest crash file
	 * are attached only when present.
	 */
	public final Intent createEmailIntent() {
		Intent emailIntent = null;
		try {
			emailIntent = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { ServerLinks.getSupportEmailUrl() });

			StringBuilder sb = new StringBuilder();
			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_product_name));
			sb.append("_LOGS: ");

			// Status code 2000 selects "Unregistered!" in the subject; any other code appends the
			// activated user name.
			if (BrataVioApp.getInstance().getLicenseManager().getLicenseStatusCode() != 2000) {
				sb.append(LicenseManager.getInstance().activatedUserName);
			} else {
				sb.append("Unregistered!");
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					sb.toString());

			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					buildSupportMessage());

			emailIntent.setType("text/plain");

			ArrayList<Uri> emailArrList = new ArrayList<Uri>();
			OutputStreamWriter writer = null;
			FileOutputStream out = null;

			try {
				// Deleted and recreated so the file holds only this call's report, never leftovers
				// from an earlier one.
				File file = new File(informationFullPath);
				if (file.exists())
					file.delete();
				file.createNewFile();
				out = new FileOutputStream(file, false);

				writer = new OutputStreamWriter(out);

				writer.write(userDetails());
				writer.write("\n");
				writer.write(deviceDetails());
				writer.write("\n");
				writer.write(installedAppsList());
				writer.write("\n");
				writer.write(runningServicesList());
				writer.write("\n");

				writer.flush();
				writer.close();
				out.close();
			} catch (Exception ex) {
				try {
					if (writer != null) {
						writer.flush();
						writer.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
				Logger.log("GENERAL", Log.WARN, " ", ex);
			}

			File infoFile = new File(informationFullPath);

			if (infoFile != null && infoFile.exists() && infoFile.canRead()) {
				emailArrList.add(Uri.fromFile(infoFile));
			} else {
				Logger.log("LOGGER", Log.WARN,
						"Attachment error for information.txt");
				emailIntent = null;
				return emailIntent;
			}
			// These locals shadow the static fields and rebuild the same storage-dir names as the
			// constructor's logPath and backupPath.
			String logFilePath = "", bakFilePath = "";

			if (BuildSettings.getBuildType() == 4) {
				logFilePath = AppInfo.getStorageDir() + "oneassist.log";
				bakFilePath = AppInfo.getStorageDir()
						+ "oneassist.bak";

			} else {
				logFilePath = AppInfo.getStorageDir() + "bratavio.log";
				bakFilePath = AppInfo.getStorageDir()
						+ "bratavio.bak";
			}
			File logFile = new File(logFilePath);

			// Apart from the information file, this is the only required attachment; a missing
			// copy cancels the whole intent.
			if (logFile != null && logFile.exists() && logFile.canRead()) {
				emailArrList.add(Uri.fromFile(logFile));
			} else {
				Logger.log("LOGGER", Log.WARN,
						"Attachment error for mobsec.log");
				emailIntent = null;
				return emailIntent;
			}

			// The backup copy exists only after a rotation has happened and
			// copyLogsToExternalCache has run.
			File bakLogFile = new File(bakFilePath);
			if (bakLogFile.exists()) {
				emailArrList.add(Uri.fromFile(bakLogFile));
			}

			File logcatDumpFile = new File(logcatDumpPath);

			FileOutputStream ou = null;

			try 
			{
			    // The dump reaches the file through ZipOutputTask as the LogcatReader listener. On
			    // LogcatException the partial file is deleted so it is not attached; on
			    // FileNotFoundException nothing is written, and the exists check below decides.
			    ou = new FileOutputStream(logcatDumpFile);
			    LogcatReader reader = new LogcatReader();
			    ZipOutputTask task = new ZipOutputTask(this, ou);
			    reader.setListener(task);
			    reader.dump();
			} 
			catch (FileNotFoundException e1) 
			{
			} 
			catch (LogcatException e) 
			{
			    logcatDumpFile.delete();
			}

			if (logcatDumpFile != null
					&& logcatDumpFile.exists() && logcatDumpFile.canRead()) {
				emailArrList.add(Uri.fromFile(logcatDumpFile));
			}
			
			File tracesfile = new File(tracesPath);
			// copyAnrTraces may write this file, delete it, or leave an earlier copy in place, so
			// the readability check comes afterwards.
			copyAnrTraces(tracesfile);
			if(tracesfile != null && tracesfile.exists() && tracesfile.canRead())
			{
				emailArrList.add(Uri.fromFile(tracesfile));
			}
			
			// Optional attachment: a missing activation log only logs a warning.
			File actmodLogFile = new File(AppInfo.getStorageDir() + "actmod.log");
			if (actmodLogFile != null && actmodLogFile.exists() && actmodLogFile.canRead()) {
				emailArrList.add(Uri.fromFile(actmodLogFile));
			} else {
				Logger.log("LOGGER", Log.WARN,
						"Attachment error for actmod.log");
			}
			
			File[] files = null;
			if(this.externalCacheDir != null)
			{
				files = this.externalCacheDir.listFiles(new CrashFileFilter(this));
			}
			
			// attach only the most recently modified crash file
			if(files != null && files.length > 0)
			{
				// Linear scan for the largest lastModified. Only a strictly larger value replaces
				// the pick, so with times 100, 300, 300 the second file wins.
				File file = files[0];
				long max = file.lastModified();
                
                for (int i = 1; i < files.length; i++) 
                {
                    File crashFile = files[i];
                    if (max < crashFile.lastModified()) 
                    {
                        max = crashFile.lastModified();
                        file = crashFile;
                    }
                }
                
                if(file.exists() && file.canRead())
                {
                	emailArrList.add(Uri.fromFile(file));
                }
			}

			// Attachments are passed as file URIs in EXTRA_STREAM.
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					emailArrList);

		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
			emailIntent = null;
			Thread.currentThread().getStackTrace();
		}

		return emailIntent;
	}
	
	/**
	 * Copies the system ANR trace file only when its modification time differs from the value
	 * stored in preferences. It then scans to the first line containing "Cmd line". If that line
	 * names this package, the file is copied to destinationFile; otherwise destinationFile is
	 * deleted. The new timestamp is stored in both cases.
	 */
	private static void copyAnrTraces(File destinationFile)
    {
        File sourceFile = new File("/data/anr/traces.txt");
        long lastModified = 0;
        
        //check with the file date to see if it actually changed
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrataVioApp.getInstance().getContext());
        
        lastModified = sourceFile.lastModified();
        // A missing source gives lastModified 0, which equals the default, so nothing is read. A
        // file with time 5000 against a stored 4000 is read once, and 5000 is then stored.
        if(lastModified != prefs.getLong("/data/anr/traces/txt:timestamp", 0))
        {
            //the file changed, if it correspond to our application, then store it otherwise delete it
            boolean valid = false;
            try
            {
                String context_pkg = BrataVioApp.getInstance().getContext().getPackageName();
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
                String line = reader.readLine();
                while(line != null)
                {
                    // Only the first "Cmd line" line counts; the loop breaks after it whether or
                    // not the package matched.
                    if(line.contains("Cmd line"))    
                    {
                        if(line.contains(context_pkg))
                        {
                            valid = true;
                        }
                        break;
                    }
                    line = reader.readLine();
                }
                   
                reader.close();
            }
            catch(IOException e)
            {
                Logger.log("LOGGER", Log.INFO, "reading traces.txt " + e.toString());
            }
            
            // A read failure leaves valid false, so the destination is deleted rather than kept
            // stale.
            if(valid)
            {
                try 
                {
                    StreamUtils.copyStream(new FileInputStream(sourceFile), new FileOutputStream(destinationFile));
                } 
                catch (Exception e) 
                {
                    Logger.log("LOGGER", Log.INFO, "copying traces.txt " + e.toString());
                }
            }
            else
            {
                destinationFile.delete();
            }
            
            SharedPreferences.Editor editor = prefs.edit();
            // Stored even when the copy failed, so an unchanged trace file is not examined again.
            editor.putLong("/data/anr/traces/txt:timestamp", lastModified).commit();
        }
    }

	/**
	 * Lists the label of each installed package, one per line. On an exception, "Unknown" follows
	 * whatever was already listed.
	 */
	private static String installedAppsList() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("Installed Application: \n______________________ \n");

			PackageManager pm = BrataVioApp.getInstance().getContext().getPackageManager();
			for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {

				sb.append(packageInfo.applicationInfo.loadLabel(pm).toString());
				sb.append("\n");

			}
			sb.append("\n\n");
		} catch (Exception ex) {
			sb.append("Unknown\n\n");
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
		return sb.toString();
	}

	/**
	 * Binds logFile lazily, writes a header when the file is missing, and rotates when it has
	 * reached 2097152 bytes (2 MiB). It then appends one line plus a newline. The stream is opened
	 * and closed on every call.
	 */
	public static void writeLog(String logInfo) {
		try {
			if ((logFile == null)) {
				logFile = new File(logFilePath);
			}

			if (logFile.exists() == false) {
				createLogHeader();
			} else if (logFile.length() >= 2097152) {
				// rotate: the current log becomes the backup file
				if (rotatedBackupFile != null && rotatedBackupFile.exists()) {
					rotatedBackupFile.delete();
					rotatedBackupFile = null;
				}
				rotatedBackupFile = new File(backupLogFilePath);
				rotatedBackupFile.createNewFile();
				// The full log moves to the backup path, and createLogHeader then starts a new log
				// at logFilePath.
				logFile.renameTo(rotatedBackupFile);
				createLogHeader();
			}
			// Append mode keeps the header or earlier lines already in the file.
			openLogAppendStream(logFile);
			logWriter.write(logInfo + "\n");
			logWriter.flush();
			logWriter.close();
		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
	}

	/**
	 * Creates the log file and writes build fields, the activated user name and a separator line.
	 * It opens and closes its own writer, so writeLog must reopen one afterwards.
	 */
	private static void createLogHeader() {
		try {
			logFile = new File(logFilePath);
			logFile.createNewFile();

			openLogAppendStream(logFile);

			StringBuilder sb = new StringBuilder();
			sb.append("Model: ").append(Build.MODEL).append("\n");
			sb.append("Product: ").append(Build.PRODUCT).append("\n");

			sb.append("Device: ").append(Build.DEVICE).append("\n");
			sb.append("Manufacturer: ").append(Build.MANUFACTURER)
					.append("\n");
			sb.append("Brand: ").append(Build.BRAND).append("\n");
			sb.append("Release: ").append(Build.VERSION.RELEASE)
					.append("\n");
			sb.append("Sdk_int: ").append(Build.VERSION.SDK_INT)
					.append("\n");
			sb.append("Increamental: ")
					.append(Build.VERSION.INCREMENTAL).append("\n");
			sb.append("User Name: ")
					.append(LicenseManager.getInstance()
							.activatedUserName)
					.append("\n");
			sb.append("\n").append("************").append("\n");

			try {
				logWriter.write(sb.toString());
				logWriter.flush();
				logWriter.close();
			} catch (Exception ex) {
				Logger.log("GENERAL", Log.WARN, " ", ex);
			}
		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
	}

	/**
	 * On failure the shared fields keep their previous, already closed values, so the caller's
	 * write throws and that exception is logged by the caller.
	 */
	private static void openLogAppendStream(File f) {
		try {
			logStream = new FileOutputStream(f, true);
			logWriter = new OutputStreamWriter(logStream);
		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
	}

	/**
	 * Builds the plain-text email body. The FlagUpdateThread flag decides whether the virus
	 * database date is shown, while the license status code decides the product key and validity
	 * lines. An exception part way through returns the text built so far.
	 */
	private String buildSupportMessage() {
		StringBuilder sb = new StringBuilder();
		boolean registered = FlagUpdateThread.hasFlags(1L);

		sb.append("Hello Technical Support,\n\n");
		sb.append("Following are the ");

		sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_product_name));
		sb.append(" and device details.\n\n");

		try {
			sb.append(isTablet ? "Tablet OS: " : "Phone OS: ");
			sb.append(Build.VERSION.RELEASE);
			sb.append("\n");

			sb.append(isTablet ? "Tablet Model: " : "Phone Model: ");
			sb.append(Build.MODEL);
			sb.append("\n");

			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.app_name));
			sb.append(" Version: ");
			sb.append(DeviceUtils.getAppVersionName());
			sb.append("\n");

			sb.append("Virus Database Date: ");
			if (registered) {
				sb.append(UiHelpers.formatDate(ScanEngine.getInstance()
						.getDatabaseTime()));
			} else {
				sb.append("Unregistered");
			}
			sb.append("\n");

			sb.append("Product Key: ");
			if (BrataVioApp.getInstance().getLicenseManager()
					.getLicenseStatusCode() != 2000) {
				SpannableStringBuilder productKey = new SpannableStringBuilder(
						LicenseManager.getInstance()
								.activationCode);
				// The key is passed as an Editable to ProductKeyWatcher.afterTextChanged, which
				// can rewrite the builder in place before toString reads it.
				new ProductKeyWatcher(null).afterTextChanged(productKey);

				sb.append(productKey.toString());
			} else {
				sb.append("Unregistered!");
			}
			sb.append("\n");

			if (BrataVioApp.getInstance().getLicenseManager()
					.getLicenseStatusCode() != 2000) {
				sb.append("License Valid till: ");
				sb.append(UiHelpers.formatDate(BrataVioApp.getInstance()
						.getLicenseManager().getServerTime()));
				sb.append("\n");
			}

			sb.append("Build Type: ");
			sb.append(buildTypeName());
			sb.append("\n\n\n");

			sb.append("Please enter issue details here: ");
			sb.append("\n\n\n\n");

			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.disclaimer_design));
			sb.append("\n");
			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.disclaimer_text));
			sb.append("\n\n");
			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.disclaimer_content));
			sb.append("\n");
			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.disclaimer_design));

		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}

		return sb.toString();
	}

	/**
	 * Takes the first /proc/meminfo line and joins its second and third whitespace-separated
	 * fields, for example "MemTotal:   3809876 kB" becomes "3809876 kB". Only IOException yields
	 * "Unknown"; other exceptions reach deviceDetails, whose catch handles them.
	 */
	private static String readRamSize() {
		String ramSize = "Unknown";
		BufferedReader reader = null;
		try {
			String fileString = "/proc/meminfo";
			FileReader file_reader = new FileReader(fileString);
			reader = new BufferedReader(file_reader, 8192);
			String[] splitedString = null;
			splitedString = reader.readLine().split("\\s+");
			ramSize = splitedString[1] + " " + splitedString[2];
			reader.close();
		} catch (IOException e) {

		}
		return ramSize;
	}

	/**
	 * Lists the class names of at most 50 running services.
	 */
	private static String runningServicesList() {
		StringBuilder sb = new StringBuilder();
		sb.append("Services on the mobile: \n_______________________ \n");

		try {

			ActivityManager manager = (ActivityManager) BrataVioApp.getInstance().getContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(50)) {
				sb.append(service.service.getClassName());
				sb.append("\n");
			}

		} catch (Exception ex) {
			sb.append("Unknown");
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}

		return sb.toString();
	}

	/**
	 * Unlike buildSupportMessage, every registered-dependent line here uses the FlagUpdateThread
	 * flag. The expiry date and push ID are written only when that flag is set.
	 */
	private static String userDetails() {
		StringBuilder sb = new StringBuilder();
		sb.append("User Details:\n_____________\n");
		boolean registered = FlagUpdateThread.hasFlags(1L);

		try {
			sb.append("UserName: ");

			BrataVioApp.getInstance().getLicenseManager()
					.getLicenseStatusCode();
			if (registered) {
				sb.append(LicenseManager.getInstance()
						.activatedUserName);
			} else {
				sb.append("Unregistered!");
			}
			sb.append("\n");
			sb.append("Product Key: ");
			if (registered) {
				SpannableStringBuilder productKey = new SpannableStringBuilder(
						LicenseManager.getInstance()
								.activationCode);
				new ProductKeyWatcher(null).afterTextChanged(productKey);
				sb.append(productKey.toString());
			} else {
				sb.append("Unregisterd!");
			}
			sb.append("\n");

			if (registered) {
				sb.append("Expiry Date: ");
				sb.append(UiHelpers.formatDate(BrataVioApp.getInstance()
						.getLicenseManager().getServerTime()));
				sb.append("\n");

				sb.append("GCM ID: ");
				sb.append(PushSettings.getInstance().getGcmId());
				sb.append("\n");
			}
			sb.append("Build Type: ");
			sb.append(buildTypeName());
			sb.append("\n");
			sb.append(BrataVioApp.getInstance().getContext().getString(R.string.app_name));
			sb.append("\n");
			sb.append("Version: ");
			sb.append(DeviceUtils.getAppVersionName());
			sb.append("\n");
			sb.append("Virus Database Date: ");
			if (registered) {
				sb.append(UiHelpers.formatDate(ScanEngine.getInstance()
						.getDatabaseTime()));
			} else {
				sb.append("Unregistered");
			}
			sb.append("\n\n");

		} catch (Exception ex) {
			sb.append("Unknown");
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}
		return sb.toString();
	}

	/**
	 * The device-info separator M, N or P names a tier, and Q, R or S return "Not Applicable" with
	 * no suffix. Any other value gives "Unknown" plus a suffix. The suffix is "Free Trial" when
	 * getProductKey is true, "Unregistered" without flag one, "Market" for build target 2, and
	 * otherwise comes from the build pack. For example, 'N' with flag one, target 1 and pack 2
	 * gives "Advanced - Freedom".
	 */
	private static String buildTypeName() {
		StringBuilder sb = new StringBuilder();

		switch (BrataVioApp.getInstance().getDeviceInfo().getSeparator()) {

		case 'M':
			sb.append("Basic");
			break;

		case 'N':
			sb.append("Advanced");
			break;

		case 'P':
			sb.append("Enterprise");
			break;

		case 'Q':
		case 'R':
		case 'S':
			sb.append("Not Applicable");
			return sb.toString();

		default:
			sb.append("Unknown");
			break;
		}

		sb.append(" - ");
		if (BrataVioApp.getInstance().getLicenseManager().getProductKey()) {
			sb.append("Free Trial");
		} else if (!BrataVioApp.getInstance().getLicenseManager().hasFlagOne()) {
			sb.append("Unregistered");
		} else {
			if (BuildSettings.getBuildTarget() == 2) {
				sb.append("Market");
			} else {
				int buildPack = BuildSettings.getBuildPack();
				switch (buildPack) {
				case 1:
					sb.append("Lifetime");
					break;
				case 2:
					sb.append("Freedom");
					break;
				case 4:
					sb.append("Market");
					break;
				default:
					sb.append("Unknown");
					break;
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Reports hardware, the current identifiers and the identifiers saved at activation. A failure
	 * at any step, such as a null WifiManager, ends the section with "Unknown".
	 */
	private static String deviceDetails() {
		StringBuilder sb = new StringBuilder("Device Details: \n_______________ \n");

		try {
			sb.append("Vendor Name: ");
			sb.append(Build.MANUFACTURER);
			sb.append("\n");

			sb.append("Model: ");
			sb.append(Build.MODEL);
			sb.append("\n");

			sb.append("Firmware Version: ");
			sb.append(Build.VERSION.RELEASE);
			sb.append("\n");

			sb.append("SDCard size: ");
			if (DeviceUtils.isExternalStorageMounted()) {
				sb.append(DeviceUtils.getExternalTotalSpace());
				sb.append(" bytes");
			} else {
				sb.append("Not Available");
			}
			sb.append("\n");

			sb.append("RAM size: ");
			sb.append(readRamSize());
			sb.append("\n");

			sb.append("IMEI Number: ");
			sb.append(DeviceInfo.getImei());
			sb.append("\n");

			sb.append("SIM Number: ");
			sb.append(DeviceInfo.getImsi());
			sb.append("\n");

			sb.append("WiFi MAC ID: ");
			WifiManager wifiManager = (WifiManager) BrataVioApp.getInstance().getContext().getSystemService(
					Context.WIFI_SERVICE);
			sb.append(wifiManager.getConnectionInfo().getMacAddress());
			sb.append("\n");

			LicenseManager l = LicenseManager.getInstance();

			sb.append("IMEI Number Saved: ");
			sb.append(l.activatedImeiNumber);
			sb.append("\n");

			sb.append("SIM Number Saved: ");
			sb.append(l.activatedSimNumber);
			sb.append("\n");

			sb.append("WiFi MAC ID Saved: ");
			sb.append(l.activatedWiFiMacId);
			sb.append("\n");

			sb.append("\n");

		} catch (Exception ex) {
			sb.append("Unknown\n\n");
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}

		return sb.toString();
	}

	/**
	 * Each deleteFile call catches its own errors, so one failed delete does not stop the rest.
	 * Crash files in the external cache are not removed here.
	 */
	public final void deleteLogFiles() {
		try {
			deleteFile(logFilePath);
			deleteFile(logPath);
			deleteFile(backupLogFilePath);
			deleteFile(backupPath);
			deleteFile(informationPath);
			deleteFile(informationFullPath);
			deleteFile(logcatDumpPath);
			deleteFile(actmodRegisterPath);
			deleteFile(actmodLogPath);
			deleteFile(tracesPath);

		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}

	}

	/**
	 * Returns true only when the file existed and delete succeeded; a missing file returns false.
	 */
	private static boolean deleteFile(String filePath) {
		boolean fileDeleted = false;
		try {
			File file = new File(filePath);

			if (file.exists()) {
				fileDeleted = file.delete();
			}
		} catch (Exception ex) {
			Logger.log("GENERAL", Log.WARN, " ", ex);
		}

		return fileDeleted;
	}

	/**
	 * Cancel stops the pending DeletionTask and purge drops it from the queue. The Timer cannot
	 * schedule again afterwards, so scheduleDeleteTimer always creates a new one.
	 */
	public final void cancelDeleteTimer() {
		if (deleteTimer != null) {
			Logger.log("ACTIVATION", 1,
					"Reseting log file deletion timer.");
			deleteTimer.cancel();
			deleteTimer.purge();
		}
	}

	/**
	 * Replaces deleteTimer with a new Timer that runs a DeletionTask holding this manager once
	 * after the delay.
	 */
	public final void scheduleDeleteTimer() {
		Logger.log("ACTIVATION", 1,
				"Starting timer log file deletion timer");

		deleteTimer = new Timer();
		// fires after 5 minutes
		DeletionTask delete = new DeletionTask(this);
		deleteTimer.schedule(delete, (5 * 60 * 1000));
	}
}
