// Stand-in for the Facebook Android SDK 3.x class com.facebook.Request (with Request.Callback and
// Request.GraphUserCallback). Nothing is sent: no session opens in this build, so each executed
// request answers its callback on the main thread with a Response whose error says so.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final Callback callback;
    private final GraphUserCallback userCallback;

    private Request(Session session, Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, callback, null);
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        final List<Request> batch = new ArrayList<Request>();
        if (requests != null) {
            batch.addAll(Arrays.asList(requests));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : batch) {
                    if (request != null) {
                        request.complete();
                    }
                }
            }
        });
    }

    public final void executeAsync() {
        executeBatchAsync(this);
    }

    /** Hands the failure to whichever callback this request has. */
    private void complete() {
        String message = (session == null || !session.isOpened())
                ? "No open Facebook session: " + Session.NO_SERVICE
                : Session.NO_SERVICE;
        Response response = new Response(this,
                new FacebookRequestError(FacebookRequestError.INVALID_ERROR_CODE, message));
        if (callback != null) {
            callback.onCompleted(response);
        }
        if (userCallback != null) {
            userCallback.onCompleted(null, response);
        }
    }
}
