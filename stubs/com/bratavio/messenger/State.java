// Stand-in for the news client library's update state (com.bratavio.messenger); see Messenger.
package com.bratavio.messenger;

public class State {
}
