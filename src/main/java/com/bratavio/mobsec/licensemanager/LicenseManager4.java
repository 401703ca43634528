/*
 * Keeps the app's license state: it lazily builds a LicenseManager3 that shares a register data
 * directory, a RegistrationError and a monitor with this class, then runs Register operations
 * (renew, deactivate, update, extend) through it under manager.lock. computeLicenseFlags folds
 * piracy and license-delegate state into a bit mask, and storeExpiry publishes that mask to
 * FlagUpdateThread. scheduleActivationAlarm and suspend recompute the mask after changes and
 * notify listeners only when it differs from the stored one. requestServer maps a request mode to
 * a server URL and posts a payload there, recording failures in the shared error. Only onEvent and
 * start2 call ensureInitialized, so one of them must run before any other method that reads
 * manager.
 */
package com.bratavio.mobsec.licensemanager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.ReentrantMonitor;
import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.activation.ActivationMessages;
import com.bratavio.platform.app.ControllerBase;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.license.notifications.LicenseSettingsDelegate;
import com.bratavio.platform.license.notifications.LicenseSettingsSnapshot;
import com.bratavio.platform.license.notifications.LicenseTrialExpiryTask;
import com.bratavio.platform.network.NetworkException;
import com.bratavio.platform.network.ProtocolException;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.network.ServerException;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.platform.utils.ServerLinks;
import com.bratavio.platform.utils.VersionPrefs;
import com.bratavio.registerapi.InfoRI;
import com.bratavio.registerapi.Register;
import com.bratavio.registerapi.RegisterInfo;

import java.io.File;
import java.io.IOException;

public final class LicenseManager4 extends ControllerBase
{
    /**
     * Device-settings snapshot from the last flag change; scheduleActivationAlarm and suspend send
     * the previous snapshot with event 65 before replacing it.
     */
    private DeviceInfo progressListener;
    /**
     * Written by updateDescription only while statusHolder is held, and set back to null by
     * clearDescription before the release.
     */
    public String statusDescription;
    /**
     * Register data directory under the app root, built once in ensureInitialized and handed to
     * LicenseManager3.
     */
    private String registerPath;
    /**
     * The same instance is given to LicenseManager3, and requestServer writes its errorType and
     * description; errorType 0 means no pending error to getLicenseSnapshot.
     */
    RegistrationError error;
    /**
     * Monitor shared with LicenseManager3; updateDescription acquires it and clearDescription
     * releases it, so the two calls must be paired.
     */
    public ReentrantMonitor statusHolder;
    /**
     * Null until ensureInitialized runs; every method other than onEvent and start2 dereferences
     * it without checking.
     */
    public LicenseManager3 manager;
    /**
     * Holds the last flag mask passed to storeExpiry; scheduleActivationAlarm and suspend compare
     * a fresh computeLicenseFlags result against it to detect a change.
     */
    private long expiryTime;
    
    @Override
    public final void onEvent(final int n, final int n2) {
        // Needed because this may run before start2, and the branches below read this.manager.
        this.ensureInitialized();
        Logger.log("ACTIVATION", 3, "--->" + n + " :: " + n2);
        // Because n > 23 already implies n > 21, this test holds exactly for n > 23. Example: n =
        // 25 reaches the inner branch, n = 150 only logs, n = 40 does nothing, and n = 20 falls
        // through to the else-if below.
        if (n > 21 && n > 23) {
            if (n < 100) {
                // n is already over 23 here, so this matches 24 through 28: the agreement is
                // withdrawn, piracy is marked, engine files are restored and feature flags are
                // marked set.
                if (n > 21 && n <= 28) {
                    final LicenseManager licenseManager = LicenseManager.getInstance();
                    licenseManager.setAgreementAccepted(false);
                    licenseManager.setPirated(true);
                    this.copyEngineFiles();
                    BrataVioApp.getInstance();
                    BrataVioApp.setFeatureFlagsSet(true);
                }
            }
            else {
                Logger.log("ACTIVATION", 3, "V2.0+ Found");
            }
        }
        else if ((BuildSettings.isBuildTypeThree() && this.manager.delegate.isAppInstalled()) || (BuildSettings.isBuildTypeTwo() && this.manager.delegate.isAppInstalled())) {
            final LicenseManager licenseManager = LicenseManager.getInstance();
            licenseManager.setAgreementAccepted(false);
            licenseManager.reset();
            licenseManager.setPirated(true);
            // The data directory is deleted before the engine files are copied and the license is
            // reloaded, so copyRegisterFiles rebuilds it from the bundled registration files.
            new ManagedFile(this.manager.dataPath).deleteRecursively();
            this.copyEngineFiles();
            this.manager.copyRegisterFiles();
        }
        else {
            // Every other event up to 23 takes the same steps as events 24 to 28 and leaves the
            // register data directory in place.
            final LicenseManager licenseManager = LicenseManager.getInstance();
            licenseManager.setAgreementAccepted(false);
            licenseManager.setPirated(true);
            this.copyEngineFiles();
            BrataVioApp.getInstance();
            BrataVioApp.setFeatureFlagsSet(true);
        }
    }
    
    // Builds the license state bit mask from the piracy state, the license delegate and the key checks.
    private long computeLicenseFlags() {
        // A pirated license starts the mask at 256 (0x100); every later bit is OR-ed onto it.
        long n = 0L;
        final LicenseManager licenseManager = LicenseManager.getInstance();
        if (licenseManager.pirated) {
            n = 256L;
        }
        // Only piracy reason 2 adds 0x8000; markPirated sets reason 1, so it does not add this
        // bit.
        if (licenseManager.piratedReason == 2) {
            n |= 0x8000L;
        }
        if (this.manager.delegate.isNetworkAvailable()) {
            n |= 0x4000L;
        }
        if (this.manager.delegate.isPermissionGranted()) {
            n |= 0x10L;
        }
        if (this.manager.delegate.isAppInstalled()) {
            n |= 0x8L;
        }
        // Exactly one group comes from this chain: 0x80 when unlocked; otherwise the first true
        // check picks 0x405 (protection), 0x5 (boot completed), 0x1003 (screen on), 0x3 (SMS
        // monitoring) or 0x1 alone. Example: pirated, unlocked, network available and app
        // installed gives 0x100|0x4000|0x8|0x80 = 0x4188.
        if (!this.manager.delegate.isLocked()) {
            n |= 0x80L;
        }
        else if (this.manager.delegate.isProtectionActive()) {
            n |= 0x1L;
            n |= 0x4L;
            n |= 0x400L;
        }
        else if (this.manager.delegate.isBootCompleted()) {
            n |= 0x1L;
            n |= 0x4L;
        }
        else if (this.manager.delegate.isScreenOn()) {
            n |= 0x1L;
            n |= 0x1000L;
            n |= 0x2L;
        }
        else if (this.manager.delegate.isSmsMonitoringEnabled()) {
            n |= 0x1L;
            n |= 0x2L;
        }
        else {
            n |= 0x1L;
        }
        // The build pack is chosen from flags already published in FlagUpdateThread, not from the
        // mask just built, so it reflects the mask of the previous storeExpiry.
        int n2 = -1;
        // Key locks are checked against the operator name only when the published flags show 256
        // clear, 0x1 set (set for any locked state) and 0x8 clear. Key lock 2 gives pack 1, locks
        // 1 or 3 give 2, lock 4 gives 4, and no match leaves -1.
        if (!FlagUpdateThread.hasFlags(256L) && FlagUpdateThread.hasFlags(1L) && !FlagUpdateThread.hasFlags(8L)) {
            final LicenseManager3 manager = this.manager;
            final String s = this.manager.delegate.getOperatorName();
            if (!manager.isKeyLocked(s, 2)) {
                if (manager.isKeyLocked(s, 1)) {
                    n2 = 2;
                }
                else if (manager.isKeyLocked(s, 3)) {
                    n2 = 2;
                }
                else if (manager.isKeyLocked(s, 4)) {
                    n2 = 4;
                }
            }
            else {
                n2 = 1;
            }
        }
        // setBuildPack runs only on a change, and -1 is written when no key check matched.
        if (n2 != BuildSettings.getBuildPack()) {
            BuildSettings.setBuildPack(n2);
        }
        // The build pack is a side effect; only the mask is returned.
        return n;
    }
    
    @Override
    public final void start2() {
        // Creates manager first, since copyRegisterFiles and computeLicenseFlags both read it.
        this.ensureInitialized();
        this.manager.copyRegisterFiles();
        // The response handler is posted to a background looper with a 5000 ms delay rather than
        // run during start.
        BackgroundHandler.createLooper().postDelayed(ResponseHandler.getInstance(), 5000);
        // So is the check of a pending free-extension request (it re-schedules itself while one is pending).
        BackgroundHandler.createLooper().postDelayed(LicenseTrialExpiryTask.getCheckRunnable(), 5000);
        // Publishes the first mask and keeps it as the baseline for scheduleActivationAlarm and
        // suspend; the snapshot taken next is the one sent as previous at the first change.
        this.storeExpiry(this.computeLicenseFlags());
        this.progressListener = new LicenseSettingsSnapshot(BrataVioApp.getInstance().getDeviceInfo());
        FlagUpdateThread.requestUpdate();
        // Registered with LicenseWatcher only after the baseline mask and snapshot exist.
        LicenseWatcher.getInstance().setListener(false, this);
    }
    
    private void ensureInitialized() {
        // The manager null check makes repeated calls no-ops; the error and monitor are created
        // together with the manager so both sides share the same instances.
        if (this.manager == null) {
            this.registerPath = ManagedFile.joinPath(AppInfo.getAppRootDir(), "register");
            this.registerPath = ManagedFile.joinPath(this.registerPath, null);
            this.error = new RegistrationError();
            this.statusHolder = new ReentrantMonitor();
            this.manager = new LicenseManager3(this.registerPath, this.error, this.statusHolder);
        }
    }
    
    public final void markPirated() {
        // Sets piracy reason 1 and saves after each field change, fires the activation alarm with
        // code 103 through the app's license manager, then marks the manager suspended. With
        // reason 1, computeLicenseFlags adds 256 but not 0x8000.
        final LicenseManager3 manager = this.manager;
        final LicenseManager licenseManager = LicenseManager.getInstance();
        licenseManager.pirated = true;
        licenseManager.saveProperties();
        licenseManager.piratedReason = 1;
        licenseManager.saveProperties();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(103);
        manager.suspended = true;
    }
    
    public final boolean validateKey(final String s, final int n) {
        final LicenseManager3 manager = this.manager;
        // status.errorType is set to 2 first and cleared to 0 only after Register.ValidateKey
        // succeeds, so any early return leaves it marking failure.
        int errorType = 2;
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            return false;
        }
        // Maps the caller's key kind to the Register key type: 2 stays 2, 3 becomes 4, 1 and 112
        // become 1 (5 when the build type is 4), anything else becomes 3. Example: n = 112 on
        // build type 4 passes 5.
        switch (n) {
            case 2: {
                errorType = 2;
                break;
            }
            case 3: {
                errorType = 4;
                break;
            }
            case 1:
            case 112: {
                errorType = 1;
                if (BuildSettings.getBuildType() == 4) {
                    errorType = 5;
                    break;
                }
                break;
            }
            default: {
                errorType = 3;
                break;
            }
        }
        if (!register.ValidateKey(errorType, s, manager.status)) {
            return false;
        }
        manager.status.errorType = 0;
        return true;
    }
    
    /**
     * This goes to the manager's isKeyLocked, not validateKey in this class.
     */
    public final boolean checkKey(final String s, final int n) {
        return this.manager.isKeyLocked(s, n);
    }
    
    public final RegistrationError getLicenseSnapshot() {
        // errorType 0 means nothing to report, so null is returned; otherwise a new
        // RegistrationError is built from the shared one.
        if (this.error.errorType == 0) {
            return null;
        }
        return new RegistrationError(this.error);
    }
    
    public static RegistrationData createRegisterInfo(final int mode) {
        return new RegistrationData(mode);
    }
    
    public final boolean renewLicense(final RegistrationData registrationData) {
        final LicenseManager3 manager = this.manager;
        Logger.log("RENEW", 3, "renew() called");
        // Holds manager.lock for the operation, with errorType at 2 until success. The steps are
        // SetPath, SetRegistrationData, GetRenewalData, the server request, then Renew on the
        // response.
        boolean b = false;
        manager.lock.acquire();
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            manager.lock.release();
            return false;
        }
        final RegisterInfo registerInfo = LicenseManager3.buildRegisterInfo(registrationData, registrationData.mode);
        // Product and renewal keys are logged as "****" (or null when absent); every other
        // registration field, device identifiers included, is logged as is.
        Logger.log("RENEW", 3, new StringBuffer(512)
                .append("RegisterInfo { iRegistrationType:").append(registerInfo.iRegistrationType)
                .append(", strUserName:").append(registerInfo.strUserName)
                .append(", strProductKey:").append(registerInfo.strProductKey == null ? null : "****")
                .append(", strRenewalKey:").append(registerInfo.strRenewalKey == null ? null : "****")
                .append(", strIMEI:").append(registerInfo.strIMEI)
                .append(", strSIMNumber:").append(registerInfo.strSIMNumber)
                .append(", strBlueToothMACID:").append(registerInfo.strBlueToothMACID)
                .append(", strWiFiMACID:").append(registerInfo.strWiFiMACID)
                .append(", strMobileNumber:").append(registerInfo.strMobileNumber)
                .append(", strCountryCode:").append(registerInfo.strCountryCode)
                .append(", strMake:").append(registerInfo.strMake)
                .append(", strModel:").append(registerInfo.strModel)
                .append(", iActivationMethod:").append(registerInfo.iActivationMethod)
                .append(", strEmailID:").append(registerInfo.strEmailID)
                .append(", strOSVersion:").append(registerInfo.strOSVersion)
                .append(", strBuildVersion:").append(registerInfo.strBuildVersion)
                .append(", iIsMobOrTab:").append(registerInfo.iIsMobOrTab)
                .append(", iIsSIMPresent:").append(registerInfo.iIsSIMPresent)
                .append(", iReserved1:").append(registerInfo.iReserved1)
                .append(", iReserved2:").append(registerInfo.iReserved2)
                .append(", strUID:").append(registerInfo.strUID)
                .append(", strRenewalTypeID:").append(registerInfo.strRenewalTypeID)
                .append(", bIsRegisteredUser:").append(registerInfo.bIsRegisteredUser)
                .append(", iExpiryPeriod:").append(registerInfo.iExpiryPeriod)
                .append(", iLanguageID:").append(registerInfo.iLanguageID)
                .append(", iReserved3:").append(registerInfo.iReserved3)
                .append(", iCreateAccount:").append(registerInfo.iCreateAccount)
                .append(", strGCMRegistrationId:").append(registerInfo.strGCMRegistrationId)
                .append(", unknownId:").append(registerInfo.unknownId)
                .append(" }")
                .toString());
        if (!register.SetRegistrationData(registerInfo, manager.status)) {
            manager.handleActivationError(registrationData.mode);
            manager.lock.release();
            return false;
        }
        final String getRenewalData = register.GetRenewalData(manager.status);
        Logger.log("RENEW", 3, "Request " + getRenewalData);
        if (getRenewalData == null) {
            manager.lock.release();
            return false;
        }
        // Sends with the data's mode and retry count; a null result counts as failure.
        final String requestActivation = manager.requestActivation(getRenewalData, registrationData.mode, registrationData.retryCount);
        Logger.log("RENEW", 3, "Reponse " + requestActivation);
        if (requestActivation == null) {
            return false;
        }
        // The registration data is saved as soon as a response arrives, before it is applied, so
        // it persists even if Renew fails.
        registrationData.save();
        // An empty response counts as success, with no Renew call and no activation alarm.
        if (requestActivation.length() == 0) {
            manager.status.errorType = 0;
            b = true;
            return b;
        }
        if (!register.Renew(requestActivation, manager.status)) {
            manager.handleActivationError(registrationData.mode);
            Logger.log("RENEW", 3, "Renew failed " + manager.status);
            return b;
        }
        // A successful Register.Renew is not enough; the resulting status must also be acceptable
        // for the mode.
        if (!manager.isStatusAcceptable(registrationData.mode)) {
            manager.handleActivationError(registrationData.mode);
            Logger.log("RENEW", 3, "Renew bad status code " + manager.status);
            return b;
        }
        Logger.log("RENEW", 3, "Renew successful");
        // On success the expired state is cleared, and the alarm runs with the renewal mode as its
        // reason code.
        LicenseManager.getInstance().setLicenseExpired(false);
        manager.logActivationSuccess();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(registrationData.mode);
        b = true;
        return b;
    }
    
    public final boolean deactivateLicense(final RegistrationData registrationData) {
        final LicenseManager3 manager = this.manager;
        // Same shape as renewLicense without a registration step: SetPath, GetDeactivationData,
        // the server request, then Deactivate.
        boolean b = false;
        manager.lock.acquire();
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            manager.lock.release();
            return false;
        }
        final String getDeactivationData = register.GetDeactivationData(manager.status);
        if (getDeactivationData == null) {
            manager.lock.release();
            return false;
        }
        final String requestServer = manager.requestActivation(getDeactivationData, registrationData.mode, registrationData.retryCount);
        if (requestServer == null) {
            return false;
        }
        // Once the server answers, a default RegistrationData is saved over the stored one,
        // whatever Deactivate then returns.
        new RegistrationData().save();
        // An empty response is success without calling Deactivate.
        if (requestServer.length() == 0) {
            manager.status.errorType = 0;
            b = true;
            return b;
        }
        if (!register.Deactivate(requestServer, manager.status)) {
            manager.handleActivationError(registrationData.mode);
            return b;
        }
        if (!manager.isStatusAcceptable(registrationData.mode)) {
            manager.handleActivationError(registrationData.mode);
            return b;
        }
        manager.logActivationSuccess();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(registrationData.mode);
        b = true;
        return b;
    }
    
    public final void deleteRegisterFiles() {
        final LicenseManager3 manager = this.manager;
        // The license singleton is reset before the files go, and errorType is set to 0
        // afterwards, so this path never leaves an error for getLicenseSnapshot.
        LicenseManager.getInstance().reset();
        final ManagedFile registerDir = new ManagedFile(manager.dataPath);
        final String[] list = registerDir.list();
        // Children are deleted one by one before the directory itself. copyRegisterFiles then reloads
        // from an empty register directory, and event 101 tells listeners the license was removed.
        for (int i = 0; i < list.length; ++i) {
            new ManagedFile(ManagedFile.joinPath(manager.dataPath, list[i])).deleteRecursively();
        }
        registerDir.deleteRecursively();
        manager.copyRegisterFiles();
        manager.status.errorType = 0;
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(101);
    }
    
    public final boolean updateLicense() {
        // Mode 105 with two retries; requestServer maps 105 to MarketUpdateLicense on build target
        // two and to UpdateLicense otherwise.
        final RegistrationData registrationData = createRegisterInfo(105);
        registrationData.retryCount = 2;
        final LicenseManager3 manager = this.manager;
        boolean b = false;
        manager.lock.acquire();
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            return false;
        }
        final String getUpdateLicenseData = register.GetUpdateLicenseData(manager.status);
        if (getUpdateLicenseData == null) {
            return false;
        }
        final String requestServer = manager.requestActivation(getUpdateLicenseData, registrationData.mode, registrationData.retryCount);
        if (requestServer == null) {
            return false;
        }
        // An empty response is success without calling UpdateLicense or the alarm.
        if (requestServer.length() == 0) {
            manager.status.errorType = 0;
            b = true;
            return b;
        }
        if (!register.UpdateLicense(requestServer, manager.status)) {
            manager.handleActivationError(registrationData.mode);
            return b;
        }
        if (!manager.isStatusAcceptable(registrationData.mode)) {
            manager.handleActivationError(registrationData.mode);
            return b;
        }
        manager.logActivationSuccess();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(registrationData.mode);
        b = true;
        return b;
    }
    
    public final boolean extendSubscription(final int n, final int n2) {
        // Always uses mode 110 with two retries. n goes to both the request and
        // ExtendSubscriptionPeriod, n2 only to the request. No empty-response shortcut exists
        // here, so every response goes to ExtendSubscriptionPeriod.
        final LicenseManager3 manager = this.manager;
        boolean b = false;
        manager.lock.acquire();
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            manager.lock.release();
            return false;
        }
        final String getExtendSubscriptionRequest = register.GetExtendSubscriptionRequest(n, n2, manager.status);
        if (getExtendSubscriptionRequest == null) {
            manager.lock.release();
            return false;
        }
        final String requestActivation = manager.requestActivation(getExtendSubscriptionRequest, 110, 2);
        if (requestActivation == null) {
            return false;
        }
        if (!register.ExtendSubscriptionPeriod(n, requestActivation, manager.status)) {
            manager.handleActivationError(110);
            return b;
        }
        if (!manager.isStatusAcceptable(110)) {
            manager.handleActivationError(110);
            return b;
        }
        manager.logActivationSuccess();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(110);
        b = true;
        return b;
    }
    
    public final boolean extendOffer(final int n, final int n2) {
        // Same steps with mode 109; here manager.lock is released on every return path, and on
        // success before logActivationSuccess and the alarm. requestServer maps 109 and 110 to the
        // same UpdateOffer or MarketUpdateOffer link.
        final LicenseManager3 manager = this.manager;
        boolean b = false;
        manager.lock.acquire();
        manager.status.errorType = 2;
        final Register register = new Register();
        if (!register.SetPath(manager.dataPath, manager.status)) {
            manager.lock.release();
            return false;
        }
        final String getExtendSubscriptionRequest = register.GetExtendSubscriptionRequest(n, n2, manager.status);
        if (getExtendSubscriptionRequest == null) {
            manager.lock.release();
            return false;
        }
        final String requestActivation = manager.requestActivation(getExtendSubscriptionRequest, 109, 2);
        if (requestActivation == null) {
            manager.lock.release();
            return false;
        }
        if (!register.ExtendSubscriptionPeriod(n, requestActivation, manager.status)) {
            manager.handleActivationError(109);
            manager.lock.release();
            return b;
        }
        if (!manager.isStatusAcceptable(109)) {
            manager.handleActivationError(109);
            manager.lock.release();
            return b;
        }
        manager.lock.release();
        manager.logActivationSuccess();
        BrataVioApp.getInstance().getLicenseManager().scheduleActivationAlarm(109);
        b = true;
        return b;
    }
    
    // Copies the bundled engine data files into the app root directory.
    private void copyEngineFiles() {
        final String prefix = "engine" + File.separator;
        for (final String fileName : new String[] { "infoeml.dat", "infomisc.dat", "links.dat" }) {
            final String assetPath = prefix + fileName;
            final String targetPath = ManagedFile.joinPath(AppInfo.getAppRootDir(), assetPath);
            // The target keeps the engine subfolder under the app root. A failed copy is logged at
            // level 5 and the loop goes on, so one failing asset does not stop the rest.
            try {
                VersionPrefs.copyFile(assetPath, targetPath);
            }
            catch (IOException e) {
                Logger.log("LICENSE_MANAGER", 5, "Upgrade file copy failed " + fileName);
            }
        }
    }
    
    private void storeExpiry(final long n) {
        // Becomes the baseline that scheduleActivationAlarm and suspend compare against.
        this.expiryTime = n;
        // 21919 is 0x559F, covering bits 0x1, 0x2, 0x4, 0x8, 0x10, 0x80, 0x100, 0x400, 0x1000 and
        // 0x4000. These are cleared before the new mask is added, and all other published bits are
        // kept.
        FlagUpdateThread.removeFlags(21919L);
        FlagUpdateThread.addFlags(n);
    }
    
    public final synchronized void scheduleActivationAlarm(final int n) {
        // An unchanged mask sends nothing, so repeated calls in the same state are quiet. On a
        // change, the old snapshot is taken before it is replaced so event 65 carries it, flags
        // are stored before requestUpdate, and event 22 carries n as the reason. synchronized
        // keeps the compare and the store together.
        final long flags = this.computeLicenseFlags();
        if (flags != this.expiryTime) {
            final BrataVioApp instance = BrataVioApp.getInstance();
            final DeviceInfo previousSnapshot = this.progressListener;
            this.storeExpiry(flags);
            this.progressListener = new LicenseSettingsSnapshot(instance.getDeviceInfo());
            LicenseWatcher.getInstance().setChanged(true);
            instance.getEventNotifier(6).notifyListeners(65, previousSnapshot);
            FlagUpdateThread.requestUpdate();
            LicenseSingleton.getInstance().notifyListeners(22, Integer.valueOf(n));
        }
    }
    
    public final synchronized void suspend() {
        // Same change handling as scheduleActivationAlarm with the fixed reason 102, but an
        // unchanged mask also sets LicenseWatcher's changed state to false.
        final long flags = this.computeLicenseFlags();
        if (flags == this.expiryTime) {
            LicenseWatcher.getInstance().setChanged(false);
        }
        else {
            final BrataVioApp instance = BrataVioApp.getInstance();
            final DeviceInfo previousSnapshot = this.progressListener;
            this.storeExpiry(flags);
            this.progressListener = new LicenseSettingsSnapshot(instance.getDeviceInfo());
            LicenseWatcher.getInstance().setChanged(true);
            instance.getEventNotifier(6).notifyListeners(65, previousSnapshot);
            FlagUpdateThread.requestUpdate();
            LicenseSingleton.getInstance().notifyListeners(22, Integer.valueOf(102));
        }
    }
    
    public final String requestServer(final int n, final String s) {
        // Returns the response body, or null when the mode is unknown or the send throws. Most
        // modes build a LinkInfo link from the base URL with a fixed id and name; modes 3 and 112
        // share the FDN activation URL.
        String response = null;
        String link;
        switch (n) {
            case 1:
            case 4: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(1, "Activate");
                break;
            }
            case 2: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(3, "Renewal");
                break;
            }
            case 3: {
                link = ServerLinks.getActivateFdnUrl();
                break;
            }
            case 5: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(13, "MarketActivate");
                break;
            }
            case 6: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(15, "MarketRenewal");
                break;
            }
            case 101: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(2, "Deactivate");
                break;
            }
            case 105: {
                final LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
                if (BuildSettings.isBuildTargetTwo()) {
                    link = linkInfo.GetUrl(28, "MarketUpdateLicense");
                    break;
                }
                link = linkInfo.GetUrl(10, "UpdateLicense");
                break;
            }
            case 112: {
                link = ServerLinks.getActivateFdnUrl();
                break;
            }
            case 113: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(24, "CheckFDN");
                break;
            }
            case 111: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(23, "TrToRegPhp");
                break;
            }
            case 107: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(14, "CheckRenewal");
                break;
            }
            case 108: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(16, "MarketDeactivate");
                break;
            }
            case 106: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(12, "CheckUID");
                break;
            }
            case 109:
            case 110: {
                final LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
                if (BuildSettings.getBuildTarget() == 2) {
                    link = linkInfo.GetUrl(22, "MarketUpdateOffer");
                    break;
                }
                link = linkInfo.GetUrl(20, "UpdateOffer");
                break;
            }
            case 115: {
                link = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(27, "CheckPK");
                break;
            }
            default: {
                // An unknown mode sets errorType 3 with an empty description and skips the send.
                this.error.errorType = 3;
                this.error.setDescription("");
                link = null;
                break;
            }
        }
        if (link != null) {
            final ResultCodes resultCodes = new ResultCodes();
            // Exceptions map to errorType: network and server errors give 5, protocol errors 6,
            // and anything else 1 with a mode-specific message from ActivationMessages.
            try {
                response = resultCodes.send(link, s);
            }
            catch (NetworkException ex) {
                this.error.errorType = 5;
                this.error.setDescription(ex.getMessage());
            }
            catch (ProtocolException ex2) {
                this.error.errorType = 6;
                this.error.setDescription(ex2.getMessage());
            }
            catch (ServerException ex3) {
                this.error.errorType = 5;
                this.error.setDescription(ex3.getMessage());
            }
            catch (Exception ex4) {
                this.error.errorType = 1;
                this.error.setDescription(ActivationMessages.getErrorMessage(n));
            }
            Logger.log("LICENSE_MANAGER", 1, "Response:" + this.error.errorType + ":" + this.error.strDescription);
        }
        else {
            // With no URL only the description changes; the errorType 3 set by the default case
            // stays.
            Logger.log("LICENSE_MANAGER", 1, "url null");
            if (this.error != null) {
                this.error.strDescription = "Unable to reach the server.";
            }
        }
        return response;
    }
    
    public static String getPiracyCheckUrl() {
        // Build target 2 takes the market piracy check link (id 17); every other target takes the
        // plain one (id 5).
        if (BuildSettings.getBuildTarget() == 2) {
            return new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(17, "MarketPiracyCheck");
        }
        return new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(5, "PiracyCheck");
    }
    
    public final boolean updateDescription(final String statusDescription) {
        // On true the caller holds statusHolder until clearDescription; on false the description
        // is left unchanged.
        if (this.statusHolder.acquire()) {
            this.statusDescription = statusDescription;
            return true;
        }
        return false;
    }
    
    public final void clearDescription() {
        this.statusDescription = null;
        this.statusHolder.release();
    }
    
    public final int getLicenseStatusCode() {
        // Reads the published 256 bit rather than recomputing, then walks the delegate checks with
        // boot completed tested before SMS monitoring. Example: locked, app not installed, boot
        // not completed, SMS monitoring on gives 2011; unlocked and not pirated gives 2000.
        if (FlagUpdateThread.hasFlags(256L)) {
            return 2006;
        }
        if (this.manager.delegate.isLocked()) {
            if (!this.manager.delegate.isAppInstalled()) {
                if (this.manager.delegate.isBootCompleted()) {
                    return 2010;
                }
                if (this.manager.delegate.isSmsMonitoringEnabled()) {
                    return 2011;
                }
                return 2012;
            }
            else {
                if (this.manager.delegate.isBootCompleted()) {
                    return 2001;
                }
                if (this.manager.delegate.isSmsMonitoringEnabled()) {
                    return 2002;
                }
                return 2003;
            }
        }
        else {
            return 2000;
        }
    }
    
    @Deprecated
    public final int getDaysRemaining() {
        final LicenseSettingsDelegate base = this.manager;
        final long currentTimeMillis = System.currentTimeMillis();
        // One day (86400000 ms) is added to the last SMS time. Example: 36 hours ago gives
        // -43200000, shifted to -129600000, and /86400000 gives -1; Java division truncates toward
        // zero, hence the shift.
        final long remaining = base.delegate.getLastSmsTime() - currentTimeMillis + 86400000L;
        // whole days; negative values are rounded down one more day
        return (int) ((remaining < 0L ? remaining - 86400000L : remaining) / 86400000L);
    }
    
    @Deprecated
    public final String getExpiryDate() {
        String result = null;
        final LicenseManager3 manager = this.manager;
        StartupManager.isTestBuild();
        // errorType stays 2 unless InfoRI returns a date. The date string is then kept in
        // manager.expiryTime and the error cleared; every failure returns null.
        manager.status.errorType = 2;
        final InfoRI infoRI = new InfoRI();
        if (infoRI.SetPath(manager.dataPath, manager.status)) {
            final String expiryDate = infoRI.GetExpiryDate(manager.status);
            if (expiryDate != null) {
                manager.expiryTime = expiryDate;
                manager.status.errorType = 0;
                result = expiryDate;
            }
        }
        return result;
    }
    
    @Deprecated
    public static boolean isFeatureEnabled(final int n) {
        // n indexes the device's feature flag array directly; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return BrataVioApp.getInstance().getDeviceInfo().getFeatureFlags()[n];
    }
    
    public final boolean isLicenseActive() {
        // Returns the delegate's isRooted result.
        return this.manager.delegate.isRooted();
    }
    
    /** Registered and not expired. */
    public final boolean isLicenseValid() {
        // Evaluates delegate.isLocked() && !delegate.isBootCompleted(). With 256 clear, these are
        // the states getLicenseStatusCode reports as 2002, 2003, 2011 or 2012.
        return hasFlagOne() && !getRegisteredUser();
    }
    
    public final boolean hasFlagOne() {
        // The same isLocked check picks 0x80 or a locked bit group in computeLicenseFlags, and
        // 2000 or the other codes in getLicenseStatusCode.
        return this.manager.delegate.isLocked();
    }
    
    public final boolean getRegisteredUser() {
        // isBootCompleted is what adds 0x1|0x4 in computeLicenseFlags and yields codes 2001 or
        // 2010.
        return this.manager.delegate.isBootCompleted();
    }
    
    public final boolean getProductKey() {
        // isAppInstalled sets bit 0x8 and selects the register reset branch of onEvent on build
        // types two and three.
        return this.manager.delegate.isAppInstalled();
    }
    
    public final boolean getRenewalKey() {
        // isSmsMonitoringEnabled adds the 0x3 group and yields codes 2002 or 2011.
        return this.manager.delegate.isSmsMonitoringEnabled();
    }
    
    public final long getLastCheckTime() {
        return this.manager.delegate.getUptime();
    }
    
    public final long getServerTime() {
        // The same last-SMS time that getDaysRemaining counts from.
        return this.manager.delegate.getLastSmsTime();
    }
    
    public final String getUserName() {
        // The operator name is the string computeLicenseFlags passes to isKeyLocked when choosing
        // the build pack.
        return this.manager.delegate.getOperatorName();
    }
    
    public final String getUserEmail() {
        return this.manager.delegate.getNetworkName();
    }
    
    public final String getDeviceId() {
        return this.manager.delegate.getDeviceId();
    }
    
    public final String getCountryCode() {
        return this.manager.delegate.getCarrierCode();
    }
}
