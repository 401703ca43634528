/*
 * Shows a two-row dialog list for Facebook and Twitter, each labelled with its login state and
 * checked from the saved enabled flag. A tap on a row goes to toggleFacebook or toggleTwitter,
 * which either start a sign-in or disable the network and log out. Turning Facebook on while its
 * app is installed schedules a delayed task for 45 seconds. killPending, killHandler and killTask
 * are shared with that task and cleared by reset. onStart checks killPending and, if a Facebook
 * package is in front, relaunches the settings screen. Status listeners live from onCreateView to
 * onDestroyView, and the Facebook UI helper receives the create, resume, pause, stop, destroy,
 * save-state and activity-result callbacks.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.UiLifecycleHelper;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.SettingsHomeFragment;
import com.bratavio.platform.personalsecurity.FacebookManager;
import com.bratavio.platform.personalsecurity.LoginListener;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;
import com.bratavio.platform.personalsecurity.TwitterManager;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.AppPrefs;

public final class SocialNetworkingSelectionFragment extends BaseDialogFragment {

  /**
   * True except between onStart and onStop.
   */
  boolean paused = true;
  Handler killHandler;
  boolean killPending = false;
  Runnable killTask;

  private LoginListener facebookCallback;
  private LoginListener twitterCallback;
  private UiLifecycleHelper lifecycleHelper;
  PersonalSecurityService socialPrefs;
  TwitterManager twitterSession;
  FacebookManager facebookSession;

  /** Turns Facebook on or off after its row was tapped. */
  static void toggleFacebook(SocialNetworkingSelectionFragment fragment, SimpleRow row) {
    if (fragment.getActivity() instanceof ScrSettingsHome) {
      AppPrefs.onContactPickerOpened();
    }
    // row.checked is the state before the tap, so an unchecked row means the user is turning
    // Facebook on.
    if (!row.checked) {
      // The Facebook app is installed: (re)schedule the kill facebook task
      if (fragment.getActivity().getPackageManager().resolveActivity(
          new Intent("com.facebook.platform.PLATFORM_ACTIVITY"),
          PackageManager.MATCH_DEFAULT_ONLY) != null) {
        // Any earlier task is cancelled and dropped first, so a repeated tap restarts the
        // 45-second delay instead of adding a second task. killPending is cleared so onStart does
        // not act on an old flag.
        fragment.killPending = false;
        if (fragment.killHandler != null) {
          if (fragment.killTask != null) {
            fragment.killHandler.removeCallbacks(fragment.killTask);
            fragment.killTask = null;
          }
          fragment.killHandler = null;
        }
        fragment.killHandler = new Handler();
        fragment.killTask = new DelayedKillRunnable(fragment, (byte) 0);
        // 45000 ms is 45 seconds after the tap.
        fragment.killHandler.postDelayed(fragment.killTask, 45000L);
        Logger.log("PERSONAL_SECURITY", 1, "started kill facebook task");
      }
      fragment.socialPrefs.onPhoneReady();
      fragment.facebookSession.login(fragment);
      return;
    }
    fragment.socialPrefs.setFacebookEnabled(false);
    fragment.facebookSession.logout();
    // Index 0 is the Facebook row, as added first in onCreate.
    fragment.adapter.getItem(0).checked = false;
    fragment.adapter.notifyDataSetChanged();
  }

  /** Turns Twitter on or off after its row was tapped. */
  static void toggleTwitter(SocialNetworkingSelectionFragment fragment, SimpleRow row) {
    if (fragment.getActivity() instanceof ScrSettingsHome) {
      AppPrefs.onContactPickerOpened();
    }
    // Twitter has no kill task; switching on only lifts the block of its sites and signs in.
    if (!row.checked) {
      fragment.socialPrefs.onLocationReady();
      fragment.twitterSession.signIn();
    } else {
      fragment.socialPrefs.setTwitterEnabled(false);
      fragment.twitterSession.logout();
      // Index 1 is the Twitter row, as added second in onCreate.
      fragment.adapter.getItem(1).checked = false;
      fragment.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Sets the flag that onStart checks and always returns true.
   */
  static boolean markKillPending(SocialNetworkingSelectionFragment fragment) {
    fragment.killPending = true;
    return true;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Context context = BrataVioApp.getInstance().getContext();
    this.socialPrefs = PersonalSecurityService.getInstance();
    this.twitterSession = TwitterManager.getInstance();
    this.facebookSession = FacebookManager.getInstance();
    // The helper is built with no session callback.
    this.lifecycleHelper = new UiLifecycleHelper(getActivity(), null);

    // The subtitle is the logged-out text, the plain logged-in text when no user name is known, or
    // the "logged in as" label and the name joined by one space through "%s %s".
    final SimpleRow fbOpt = new SimpleRow(this,
        context.getString(R.string.phone_lbl_ps_scr_facebook),
        facebookSession.isLoggedIn() ? (facebookSession.getUserName() == null ? context
            .getString(R.string.phone_lbl_ps_scr_logged_in) : String.format("%s %s",
            context.getString(R.string.phone_lbl_ps_scr_logged_in_as),
            facebookSession.getUserName())) : context
            .getString(R.string.phone_lbl_ps_scr_logged_out),
        socialPrefs.isFacebookEnabled());

    final SimpleRow twitterOpt = new SimpleRow(this,
        context.getString(R.string.phone_lbl_ps_scr_twitter),
        twitterSession.isLoggedIn() ? (twitterSession.getPendingMessage() == null ? context
            .getString(R.string.phone_lbl_ps_scr_logged_in) : String.format("%s %s",
            context.getString(R.string.phone_lbl_ps_scr_logged_in_as),
            twitterSession.getPendingMessage())) : context
            .getString(R.string.phone_lbl_ps_scr_logged_out), socialPrefs.isTwitterEnabled());

    // The order of the two add calls fixes the indices 0 and 1 that the toggle methods rely on.
    this.adapter = new SocialOptionAdapter(this, getActivity());
    this.adapter.add(fbOpt);
    this.adapter.add(twitterOpt);
  }

  SocialOptionAdapter adapter;

  private ListView optionList;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.phone_dlg_radio_selection, container, false);
    this.optionList = (ListView) v.findViewById(R.id.lvRadioSelection);

    setTitle(R.string.phone_lbl_ps_menu_title_social_networking);
    this.optionList.setAdapter(adapter);
    this.optionList.setOnItemClickListener(new OptionItemClickListener(this, (byte) 0));

    // Both listeners are registered here and removed in onDestroyView, so they only exist while
    // the view does.
    this.facebookCallback = new LoginStateListener(this, (byte) 0);
    facebookSession.addStatusListener(facebookCallback);

    this.twitterCallback = new TwitterSessionListener(this, (byte) 0);
    twitterSession.addStatusListener(twitterCallback);

    return v;

  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.lifecycleHelper.onCreate(savedInstanceState);
  }

  @Override
  public final void onStart() {
    super.onStart();
    this.paused = false;
    // A pending kill is acted on each time the fragment starts, and nothing here clears the flag.
    if (killPending) {
      restartSettingsToKillFacebook();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    this.lifecycleHelper.onResume();
  }

  @Override
  public final void onPause() {
    super.onPause();
    this.lifecycleHelper.onPause();
  }

  @Override
  public final void onStop() {
    super.onStop();
    this.lifecycleHelper.onStop();
    this.paused = true;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    facebookSession.removeStatusListener(facebookCallback);
    facebookCallback = null;
    twitterSession.removeStatusListener(twitterCallback);
    twitterCallback = null;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    this.lifecycleHelper.onDestroy();
    // Cancels any scheduled kill task so it cannot fire after the fragment is destroyed.
    reset();
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Both calls run on every detach, whether or not either network was turned on here.
    socialPrefs.onPhoneLost();
    socialPrefs.onLocationLost();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    this.lifecycleHelper.onSaveInstanceState(outState);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    this.lifecycleHelper.onActivityResult(requestCode, resultCode, data);
  }

  final void reset() {
    // The task is removed and logged only when both handler and task are set. The fields are
    // cleared either way, so calling reset twice does no harm.
    if (this.killHandler != null && this.killTask != null) {
      this.killHandler.removeCallbacks(this.killTask);
      Logger.log("PERSONAL_SECURITY", 1, "stopped kill facebook task");
    }
    this.killHandler = null;
    this.killTask = null;
    killPending = false;
  }

  final void restartSettingsToKillFacebook() {
    final String topPackageName = DeviceUtils.getTopActivity().getPackageName();
    // Only a top package whose name contains "facebook" triggers the relaunch. Otherwise nothing
    // happens and killPending stays set.
    if (topPackageName.contains("facebook")) {
      Logger.log("PERSONAL_SECURITY", 1,
          "restarting settings activity to kill facebook");
      final Intent settings = new Intent(getActivity(), ScrSettingsHome.class);
      settings.putExtra("fragmentclass", SettingsHomeFragment.class.getName());
      // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing ScrSettingsHome in its
      // task, so the settings screen comes back on top instead of a further copy being stacked.
      settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(settings);
    }
  }
}
