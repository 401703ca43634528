/*
 * Applies Facebook session state changes to FacebookManager. An opened session is stored, and it
 * marks the user logged in only when it has publish permission; without that permission the flag
 * is left as it was. Any other state logs out and drops the session.
 */
package com.bratavio.platform.personalsecurity;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback2
  implements Session.StatusCallback
{
  final FacebookManager facebook;

  FacebookSessionCallback2(FacebookManager facebook1)
  {
    facebook = facebook1;
  }

  @Override
  public final void call(Session session, SessionState state, Exception exception)
  {
 if (state.isOpened()) {
      facebook.session = session;
      if (FacebookManager.hasPublishPermission(facebook.session))
        facebook.setLoggedIn(true);
    }
    else
    {
      facebook.setLoggedIn(false);
      facebook.session = null;
    }
  }
}
