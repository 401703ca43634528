// Stand-in for the news client library's status-code interface (com.bratavio.messenger); see
// Messenger. The code only implements it; no constant of it is read.
package com.bratavio.messenger;

public interface MessengerStatusCode {
}
