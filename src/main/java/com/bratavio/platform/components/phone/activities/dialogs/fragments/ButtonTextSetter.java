/*
 * A Runnable that, when run, copies the owner fragment's messageText into its messageView, reading
 * the text at run time rather than at construction.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

final class ButtonTextSetter
	implements Runnable
{

	 ButtonTextSetter(MessageDialogFragment messagedialogfragment)
	{
		owner = messagedialogfragment;
	}

	@Override
	public final void run()
	{
		owner.messageView.setText((owner).messageText);
	}

	final MessageDialogFragment owner;
}
