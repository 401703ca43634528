/*
 * Backs up the device's pending SMS records and restores them from a server copy. Backup turns
 * each record into a JSON object, encrypts it through CryptoTask and passes it to UploadService
 * for the SMS backup file, then sends that file to the server and sets each record's status from
 * the per-item response. Restore reads a downloaded file, decrypts each entry and inserts it into
 * SmsDatabase unless a matching local pending record exists. startBackup and startRestore set the
 * mode flags and call run on the calling thread. run, backupPending, handleBatchItem, storeRecord
 * and flushRecords share the smsStore buffer and the recordIds/recordSizes lists, and a static
 * cancelled flag is checked before server calls and before each restored entry.
 */
package com.bratavio.platform.sms.backup;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.licensemanager.LicenseSingleton;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.server.CryptoTask;
import com.bratavio.platform.server.ResponseItem;
import com.bratavio.platform.server.ServerResponse;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.backup.ServerClient;
import com.bratavio.platform.backup.UploadService;
import com.bratavio.platform.sms2.SmsWatcher;
import com.bratavio.platform.utils.EncryptionHelper;
import com.bratavio.platform.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Vector;

import javax.crypto.Cipher;

public final class SmsBackupRestore implements MessageHandler, Runnable
{

	private Thread worker;
	/**
	 * Pending local records loaded at the start of restoreFile; restoreRecord searches its first
	 * recordCount entries for records with the same date.
	 */
	private ArrayList<PendingSms> records;
	/**
	 * run pairs entry i with server response item i and with recordSizes entry i, so the two lists
	 * must stay the same length and order.
	 */
	private Vector<Integer> recordIds;
	/**
	 * Length in chars of each stored record's JSON text; only sizes of records the server accepted
	 * are summed into the SMS backup size.
	 */
	private Vector<Long> recordSizes;
	private EncryptionHelper cipher;
	/**
	 * Static and volatile so the static cancel() and onEvent can stop work seen by any instance;
	 * startBackup and startRestore reset it to false.
	 */
	private static volatile boolean cancelled;
	private boolean restoreRequested;
	public static long totalBytes = 0;
	/**
	 * Records stored since the last flush; flushRecords reads Id and Date from each, and
	 * handleBatchItem replaces it with an empty array after flushing.
	 */
	JSONArray smsStore;
	/**
	 * When zero after the scan, run skips the server upload and reports completion at once.
	 */
	private int savedCount;
	/**
	 * Counts response items whose status is not 1; subtracted from the response count passed to
	 * setFileTypeCount.
	 */
	private int failedCount;
	/**
	 * Column array shared by restoreRecord's database lookups; only slot 0 is filled.
	 */
	public static String[] queryArgs = new String[5];

	/**
	 * Set once restoreFile reaches the entry whose count equals the saved file count; that entry
	 * is restored with flush on and the final flush after the loop is skipped.
	 */
	private boolean lastRecord = false;
	public static SmsDatabase smsDatabase;
	private String backupFilePath = BackupManager.smsBackupFile;
	private String filePrefix = "sms_";
	private int progress = 0;
	private int lastProgress = 0;
	/**
	 * Size of records, refreshed before each restored entry; zero makes restoreRecord insert
	 * without searching.
	 */
	private static int recordCount;

	/**
	 * Selects the backup branch of run; restoreRequested selects the restore branch.
	 */
	public static boolean backupMode;
	/**
	 * True while pending records are being scanned and stored, and cleared before the server
	 * upload starts.
	 */
	public static boolean inProgress = false;

	/**
	 * Registers with LicenseSingleton so onEvent receives its events; finalize removes the same
	 * listener.
	 */
	public SmsBackupRestore()
	{
		smsDatabase = SmsDatabase.getInstance();
		smsStore = new JSONArray();
		LicenseSingleton.getInstance().addListener(this, 0);
	}

	@Override
	protected final void finalize()
	{
		LicenseSingleton.getInstance().removeListener(this, 0);
	}

	/**
	 * Stores every pending record through handleBatchItem with no duplicate check; run uses it
	 * when the database query returns no entries. Progress runs from 0 toward 55: with 10 records,
	 * index 4 reports (4*55)/10 = 22 with the message "5/10". Any exception ends the loop and
	 * shows the backup error.
	 */
	private void backupPending()
	{
		inProgress = true;
		try
		{
			// Status is reset with null before pending records are read, as initDatabase also
			// does.
			SmsDatabase.setStatus(null);
			ArrayList pendingRecords = smsDatabase.getPendingSms();
			for(int j = 0; j < pendingRecords.size(); j++)
			{
				BackupManager.runBackupStepWithMessage(3,1, (j*55)/pendingRecords.size(),(j+1)+"/"+pendingRecords.size());

				handleBatchItem((PendingSms) pendingRecords.get(j), pendingRecords.size(), j);
			}
		}
		catch (Exception exception) {
            Logger.log("GENERAL", 5, " ", exception);
            BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
            Logger.log("BACKUP", 5, exception.getMessage(),exception);
            Logger.log("BACKUP", 5, exception.getMessage(),exception);
		}
		inProgress = false;
	}

	/**
	 * Builds a JSON object from one pending record; for any type other than 3 it computes a
	 * digest, encrypts the JSON text through CryptoTask, uploads the result, records the id and
	 * size, and adds the object to smsStore. An encryption or upload failure is only logged, and
	 * the object is still added to smsStore, so flushRecords applies it, though it gets no
	 * recordIds entry.
	 */
	private void storeRecord(PendingSms smsRecord)
	{

		int tempId = 0;
		String strmd5sum = null;
		String address = null;
		long date = 0;
		String body = null;
		String serviceCenter = null;
		int type = 0;
		int id = 0;
		String contactname = null;
		// With a null smsStore the record is ignored.
		if(smsStore != null) {
			JSONObject record = null;
			try {
				id = smsRecord.id;
				address = smsRecord.address;
				date = smsRecord.date;
				body = smsRecord.body;
				serviceCenter = smsRecord.serviceCenter;
				type = smsRecord.type;
				contactname = smsRecord.contactName;
				record = new JSONObject();
				record.put("Address", address);
				record.put("Date", date);
				record.put("Body", body);
				record.put("Service_Center", serviceCenter);
				record.put("Type", type);
				record.put("Contact_Name", contactname);

				// drafts (type 3) are not backed up
				if(type != 3){
					// Id is held at 0 while the digest input is built and set to the real id just
					// after; the digest uses only Address, Date and Body.
					record.put("Id", 0);
					// digest of address, date and body identifies the message
					StringBuffer tempMD5Buffer = new StringBuffer();
					tempMD5Buffer.append(record.optString("Address", address));
					tempMD5Buffer.append(record.optLong("Date", date));
					tempMD5Buffer.append(record.opt("Body"));
					StringBuffer sb = tempMD5Buffer;
					strmd5sum = StringUtils.md5(sb.toString());
					record.put("Id", id);
					try {
						tempId = record.getInt("Id");
						BackupSettings.open();
						String key = BackupSettings.getPassword();
						// A fresh EncryptionHelper is built for each record from the current
						// backup password.
						cipher = new EncryptionHelper(key, Cipher.ENCRYPT_MODE, 2);
						String RecordPrefix = filePrefix+tempId;
						String RecordBody = record.toString();
						try {
							cipher.doCipherBytes(RecordBody.getBytes());
							// The CryptoTask name is "sms_" plus the record id before encoding,
							// e.g. id 42 gives sms_42.
							String md5Filename = StringUtils.encodeSemicolon(RecordPrefix);
							byte[] data = RecordBody.getBytes();
							byte[] encryptedData = new CryptoTask(0, md5Filename, data, strmd5sum).execute();
							// A null CryptoTask result skips the upload, yet the record is still
							// counted and listed below.
							if (encryptedData != null){
								// Wrapping and setting byte order leave the bytes unchanged;
								// array() returns the same backing array that is uploaded.
								ByteBuffer DataBuffer = ByteBuffer.wrap(encryptedData).order(ByteOrder.LITTLE_ENDIAN);
								UploadService.upload(BackupManager.smsBackupFile,DataBuffer.array(),true);
							}
							// These counters and lists advance only when the encryption and upload
							// above completed without an exception.
							savedCount++;
							recordIds.add(record.getInt("Id"));
							recordSizes.add((long)RecordBody.length());
						}
						catch (Exception e) {
							Logger.log("GENERAL", 5, " " , e);
							Logger.log("BACKUP", 5, e.getMessage(),e);
						}
					}
					catch (JSONException de) {
						Logger.log("GENERAL", 5, " ", de);
					}
					catch (Exception e) {
						Logger.log("GENERAL", 5, " ", e);
					}

					smsStore.put(record);
				}
			}
			catch (JSONException databaseException) {
                Logger.log("GENERAL", 5, " ", databaseException);
                BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
                Logger.log("BACKUP", 5, databaseException.getMessage(),databaseException);
			}
			catch (Exception exception) {
                Logger.log("GENERAL", 5, " ", exception);
                BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
                Logger.log("BACKUP", 5, exception.getMessage(),exception);
			}
		}
	}

	/**
	 * Passes the Id and Date of each buffered record to SmsDatabase.applyRecord with 0 as the
	 * third argument. A record lacking Id or Date shows the backup error and returns, so the rest
	 * of the buffer is not applied; handleBatchItem still clears the buffer afterwards.
	 */
	private void flushRecords()
	{
		int buffersize = smsStore.length();
		for(int i = 0; i<buffersize; i++)
		{
			int idTobeUpdated;
			long timeTobeUpdated;
			try
			{
				JSONObject tempRecord = smsStore.getJSONObject(i);
				idTobeUpdated = tempRecord.getInt("Id");
				timeTobeUpdated = tempRecord.getLong("Date");
			}
			catch (JSONException databaseException) {
                Logger.log("GENERAL", 5, " ", databaseException);
                BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
                Logger.log("BACKUP", 5, databaseException.getMessage(),databaseException);
				return;
			}
			SmsDatabase.applyRecord(idTobeUpdated, timeTobeUpdated, 0);
		}
	}

	/**
	 * Stores one record, flushing when the buffer already held 99 records, so that flush covers
	 * 100, or when position is the batch's last index. With 250 stored records flushes follow
	 * indexes 99, 199 and 249. Type 3 records never enter smsStore, so they do not count toward
	 * the 99.
	 */
	private void handleBatchItem(PendingSms pendingRecord, int batchSize, int position)
	{
		try
		{
			// flush when the buffer is full or the last item has been stored
			if(smsStore.length() == 99)
			{
				storeRecord(pendingRecord);
				flushRecords();
				smsStore = new JSONArray();
			}
			else
			{
				storeRecord(pendingRecord);
				if(position+1 == batchSize)
				{
					flushRecords();
					smsStore = new JSONArray();
				}
			}
		}
		catch (Exception exception) {
            BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
            Logger.log("BACKUP", 5, exception.getMessage(),exception);
		}
	}

	/**
	 * Static version of the constructor's database setup plus the status reset backupPending
	 * performs.
	 */
	public static void initDatabase()
	{
		smsDatabase = SmsDatabase.getInstance();
		SmsDatabase.setStatus(null);
	}

	/**
	 * Parses one decrypted JSON record and inserts it unless a pending local record with the same
	 * date matches it. Returns false when cancelled, when the lookup below finds nothing, or on an
	 * error; restoreFile does not use the result. With flush true, smsDatabase.flush runs after a
	 * successful pass.
	 */
	private boolean restoreRecord(String recordData, boolean flush) {
		String address = new String();
		String body = new String();
		String serviceCenter = new String();
		boolean flag = true;
		int pendingsize = 0;
		JSONObject record = new JSONObject();
		
		try {
			if (cancelled) {
				flag = false;
				return flag;
			}
			record = new JSONObject(recordData);
			int id = record.getInt("Id");
			address = record.getString("Address");
			body = record.getString("Body");
			long date = record.getLong("Date");
			// A JSON null Service_Center becomes a Java null; the other fields must be present, or
			// a JSONException drops this record.
			serviceCenter = record.isNull("Service_Center") ? null : record.getString("Service_Center");
			int type = record.getInt("Type");

			if (recordCount == 0) {
				smsDatabase.insertRecord(id, date, address, body, serviceCenter, type, flush);
			} else {
				Vector vector = new Vector();
				for (int i = 0; i < recordCount; i++) {
					// Candidates are local pending records whose date equals the entry's date
					// exactly.
					if (records.get(i).date == date) {
						PendingSms match = new PendingSms();
						match = records.get(i);
						vector.addElement(match);
					}
				}
				pendingsize = vector.size();
				if (pendingsize == 0) {
					smsDatabase.insertRecord(id, date, address, body, serviceCenter, type, flush);
				} else if (pendingsize > 0) {
					boolean shouldInsert = false;
					for (int i = 0; i < pendingsize; i++) {
						PendingSms record1 = new PendingSms();
						record1 = (PendingSms) vector.elementAt(i);
						int recordid = record1.id;
						// Same id and same address means the record is already present: it is not
						// inserted, and saveRecord is called only when the full database query
						// returns no entries.
						if (id == recordid) {
							if (address.compareTo(record1.address) == 0) {
								shouldInsert = true;
								int size = 0;
								DbEntry entries[] = SmsDatabase.query(null,
										null);
								if (entries == null || entries.length == 0) {
									size = 1;
								}
								if (size != 0) {
									SmsDatabase.saveRecord(record);
								}
								break;
							}
						} else {
							// For a candidate with another id, looks up the database row for this
							// id and date; if its dbId equals the candidate's id and the address
							// matches, the entry counts as present. An empty result returns false
							// at once, so nothing is inserted or flushed.
							queryArgs[0] = "currentId";
							DbEntry result[] = SmsDatabase.query(queryArgs,
									"idFromSmsmmsDb=" + id
											+ " and timestamp="
											+ date);
							if(result.length > 0){
								if (result[0].dbId == recordid) {
									if (address.compareTo(record1.address) == 0) {
										shouldInsert = true;
										Logger.log("BACKUP",
												3, "Record Found");
										break;
									}
								}
							}else{
								return false;
							}
							
							
						}
					}
					// Inserted only when no candidate matched.
					if (!shouldInsert) {
						smsDatabase.insertRecord(id, date, address, body, serviceCenter, type, flush);
					}
				}

			}
			if (flush) {
				smsDatabase.flush();
			}
			
			lastProgress = progress - 15;
			
			return true;
		} catch (JSONException databaseException) {
            Logger.log("GENERAL", 5, " ", databaseException);
            BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_restore));
            Logger.log("BACKUP", 5, databaseException.getMessage(),databaseException);
		} catch (Exception exception) {
            Logger.log("GENERAL", 5, " ", exception);
            BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_restore));
            Logger.log("BACKUP", 5, exception.getMessage(),exception);
			return false;
		}
		
		// Reached after a JSONException, whose handler shows the restore error without returning.
		return false;
	}
	
	/**
	 * Runs the backup on the calling thread, since run is called directly, and returns true
	 * whatever the outcome.
	 */
	public final boolean startBackup() {
        cancelled = false;
        backupMode = true;
        restoreRequested = false;
        this.run();
        return true;
    }

    /**
     * Runs the restore on the calling thread like startBackup, and returns false in every case.
     */
    public final boolean startRestore() {
        cancelled = false;
        backupMode = false;
        restoreRequested = true;
    	this.run();
        return false;	
    }

    /** Stops the running backup or restore of messages at its next record. */
    public static void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
		// Backup: compares pending records with entries already in SmsDatabase, stores new ones,
		// then sends the file and updates each record's status from its response item.
		if(backupMode)
		{
			long smsBackupSize = 0;
			UploadService.upload(backupFilePath, null,false);
			Boolean flag2 = false;
			inProgress = true;
			try {
				savedCount = 0;
				failedCount = 0;
				recordIds = new Vector<Integer>();
				recordSizes = new Vector<Long>();
				DbEntry entries[] = SmsDatabase.query(null,
						null);
				// A null or empty query result sends all pending records through backupPending
				// instead of the comparison below.
				if (entries != null && entries.length != 0) {
					int count = entries.length;
					Logger.log("BACKUP", 3,
							"Count from QHdb->>" + count);

					ArrayList pendingRecords = smsDatabase.getPendingSms();
					for (int j = 0; j < pendingRecords.size(); j++) {
						BackupManager.runBackupStepWithMessage(3, 1,
								(j * 55)
								/ pendingRecords.size(), (j + 1) + "/"
								+ pendingRecords.size());
						long tempTimestamp = ((PendingSms) pendingRecords
								.get(j)).date;
						int smsid = ((PendingSms) pendingRecords.get(j)).id;
						Vector vectorId = new Vector();
						for (int i = 0; i < count; i++) {
							// A pending record is skipped when an entry with the same timestamp
							// has smsId or dbId equal to the record's id; all others are stored.
							if (entries[i].timestamp == tempTimestamp) {
								DbEntry tempDbEntry = new DbEntry();
								tempDbEntry = entries[i];
								vectorId.addElement(tempDbEntry);
							}
						}
						int vectorIdSize = vectorId.size();
						if (vectorIdSize == 0) {
							handleBatchItem((PendingSms) pendingRecords
									.get(j), pendingRecords.size(), j);
						} else if (vectorIdSize > 0) {
							flag2 = false;
							for (int k = 0; k < vectorId.size(); k++) {
								DbEntry tempDbEntry1 = new DbEntry();
								tempDbEntry1 = (DbEntry) vectorId
										.elementAt(k);
								if (smsid == tempDbEntry1.smsId) {
									flag2 = true;
									break;
								}
								if (smsid == tempDbEntry1.dbId) {
									flag2 = true;
									break;
								}
							}
							if (!flag2) {
								handleBatchItem((PendingSms) pendingRecords
										.get(j), pendingRecords.size(), j);
							}
						}
					}
				} else {// full backup
					backupPending();

				}
			} catch (Exception exception) {
				Logger.log("GENERAL", 5, " ", exception);
                BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_error_in_backup));
                Logger.log("BACKUP", 5, exception.getMessage(),exception);
			}
			inProgress = false;

			if (savedCount > 0) {
				File file;
				
				file = new File(backupFilePath);
				
				// A cancel during the scan prevents the send, and no completion message is sent in
				// that case.
				if (!cancelled) {
					ServerResponse[] responses = ServerClient.send(file,
							3,null);
					
					if (responses == null) {
						Logger.log("BACKUP", 5, "Server Response: null");
	                    BackupManager.displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.lbl_server_comm_error));
					} else {
						ResponseItem[] responseItems;
						// Status 1 on the first response means success; any other value shows that
						// response's message and leaves record statuses unchanged.
						int status = responses[0].status;
						if (status != 1) {
							Logger.log("BACKUP", 5,
									"server response status: "
											+ responses[0].status
													+ "  error code: "
											+ responses[0].errorCode);
							BackupManager.displayErrorMessage(responses[0].message);
						} else {
							responseItems = ((ResponseItem[]) responses);
						
							for (int i = 0; i < responses.length; i++) {
								// Progress stays between 75 and 98: with 8 responses, item 4 gives
								// 75 + 4*24/8 = 87.
								int cuProgress = i * 24 / responses.length;
								progress = 75 + cuProgress;
								BackupManager.runBackupStep(3, 2,
										progress);
			
								ResponseItem item = responseItems[i];
								status = item.status;

								if (status != 1) {
									Logger.log("BACKUP", 5,
											"Progress:FailedItems"
													+ item.errorCode);
									failedCount++;
								} else {
									int status2 = item.id;
								
									// Item i is taken as the answer for recordIds entry i, relying
									// on one item per stored record in upload order.
									int recordId = recordIds.get(i);

									// An item id of -1 sends the record to setStatus instead of
									// updateStatus, and its size is not added.
									if (status2 != -1) {
										smsBackupSize += recordSizes.get(i);
										SmsDatabase.updateStatus(
												"uploadStatus", "idFromSmsmmsDb="
												+ recordId);
									} else {
										SmsDatabase.setStatus("idFromSmsmmsDb="
												+ recordId);
			
									}
								}
							}
							
							// Saves the accepted size under SMS_TYPE and the response count minus
							// failures, e.g. 10 responses with 2 failures saves 8.
							BackupManager.fileTimestamps.put(BackupController2.SMS_TYPE, smsBackupSize);
							BackupSettings.open();
							BackupSettings.setFileTypeCount(3, responses.length
									- failedCount);
							BackupManager.sendMessage(3,1);
							BackupManager.runBackupStep(3,2,100);
							recordIds.clear();
						}
					}
				}
			} else {
				BackupManager.sendMessage(3,1);
				BackupManager.runBackupStep(3,1,100);
			}
		}

	// Restore: when licensed, the SmsWatcher observer is unregistered while the restore runs and
	// registered again at the end of this branch.
	if (restoreRequested) {
		boolean isLicensed = LicenseHolder.getInstance().isLicensed();
		if (isLicensed) {
			SmsWatcher.getInstance().unregisterObserver();
		}

		if (!cancelled) {
			ServerResponse response = ServerClient.request(3);
			if (response == null) {
				BackupManager.displayErrorMessage(BrataVioApp.getInstance()
						.getContext().getResources()
						.getString(
										R.string.msg_error_in_restore));
			} else if (response.status != 1) {
				BackupManager.displayErrorMessage(response.message);
			} else {
				// The response path names the file restoreFile reads; status 1 means success as in
				// the backup branch.
				String restoreFilePath = response.path;
				String restoreFileName = BackupManager.smsRestoreDir;
				boolean isRestored = restoreFile(restoreFilePath);

				if (!isRestored) {
					BackupManager.displayErrorMessage(BrataVioApp
							.getInstance()
							.getContext()
							.getResources()
							.getString(
											R.string.msg_error_in_restore));
				} else {
					BackupManager.sendMessage(3,1);
					BackupManager.runBackupStep(3,3,100);
				}
			}
		}
		if (isLicensed) {
			SmsWatcher.getInstance().registerObserver();
		}
	}

	}
    
    /**
     * Reads the restore file entry by entry, decrypts each record with the backup password and
     * passes it to restoreRecord, reporting progress. Returns false on cancel, or on any exception
     * after sending message (3,2); returns true when input ends.
     */
    private boolean restoreFile(String restoreFilePath)
	{
		
		long fileSize = 0;
		long totalDownloaded = 0;
		int logCount = 0;
				
		BackupSettings.open();
		// Item count saved by the last backup; used as the progress denominator and to detect the
		// last entry.
		int count = BackupSettings.getFileTypeCount(3);
		FileInputStream inputStream = null;
		try
		{
			File file = new File(restoreFilePath);
			fileSize = file.length();
			inputStream = new FileInputStream(file);
			
			BackupSettings.open();
			String key = BackupSettings.getPassword();
			EncryptionHelper eh = new EncryptionHelper(key, Cipher.DECRYPT_MODE, 2);
			
			byte[] tmp;
			
			int restoreCount = 0;
			
			new Vector<Object>();
			records = smsDatabase.getPendingSms();
			
			// entry layout: two-digit header length, ';'-separated header, digest, encrypted record
			while (true) 
			{
				logCount++;
				if(cancelled){
					return false;
				}
				recordCount = records.size();
				
				tmp = new byte[2];
				// The header length is two digit characters, e.g. "17" means the next 17 bytes are
				// the header. A read of 0 or -1 bytes ends the loop normally.
				int recvcount = inputStream.read(tmp, 0, tmp.length);
				if(recvcount == 0 || recvcount == -1){
					break;
				}
				int sizeLen = Integer.parseInt(new String(tmp));
				tmp = new byte[sizeLen];
				recvcount = inputStream.read(tmp, 0, tmp.length);
				
				if(recvcount == 0 || recvcount == -1){
					break;
				}
				String tmp2 = new String(tmp);
				// Field 2 holds the record length and field 3 the digest length; field 1 is
				// parsed, so a non-numeric value aborts the restore with an exception.
				String payloadInfo[] = tmp2.split(";");
				Integer.parseInt(payloadInfo[1]);
				int recordLen = Integer.parseInt(payloadInfo[2]);
				
				sizeLen = Integer.parseInt(payloadInfo[3]);
				// Negative lengths or lengths beyond available() bytes end the restore through the
				// IOException handler; the long sum keeps two large ints from overflowing.
				if (sizeLen < 0 || recordLen < 0
						|| (long) sizeLen + recordLen > inputStream.available()) {
					throw new IOException("Invalid entry length in restore file");
				}
				byte[] md5 = new byte[sizeLen];
				inputStream.read(md5, 0, md5.length);
				
				String md5Str = new String(md5);
				
				
				byte[] record = new byte[recordLen];
				long bodySize = inputStream.read(record, 0, record.length);
				
				// A record read of zero bytes skips decryption and restore for this entry, but the
				// loop continues.
				if(bodySize > 0) {
					
					record = eh.doCipherChunk(record);
					String recordStr = new String(record);
					
					// logCount counts entries read including this one; when it equals the saved
					// count, the entry is restored with flush on.
					if(logCount == count)
					{
						lastRecord = true;
					}
					restoreRecord(recordStr, lastRecord);
					restoreCount++;
				}
				
				totalDownloaded+= bodySize;
				// Progress runs from 5 toward 89 by record bytes read over file size, e.g. 500 of
				// 1000 bytes gives 500*84/1000 + 5 = 47.
				int tempProgress = (int) ((totalDownloaded * 84) / fileSize) + 5;
				BackupManager.BACKUP_TIME =bodySize + BackupManager.BACKUP_TIME;
				BackupManager.runBackupStepWithMessage(BackupManager.actionCount, 3,tempProgress,
						restoreCount + "/" + count);
				
			}
			// Flushes remaining inserts when no entry was restored as the last one.
			if (!lastRecord) {
				smsDatabase.flush();
			}
			BackupManager.sendMessage(3,1);
			
		}
		catch(IOException e)
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(),e);
			BackupManager.sendMessage(3,2);
			return false;
			
		}
		catch (Exception exception) {
			Logger.log("GENERAL", 5, " ", exception);
			BackupManager.sendMessage(3,2);
			return false;
		}
		finally
		{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.log("GENERAL", 5, " ", e);
				}
			}
		}
		return true;
		
	}

    /**
     * Handles listener events: event 22 with request 101, 102 or 103 sets cancelled, interrupts
     * worker and returns 2; other requests and other events return 3.
     */
    @Override
    public final int onEvent(int type, Object data)
    {
        int retVal = 3;
        switch (type) {
            // Event 35 cancels only when ResultCodes reports a nonzero status, but it returns
            // 2 in every case.
            case 35:
            	if (ResultCodes.getResultCode() != 0) {
            		cancelled = true;
            		stopWorker();
            	}
            	retVal = 2;
            	break;

            case 22:
                // data must be an Integer for event 22, or the cast throws.
                int req = ((Integer)data).intValue();
                Logger.log("BACKUP", 3, "Registration: BackupRestoreSMS eventNofity called type="+req);
                if(req == 101 || req == 103 || req == 102)
                {
                    cancelled = true;
                    stopWorker();
                    retVal = 2;
                }

            default:
                break;

        }
        return retVal;
    }
    
  
    /**
     * Interrupts worker when set; the backup and restore loops stop by reading the cancelled flag,
     * not by interruption.
     */
    private void stopWorker() {
		if (worker != null) {
            worker.interrupt();
        }
	}
}
