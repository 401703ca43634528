/*
 * Holds the push state as a lazily created singleton whose fields are loaded from the settings
 * file when the instance is first built. Each setter stores its new value and then rewrites the
 * whole file. Reading and writing both go through PushSettingsLoader, which owns the JSON key
 * names and assigns these package-private fields directly. The scan request token is only ever
 * read here, never written back.
 */
package com.bratavio.platform.push;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;

import org.json.JSONObject;

public final class PushSettings extends AbstractSettings {

    /**
     * Resolved once at class load; reading and writing both use this path.
     */
    static final String fileName = AppResources.getStringRes(R.string.PUSH_SETTINGS_FILENAME);
    String gcmId;
    boolean gpsToggled;
    private static PushSettings instance = null;
    String scanRequestToken;
    boolean wasGcmIdAvailableAtActivation = false;

    private PushSettings() {
        // The first getInstance call loads the file here; a failed read is swallowed and leaves
        // the fields at their defaults.
        readSettings();
    }

    public static synchronized PushSettings getInstance() {

        // The method locks on the class, so concurrent first calls still build a single instance.
        if (instance == null) {
            instance = new PushSettings();
        }

        return instance;
    }

    @Override
    public final void reset() {
        loadFile(fileName);
    }

    @Override
    public final boolean readSettings() {

        boolean restored = false;

        try {
            PushSettingsLoader loader = new PushSettingsLoader(this);
            // False when the file yields no JSON object or an exception occurs; callers get false
            // rather than an exception.
            restored = loader.read();
        } catch (Exception exception) {
            // Do nothing
        }

        return restored;
    }

    private void write() {
        try {
            PushSettingsLoader loader = new PushSettingsLoader(this);
            try {
                final JSONObject values = new JSONObject();

                // Only three keys are written (gcmId, the activation flag and gpsToggled), so
                // scanRequestToken is not stored by this method.
                values.put(loader.gcmIdKey, loader.settings.gcmId);
                values.put(loader.wasGcmIdKey, loader.settings.wasGcmIdAvailableAtActivation);
                values.put(loader.gpsToggledKey, loader.settings.gpsToggled);

                // loader.settings is this instance, so the file write holds the same monitor as
                // the synchronized getter and setter below.
                synchronized (loader.settings) {
                    forPath(fileName).write(values);
                }
            } catch (Exception ex) {
                Logger.log("SETTINGS", "PushSettings write()", ex);
            }
        } catch (Exception exception) {
            // Do nothing
        }
    }


    public final void setGcmId(final String gcmId) {
        this.gcmId = gcmId;
        write();
    }

    public final String getGcmId() {
        return this.gcmId;
    }

    /**
     * Returns the boolean value of {@code wasGcmIdAvailableAtActivation}
     *
     * @return wasGcmIdAvailableAtActivation
     */
    public final synchronized boolean getWasGcmIdAvailableAtActivation() {
        return wasGcmIdAvailableAtActivation;
    }

    /**
     * Sets the boolean value of {@code wasGcmIdAvailableAtActivation}
     *
     * @param wasGcmIdAvailableAtActivation new value
     */
    public final synchronized void setWasGcmIdAvailableAtActivation(final boolean wasGcmIdAvailableAtActivation) {
        this.wasGcmIdAvailableAtActivation = wasGcmIdAvailableAtActivation;
        write();
    }

    public final void setGpsToggled(boolean gpsToggled) {
        this.gpsToggled = gpsToggled;
        write();
    }

    public final boolean getGpsToggled() {
        return this.gpsToggled;
    }

    public final String getScanRequestToken() {

        // A token never loaded from the file stays null, and callers get an empty string instead.
        if (scanRequestToken == null) {
            return "";
        } else {
            return scanRequestToken;
        }

    }
}
