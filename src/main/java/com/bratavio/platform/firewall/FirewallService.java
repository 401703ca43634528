package com.bratavio.platform.firewall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.ScanLifecycle;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.BlockReceiver;

/**
 * State shared with AppWatcher, which reads these fields directly. start must run before
 * enable, because it creates the monitor thread that enable starts.
 */
public class FirewallService implements Feature, ScanLifecycle {
	protected FirewallService() {
	}

	/** The counter. */
	int counter = 0;
	/** The package manager. */
	static PackageManager packageManager;
	/** The settings. */
	AppSelectionStore settings;
	/** The notifier. */
	PackageEventHandler notifier;
	/** The receiver. */
	BlockReceiver receiver;
	/** The block list. */
	AppInfoHelper blockList;
	/** The instance. */
	static AppInfoRecord instance;
	/** The monitor thread. */
	public static Thread monitorThread;
	/** The uid of the last checked foreground app. */
	static String lastBlockedPackage = "";
	/** The full block flag. */
	boolean fullBlock = false;

	/** The stopped. */
	public static boolean stopped = false;

	@Override
	public final void start() {

		this.packageManager = BrataVioApp.getInstance().getContext()
				.getPackageManager();
		this.settings = AppSelectionStore.getInstance();
		this.settings.setMode(AppNameResolver.getMode());
		this.receiver = BlockReceiver.getInstance();
		Context context = BrataVioApp.getInstance().getContext();
		// Lazily create the shared package event handler.
		if (PackageEventHandler.instance == null) {
			PackageEventHandler.instance = new PackageEventHandler(context);
		}
		this.notifier = PackageEventHandler.instance;
		this.blockList = new AppInfoHelper();
		this.settings.load();
		// With fullBlock set, AppWatcher skips the block-all check and toasts only apps in the
		// current mode's list.
		if (BuildSettings.getBuildDevice() == 2) {
			this.fullBlock = true;
		}
		// The thread is created here, and again by enable once it has finished. enable starts it
		// only when it is not alive.
		this.monitorThread = new Thread(new AppWatcher(this));
	}

	/**
	 * Lazily creates a single shared AppInfoRecord on the first call.
	 */
	public static AppInfoRecord getInstance() {
		if (instance == null) {
			instance = new AppInfoRecord();
		}
		return instance;
	}

	@Override
	public final void resume() {
	}

	@Override
	public final void pause() {
	}

	/**
	 * Start monitoring (enable).
	 *
	 */
	@Override
	public final void enable() {
		AppNameResolver.register(BrataVioApp.getInstance().getContext());
		// The same notifier and key 975 go to managers 2 and 17. disable must remove it
		// with exactly these arguments.
		BrataVioApp.getInstance()
				.getEventNotifier(2)
				.addListener(notifier, 975);
		BrataVioApp.getInstance()
				.getEventNotifier(17)
				.addListener(notifier, 975);

		settings.setEnabled(true);
		if (settings.isEnabled()) {
			receiver.register();
		}
		// This is cleared before the start, so AppWatcher.run does not return at once.
		stopped = false;
		if (!monitorThread.isAlive()) {
			if (monitorThread.getState() == Thread.State.TERMINATED) {
				monitorThread = new Thread(new AppWatcher(this));
			}
			monitorThread.start();
		}

	}

	/**
	 * Stop monitoring (disable).
	 *
	 */
	@Override
	public final void disable() {
		// The receiver is registered only when settings were enabled, so unregister it only if
		// that happened.
		if (receiver.registered) {
			receiver.unregister();
		}
		BrataVioApp.getInstance()
				.getEventNotifier(2)
				.removeListener(notifier, 975);
		BrataVioApp.getInstance()
				.getEventNotifier(17)
				.removeListener(notifier, 975);
		AppNameResolver.unregister(BrataVioApp.getInstance().getContext());
		settings.setEnabled(false);
		FirewallRules.refresh(BrataVioApp.getInstance().getContext());
		stopped = true;
	}
}
