/*
 * Keeps one shared manager for Twitter sign-in and status posting, and stores the setup flag and
 * OAuth token in the twitter_shared_prefs preferences. signIn clears the setup flag, then either
 * reuses a stored token or starts a token-request thread. handleOAuthIntent takes the verifier
 * from the callback URI and passes it to fetchAccessToken. restoreSession starts a login thread
 * only when setup is flagged and the network is up, and postStatus needs loggedIn to be true
 * before it does anything. Worker results reach listeners and toasts through Runnables posted to a
 * Handler on the main looper.
 */
package com.bratavio.platform.personalsecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class TwitterManager
{
  /**
   * Created by getInstance on first use and never replaced afterwards.
   */
  private static TwitterManager instance = null;
  static final String logTag = TwitterManager.class.getSimpleName() + ": ";

  String pendingMessage;

  boolean loggedIn = false;

  /**
   * Listeners are held weakly, so a listener that is otherwise unreachable can be collected
   * without being removed, and its entry then stays in the list with a null referent.
   */
  ArrayList<WeakReference<LoginListener>> statusListeners = new ArrayList<WeakReference<LoginListener>>();
  ArrayList<WeakReference<LoginListener>> loginListeners = new ArrayList<WeakReference<LoginListener>>();

  /**
   * Both are set once, when the singleton is constructed. The Handler uses the main looper, so
   * posted notifiers and toasts run on the UI thread.
   */
  Context context = BrataVioApp.getInstance().getContext();
  Handler mainHandler = new Handler(context.getMainLooper());

  Twitter twitter;
  RequestToken requestToken;
  /**
   * These threads are kept so later calls can check isAlive and avoid starting a second sign-in or
   * login thread while one is still running.
   */
  Thread signInThread, accessTokenThread, statusThread, loginThread;

  private TwitterManager()
  {

  }

  /**
   * Every call runs restoreSession, not just the first, so it may start a login thread whenever
   * setup is flagged and no login thread is alive.
   */
  public static synchronized TwitterManager getInstance()
  {
    if (instance == null) {
      instance = new TwitterManager();
    }
    instance.restoreSession();
    return instance;
  }

  void setTwitterSetup(boolean isSetup)
  {
    SharedPreferences prefs = context.getSharedPreferences("twitter_shared_prefs", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("isTwitterSetup", isSetup);
    editor.commit();
  }

  public final boolean isTwitterSetup()
  {
    return context.getSharedPreferences("twitter_shared_prefs", 0).getBoolean("isTwitterSetup", false);
  }

  private boolean hasOauthToken()
  {
    return loadPreference("oauth_token") != null;
  }

  public final boolean isLoggedIn()
  {
    return loggedIn;
  }

  public final String getPendingMessage()
  {
    return pendingMessage;
  }

  public final void signIn()
  {
    // Sign-in counts as in progress while either of its two worker threads is alive.
    boolean ongoingSignInInProgress = (signInThread != null && signInThread.isAlive()) || (accessTokenThread != null && accessTokenThread.isAlive());
    if (ongoingSignInInProgress) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Already in the process of signing into Twitter.");
      UiHelpers.showCenteredToast(context.getString(R.string.phone_lbl_ps_signingin), 0);
    } else {
      // The setup flag is cleared and listeners are told of a logout before the network check, so
      // an attempt without internet still leaves the user signed out.
      setTwitterSetup(false);
      notifyLoginState(false);
      if (!ResultCodes.isNetworkAvailable()) {
        Logger.log("PERSONAL_SECURITY", 5, logTag + "Internet not present.");
        UiHelpers.showCenteredToast(context.getString(R.string.phone_lbl_ps_internet_not_present), 0);
      }
      else if (hasOauthToken()) {
        // With a token already stored, fetchAccessToken(null) skips the request-token thread.
        fetchAccessToken(null);
      } else {
        signInThread = new RequestTokenThread(this);
        signInThread.start();
      }
    }
  }

  public final boolean handleOAuthIntent(Intent intent)
  {
    Uri uri = intent.getData();
    // Only callback URIs with this prefix and an oauth_verifier parameter are consumed. Clearing
    // the intent's data means that handling the same intent again returns false.
    if ((uri != null) && (uri.toString().startsWith("oauth://QhEmergencyAlert"))) {
      String oauthVerifier = uri.getQueryParameter("oauth_verifier");
      if (oauthVerifier != null) {
        intent.setData(null);
        fetchAccessToken(oauthVerifier);
        return true;
      }
    }
    return false;
  }

  // Without a verifier, an already stored token is reused instead of requesting a new one.
  private void fetchAccessToken(String oauthVerifier) {
    if (!loggedIn)
      if (!ResultCodes.isNetworkAvailable()) {
        UiHelpers.showCenteredToast(context.getString(R.string.phone_lbl_ps_internet_not_present), 0);
      }
      else if ((oauthVerifier != null) || (!hasOauthToken()))
      {
        accessTokenThread = new AccessTokenThread(this, oauthVerifier);
        accessTokenThread.start();
      }
      else {
        setTwitterSetup(true);
        restoreSession();
      }
  }

  /**
   * The stored OAuth token is kept, so a later signIn can reuse it without requesting a new token.
   */
  public final void logout()
  {
    setTwitterSetup(false);
    notifyLoginState(false);
    pendingMessage = null;
  }

  /**
   * When not logged in, the status text is dropped rather than queued, and only a session restore
   * is attempted.
   */
  public final void postStatus(String status)
  {
    if (!loggedIn) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Not logged into twitter.");
      restoreSession();
    }
    else {
      statusThread = new StatusUpdateThread(this, status);
      statusThread.start();
    }
  }

  public final void addStatusListener(LoginListener listener)
  {
    statusListeners.add(new WeakReference<LoginListener>(listener));
  }

  /**
   * Removes only the first entry whose referent is the same object, compared by identity and not
   * equals, so a listener added twice leaves one entry behind; any exception is swallowed.
   */
  public final void removeStatusListener(LoginListener listener)
  {
    try {
      Iterator<WeakReference<LoginListener>> iterator = statusListeners.iterator();
      WeakReference<LoginListener> ref;
      do {
        if (!iterator.hasNext()) return;
        ref = iterator.next(); } while (ref.get() != listener);
      ref.clear();
      statusListeners.remove(ref);
    }
    catch (Exception exception) {
    }
  }

  public final void addLoginListener(LoginListener listener) {
    loginListeners.add(new WeakReference<LoginListener>(listener));
  }

  /**
   * Uses the same first-match, identity-based removal as removeStatusListener.
   */
  public final void removeLoginListener(LoginListener listener)
  {
    try {
      Iterator<WeakReference<LoginListener>> iterator = loginListeners.iterator();
      WeakReference<LoginListener> ref;
      do {
        if (!iterator.hasNext()) return;
        ref = iterator.next(); } while (ref.get() != listener);
      ref.clear();
      loginListeners.remove(ref);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Does nothing unless setup was flagged, and it will not start a new login thread while the
   * previous one is still alive.
   */
  final void restoreSession()
  {
    if (isTwitterSetup()) { if (!ResultCodes.isNetworkAvailable())
        Logger.log("PERSONAL_SECURITY", 1, logTag + "Trying to log into twitter: no internet");
      else
        if ((loginThread == null) || (!loginThread.isAlive()))
        {
          loginThread = new TwitterLoginThread(this);
          loginThread.start();
        }
    }
  }

  /**
   * Delivery is asynchronous, so the notifier runs later on the main thread and not before this
   * method returns.
   */
  void notifyLoginState(boolean isLoggedIn)
  {
    if (mainHandler == null) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Cannot call callbacks. Handler not initialized");
    }
    else
      mainHandler.post(new LoginStateNotifier(this, isLoggedIn));
  }

  // Logs the result of a status update and passes it on to the listeners on the main thread.
  final void onStatusUpdated(boolean success, Exception error)
  {
    if (!success) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Twitter status update failed", error);
    } else {
      Logger.log("PERSONAL_SECURITY", 1, logTag + "Twitter status updated Successfully");
    }
    if (mainHandler == null) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Cannot call callbacks. Handler not initialized");
    } else {
      mainHandler.post(new TwitterStatusNotifier(this, success, error));
    }
  }

  static void displayToast(String message, int duration)
  {
    UiHelpers.showCenteredToast(message, duration);
  }

  final void clearOauthToken()
  {
    // Storing null with putString removes the key, so hasOauthToken returns false afterwards.
    savePreference("oauth_token", null);
  }

  final void savePreference(String key,String value) {
    SharedPreferences prefs = context.getSharedPreferences("twitter_shared_prefs", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    // commit writes the change synchronously on the calling thread.
    editor.commit();
  }

  final String loadPreference(String key)
  {
    // Returns null when the key was never saved or has been cleared.
    return context.getSharedPreferences("twitter_shared_prefs", 0).getString(key, null);
  }

  /**
   * Lets worker threads show a toast by posting a ToastNotifier to the main thread.
   */
  final void showToast(String message)
  {
    if (mainHandler == null) {
      Logger.log("PERSONAL_SECURITY", 5, logTag + "Cannot show Toast. Handler not initialized");
    } else {
      mainHandler.post(new ToastNotifier(this, message));
    }
  }
}
