// Stand-in for the news client library's news message (com.bratavio.messenger); see Messenger,
// which reads one from each message of the news file.
package com.bratavio.messenger;

import java.util.Calendar;

public class News {
    private final String message;
    private final String[] messageLinks;
    private final Calendar newsDate;

    public News(String message, String[] messageLinks, Calendar newsDate) {
        this.message = message;
        this.messageLinks = messageLinks;
        this.newsDate = newsDate;
    }

    public String getMessage() {
        return message;
    }

    public String[] getMessageLinks() {
        return messageLinks;
    }

    public Calendar getNewsDate() {
        return newsDate;
    }
}
