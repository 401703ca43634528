/*
 * A base dialog fragment that always builds a ContentDialog in its saved theme, keeps request and
 * result data in a FragmentResultHelper, and passes title and progress calls on to a parent
 * fragment, its dialog or its activity. The helper is written to the saved state and restored in
 * onCreate, so pending results survive recreation. onStart hands them on through deliverResult,
 * and onDestroy attaches this fragment to its target fragment, or to a fresh helper when the
 * target cannot take results. Child dialogs are added through the parent fragment's manager, and
 * showDialogForResult first makes this fragment their target.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.FragmentResultHelper;
import com.bratavio.platform.components.phone.FragmentResultTarget;
import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.phone.dialog.ContentDialog;
import com.bratavio.platform.components.phone.ToggleCallbacks;

public abstract class BaseDialogFragment extends DialogFragment implements TitledComponent, FragmentResultTarget
{
	/**
	 * Dialog style resource, saved and restored so the theme survives when the framework recreates
	 * the fragment through the no-argument constructor.
	 */
	private int theme;
	/**
	 * Starts false and is only ever set to false in this class; onActivityCreated and
	 * disableCancelOnTouch apply it to the dialog.
	 */
	private boolean canceledOnTouchOutside;
	/**
	 * Replaced in onCreate by the saved copy when one exists, so a reference to this first
	 * instance can go stale.
	 */
	private FragmentResultHelper resultHelper = new FragmentResultHelper();
	
	// Used by Android framework when restoring state.
	public BaseDialogFragment()
	{
		this(R.style.QhTheme_Dialog);
	}
	
	public BaseDialogFragment(int theme)
	{
		this.theme = theme;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// When the fragment is embedded rather than shown as a dialog, getDialog returns null, so
		// the flag is applied only in dialog mode.
		if (getShowsDialog())
		{
			getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Runs on every start, so results stored while the fragment was stopped or recreated are
		// passed on once it starts again.
		deliverResult(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		FragmentResultTarget resultTarget;
		// A target that cannot take results is replaced by a fresh helper, so attachResultTarget
		// always gets a non-null default.
		Fragment target = getTargetFragment();
		if (target != null && target instanceof FragmentResultTarget)
		{
			resultTarget = (FragmentResultTarget)target;
		}
		else
		{
			resultTarget = new FragmentResultHelper();
		}
		
		resultTarget.attachResultTarget(this, this, resultTarget);
	}
	
	public final void disableCancelOnTouch()
	{
		canceledOnTouchOutside = false;
		
		// Before the dialog exists only the field changes, and onActivityCreated applies it later.
		if (getDialog() != null)
		{
			getDialog().setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public final boolean isResultPending()
	{
		// True from being added until removal begins, so a fragment that is being dismissed no
		// longer reports a pending result.
		return isAdded() && !isRemoving();
	}
	
	public final void showDialog(Fragment dialog)
	{
		Fragment parentFragment = this;
		Fragment targetedParent = getParentFragment();

		// Moves at most one level up, to the direct parent fragment.
		while (targetedParent != null && targetedParent != parentFragment)
		{
			parentFragment = targetedParent;
		}

		// The child is added with the tag "dialog" and no container; a plain commit throws if the
		// activity has already saved its state.
		FragmentManager fm = parentFragment.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(dialog, "dialog");
	
		ft.commit();
	}
	
	public final void showDialogForResult(Fragment dialog, int requestCode)
	{
		// The target must be set before the child is shown, because the child's onDestroy looks up
		// its target fragment to attach its result.
		dialog.setTargetFragment(this, requestCode);
		showDialog(dialog);
	}

	/**
	 * Closes this dialog. With allowStateLoss the removal is committed even after the activity
	 * has saved its state.
	 */
	public final void dismissDialog(boolean allowStateLoss)
	{
		if (allowStateLoss)
		{
			dismissAllowingStateLoss();
		}
		else
		{
			dismiss();
		}
	}

	/**
	 * Shows or hides the outcome of the running operation. Until it is shown the operation is
	 * still running, and the dialog cannot be cancelled.
	 */
	public final void setStatusShown(boolean shown)
	{
		setCancelable(shown);
	}

	public final void setResultCode(int requestCode)
	{
		resultHelper.setRequestCode(requestCode);
	}
	
	@Override
	public final void setResult2(int resultCode, Intent resultData)
	{
		resultHelper.setResult2(resultCode, resultData);
	}
	
	@Override
	public final int getRequestCode()
	{
		return resultHelper.getRequestCode();
	}

	@Override
	public final Intent getResultData()
	{
		return resultHelper.getResultData();
	}

	@Override
	public final void attachResultTarget(Fragment current, FragmentResultTarget result, FragmentResultTarget defaultResult)
	{
		resultHelper.attachResultTarget(current, result, defaultResult);
	}
	
	@Override
	public final void deliverResult(FragmentResultTarget current)
	{
		resultHelper.deliverResult(current);
	}
	
	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Prefers a parent fragment that takes titles, then the dialog itself, and returns null when
	 * neither does; the title getter and setters then do nothing.
	 */
	private TitledComponent findTitledParent()
	{
		Fragment parent = getParentFragment();
		Dialog dialog = getDialog();
		if (parent != null && parent != this && parent instanceof TitledComponent)
		{
			return (TitledComponent)parent;
		}
		
		if (dialog != null && dialog instanceof TitledComponent)
		{
			return (TitledComponent)dialog;
		}
		
		return null;
	}
	
	@Override
	public CharSequence getTitle()
	{
		TitledComponent titledComponent = findTitledParent();

		if (titledComponent == null)
		{
			return null;
		}
		
		return titledComponent.getTitle();
	}
	
	@Override
	public void setTitle(int stringResId)
	{
		TitledComponent titledComponent = findTitledParent();

		if (titledComponent != null)
		{
			titledComponent.bindTitleRes(this, stringResId);
		}
	}

	@Override
	public void setTitle(CharSequence title)
	{
		TitledComponent titledComponent = findTitledParent();
		
		if (titledComponent != null)
		{
			titledComponent.bindTitle(this, title);
		}
	}

	@Override
	public final void bindTitleRes(TitledComponent component, int stringResId)
	{
		// DialogFragments, by default don't publish binding information.
	}

	@Override
	public final void bindTitle(TitledComponent component, CharSequence title)
	{
		// DialogFragments, by default don't publish binding information.
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putInt("theme", theme);		
		// Stored as a Parcelable, so request and result data survive process death along with the
		// theme.
		outState.putParcelable("fragment_result_holder", resultHelper);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
		{
			theme = savedInstanceState.getInt("theme");
			// A missing key yields null here, and the fallback below replaces it.
			resultHelper = savedInstanceState.getParcelable("fragment_result_holder");
		}

		// Fall back to a fresh helper if nothing was restored.
		if (resultHelper == null)
		{
			resultHelper = new FragmentResultHelper();
		}
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Final, so every subclass gets a ContentDialog in the theme from the constructor or the
		// restored state.
		ContentDialog dialog = new ContentDialog(getActivity(), theme);
		return dialog;
	}

	public final void setProgressVisible(boolean visible)
	{
		Dialog dialog = getDialog();
		// A null dialog fails the instanceof test, so an embedded fragment falls through to its
		// activity; when neither can toggle, nothing happens.
		if (dialog instanceof ToggleCallbacks)
		{
			((ToggleCallbacks)dialog).setChecked2(visible);
		}
		else if (getActivity() instanceof ToggleCallbacks)
		{
			((ToggleCallbacks)getActivity()).setChecked2(visible);
			
		}
	}
	
	public final void setBusy(boolean busy)
	{
		Dialog dialog = getDialog();
		if (dialog instanceof ToggleCallbacks)
		{
			((ToggleCallbacks)getDialog()).setVisible(busy);
		}
		else if (getActivity() instanceof ToggleCallbacks)
		{
			((ToggleCallbacks)getActivity()).setVisible(busy);
		}
	}
}
