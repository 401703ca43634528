// Stand-in for the Facebook Android SDK 3.x interface com.facebook.model.GraphUser (the signed-in
// user as the Graph API describes it). No user is ever loaded in this build.
package com.facebook.model;

public interface GraphUser {
    String getName();
}
