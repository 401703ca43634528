package com.bratavio.platform;

/**
 * Started on its own thread by checkUpgrade while feature 5 is untracked.
 */
final class UpgradeWorker implements Runnable {

	final StartupManager owner;
	
	UpgradeWorker( StartupManager startupManager )
	{
		this.owner = startupManager;
	}
	
	@Override
	public final void run()
	{
	}
	
}
