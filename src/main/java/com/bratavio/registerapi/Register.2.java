package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

/**
 * Applies the server's decrypted replies to the local license data and builds update requests.
 * Each method reports through the RegisterStatus it is given and returns false or null unless it
 * succeeds.
 */
public class Register extends RegisterBase
{
	/**
	 * Read only after LoadRegisterInfo() returns true. A null here is reported as a license read
	 * failure.
	 */
	private RegisterInfo registerInfo;

	public boolean SetEmailId(String responseFromServer, RegisterStatus status)
	{ 
		boolean emailUpdated = false;
		LogWriter logger = new LogWriter(dataDir, "actmod.log");
		// With a null status nothing is logged or changed and the method returns false.
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				logger.writeLog("Update email id response: " + responseFromServer);
				Regact regact = createRegact();
				
				// The license counts as readable when either the installation number or the IMEI
				// is present. Only when both are missing is status 24 reported.
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					// A null key means the IMEI, installation number and default key could not
					// form one. It is reported as 24, the same code as an unreadable license.
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Email id update response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								// Only the prefix is checked, so any text after "YES*" is ignored.
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									// Register info must load before the license file is deleted,
									// so a failed load leaves the file in place.
									if(!LoadRegisterInfo())
									{
										logger.writeLog("Reading license info failed.");
										status.iStatusCode = 20; 
							            status.strDescription = "Reading license info failed.";
									}
									else
									{
										//old license file will be removed.
										if(FileIO.FileExists(licenseFile)){
											FileIO.DeleteFile(licenseFile);
										}

										// The license file is already gone by this point. An empty
										// email here still leaves it deleted while reporting 20.
										if(registerInfo == null || registerInfo.strEmailID == null || registerInfo.strEmailID.equals("") )
										{
											logger.writeLog("Reading license info failed.");
											status.iStatusCode = 20; 
								            status.strDescription = "Reading license info failed.";
										}
										else
										{
											Scanchk scanChkObj = buildScanchk();
											if((scanChkObj == null) )                           
											{
												logger.writeLog("Reading license info failed.");
												status.iStatusCode = 22; 
									            status.strDescription = "Reading license info failed.";
											}
											else
											{
												// Scanchk is written only when its email differs
												// from the register info, so a save is skipped when
												// the two already match.
												if(!registerInfo.strEmailID.equals(scanChkObj.strEmailID))
												{
													scanChkObj.strEmailID = registerInfo.strEmailID;
												    if(!saveScanchk(scanChkObj)){
												    	logger.writeLog("Writing license info failed.");
														status.iStatusCode = 21; 
											            status.strDescription = "Writing license info failed.";
											            // This early return skips the actmod.log deletion
											            // below, so the log of the failed write is kept.
											            return emailUpdated;
												    }
												}
												// This is the same file the logger writes to.
												// Clearing it on success drops this call's log
												// lines, and the logger is not used again on this
												// path.
												String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
												if(FileIO.FileExists(actmodlogfilename))
												{													
										        	FileIO.DeleteFile(actmodlogfilename);
										        }
										        status.iStatusCode = 25;
										        status.strDescription = "Email id is updated at server.";
										        emailUpdated = true;
											}
										}
									}										        
						        }
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Email id is not updated at server.");
									status.iStatusCode = 26;
							        status.strDescription = "Email id is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response for update email id.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								// Any exception while handling the reply, including file deletion
								// or saving, gives status 0. emailUpdated is only set as the last
								// step, so the method returns false.
								logger.writeLog("Exception in update email id: " + e);
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return emailUpdated; 
	}

	/**
	 * Same flow as SetEmailId, but it syncs strMobileNumber instead of the email. Success is 37
	 * and "NO*" is 38.
	 */
	public boolean SetMobileNumber(String responseFromServer, RegisterStatus status)
	{ 
		boolean mobnoUpdated = false;
		LogWriter logger = new LogWriter(dataDir,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				logger.writeLog("Update Mobile number response: " + responseFromServer);
				Regact regact = createRegact();
				
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Mobile number update response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									if(!LoadRegisterInfo())
									{
										logger.writeLog("Reading license info failed.");
										status.iStatusCode = 20; 
							            status.strDescription = "Reading license info failed.";
									}
									else
									{
										//old license file will be removed.
										if(FileIO.FileExists(licenseFile)){
											FileIO.DeleteFile(licenseFile);
										}
									
										// The license file is already deleted here, as in
										// SetEmailId.
										if(registerInfo == null || registerInfo.strMobileNumber== null || registerInfo.strMobileNumber.equals("") )
										{
											logger.writeLog("Reading license info failed.");
											status.iStatusCode = 20; 
								            status.strDescription = "Reading license info failed.";
										}
										else
										{
											Scanchk scanChkObj = buildScanchk();
											if((scanChkObj == null) )                           
											{
												logger.writeLog("Reading license info failed.");
												status.iStatusCode = 22; 
									            status.strDescription = "Reading license info failed.";
											}
											else
											{
												if(!registerInfo.strMobileNumber.equals(scanChkObj.strMobileNumber))
												{
													scanChkObj.strMobileNumber = registerInfo.strMobileNumber;
												    if(!saveScanchk(scanChkObj)){
												    	logger.writeLog("Writing license info failed.");
														status.iStatusCode = 21; 
											            status.strDescription = "Writing license info failed.";
											            return mobnoUpdated;
												    }
												}
												String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
												if(FileIO.FileExists(actmodlogfilename))
												{													
										        	FileIO.DeleteFile(actmodlogfilename);
										        }
												status.iStatusCode = 37;
												status.strDescription = "Mobile Number is updated at server.";
										        mobnoUpdated = true;
											}
										}
									}										        
						        }
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Mobile number is not updated at server.");
									status.iStatusCode = 38;
							        status.strDescription = "Mobile number is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response for update mobile number");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update mobile number: " + e);
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return mobnoUpdated; 
	}
	
	/**
	 * Unlike the other setters, this one writes no log lines. On "YES*" it removes the license
	 * file and actmod.log without loading or checking register info.
	 */
	public boolean SetLocation(String responseFromServer, RegisterStatus status)
	{ 
		boolean locUpdated = false;
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				Regact regact = createRegact();
				
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						//checking for response
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									if( FileIO.FileExists(licenseFile))
										FileIO.DeleteFile(licenseFile);	

								    String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
										FileIO.DeleteFile(actmodlogfilename);	

									status.iStatusCode = 36;
							        status.strDescription = "location is updated at server.";
								    locUpdated = true;
								} 
								else if(strDecrytpedResponse.startsWith("NO*"))
								{
									// SetEmailId's "NO*" case also uses status 26.
									status.iStatusCode = 26;
							        status.strDescription = "Location  is not updated at server.";
								}
								else
								{
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return locUpdated; 
	}
	
	/**
	 * Returns the request string only when status is set to 1. Otherwise it returns null.
	 */
	public String GetGCMIdUpdateRequest(String strGCMId , RegisterStatus status)
	{
		String gcmIdRequest = null;
		LogWriter logger = new LogWriter(dataDir,"actmod.log");
		if( status != null )
		{
			if((strGCMId == null || strGCMId.equals("")))
			{
				logger.writeLog("Invalid GCM Id.");
				status.iStatusCode = 5;
 		        status.strDescription = "Invalid parameter GCM id.";
			}
			else
			{
				Regact regactObj = createRegact();
				
				// Stricter than the Set methods: the product key and the installation number are
				// both required, so an IMEI alone is not enough. The IMEI itself is not checked
				// and is passed on as it is, even if null.
				if(regactObj == null ||  regactObj.strProductKey == null || regactObj.strProductKey.equals("") ||
						(regactObj.strInstallationNumber == null || regactObj.strInstallationNumber.equals("")))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license information failed.";
				}
				else
				{
					// The email for the request comes from Scanchk, so a missing Scanchk fails
					// with 22 before any request is built.
					Scanchk scanChkObj = buildScanchk(); 
					if(scanChkObj == null )
					{
						logger.writeLog("Reading license info failed.");
						status.iStatusCode = 22;
		                status.strDescription = "Reading license information failed.";
					}
					else
					{
						// request token ids, one for each value below, in the same order
						int tokenIds[] = {3, 28, 1, 5, 14};
						// This array runs parallel to tokenIds, with each position pairing a token
						// id with its value. Reordering or adding to one array without the other
						// mismatches the pairs.
						Object dataElements[] = {regactObj.strProductKey, strGCMId, regactObj.strInstallationNumber, regactObj.strIMEI, scanChkObj.strEmailID};
						
						// A null result is reported as status 0, the same code used for
						// exceptions.
						gcmIdRequest = constructRequest(tokenIds, dataElements);
					    if(gcmIdRequest == null)
						{
					    	logger.writeLog("Constructing gcm id update request failed.");
							status.iStatusCode = 0;
							status.strDescription = "Constructing request failed.";
						}
						else
						{
							status.iStatusCode = 1;
							status.strDescription = "Success.";									
							logger.writeLog("GCM Id update request: " + gcmIdRequest);
						}
					}
				}
			}
		}
		return gcmIdRequest;	
	}
		
	/**
	 * Success is 28 and "NO*" is 29. Neither outcome touches the license file or Scanchk.
	 */
	public boolean SetGCMId(String responseFromServer, RegisterStatus status)
	{ 
		boolean gcmIdUpdated = false;
		LogWriter logger = new LogWriter(dataDir,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				logger.writeLog("Invalid update gcm id response.");
				status.iStatusCode = 5;
	            status.strDescription = "Invalid parameter responseFromServer.";
			}
			else 
			{
				logger.writeLog("Update gcm id response: " + responseFromServer);
				Regact regact = createRegact();
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) &&
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Update gcm id response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
							 		String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
									{							
										FileIO.DeleteFile(actmodlogfilename);
									}
									status.iStatusCode = 28;
							        status.strDescription = "GCM id is updated at server.";
							        gcmIdUpdated = true;
								}
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("GCM id is not updated at server.");
									// Unlike the other setters, actmod.log is cleared on "NO*" as
									// well as on "YES*".
									String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename)) 
										FileIO.DeleteFile(actmodlogfilename);
									status.iStatusCode = 29;
							        status.strDescription = "GCM id is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid update gcm id response.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update gcm id: " + e);
								status.iStatusCode = 0;
							    status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return gcmIdUpdated; 
	}
	
	/**
	 * Same license checks as GetGCMIdUpdateRequest, but Scanchk is not read, so the request
	 * carries no email. Token ids 3, 1 and 5 pair with the same fields as in the GCM request, and
	 * 16 carries the build version.
	 */
	public String GetBuildVersionUpdateRequest(String strBuildversion , RegisterStatus status)
	{
		String gcmIdRequest = null;
		LogWriter logger = new LogWriter(dataDir,"actmod.log");
		if( status != null )
		{
			if((strBuildversion == null || strBuildversion.equals("")))
			{
				logger.writeLog("Invalid build version.");
				status.iStatusCode = 5;
 		        status.strDescription = "Invalid parameter build version.";
			}
			else
			{
				Regact regactObj = createRegact();
				
				if(regactObj == null ||  regactObj.strProductKey == null || regactObj.strProductKey.equals("") ||
						(regactObj.strInstallationNumber == null || regactObj.strInstallationNumber.equals("")))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license information failed.";
				}
				else
				{
					// request token ids, one for each value below, in the same order
					int tokenIds[] = {3, 16, 1, 5};
					Object dataElements[] = {regactObj.strProductKey, strBuildversion, regactObj.strInstallationNumber, regactObj.strIMEI};
					
					gcmIdRequest = constructRequest(tokenIds, dataElements);
				    if(gcmIdRequest == null)
					{
				    	logger.writeLog("Constructing update build version request failed.");
						status.iStatusCode = 0;
						status.strDescription = "Constructing request failed.";
					}
					else
					{
						status.iStatusCode = 1;
						status.strDescription = "Success.";									
						logger.writeLog("Update build version request: " + gcmIdRequest);
					}
				}
			}
		}
		return gcmIdRequest;	
	}
	
	/**
	 * Success is 31 and "NO*" is 32. The log is cleared only on "YES*".
	 */
	public boolean SetBuildVersion(String responseFromServer, RegisterStatus status)
	{ 
		boolean versionUpdated = false;
		LogWriter logger = new LogWriter(dataDir,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				logger.writeLog("Invalid update build version response.");
				status.iStatusCode = 5;
	            status.strDescription = "Invalid parameter responseFromServer.";
			}
			else 
			{
				logger.writeLog("Update build version response: " + responseFromServer);
				Regact regact = createRegact();
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) &&
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Update build version response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
							 		String actmodlogfilename = new StringBuffer().append(dataDir).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
									{							
										FileIO.DeleteFile(actmodlogfilename);
									}
									status.iStatusCode = 31;
							        status.strDescription = "Build Version is updated at server.";
							        versionUpdated = true;
								}
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Build version is not updated at server.");
									status.iStatusCode = 32;
							        status.strDescription = "Build version is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response is received from server.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update build version: " + e);
								status.iStatusCode = 0;
							    status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return versionUpdated; 
	}
}
