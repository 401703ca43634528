// Stand-in for the news client library (com.bratavio.messenger), which reads the news files that
// the news server publishes; neither the library nor the server is part of this build. It behaves
// as a client with no news source: nothing to download, no update, no news. Every call leaves a
// status with code 0 (not done) and a description saying so.
package com.bratavio.messenger;

public class Messenger {

    public Messenger(String newsDir, String engineDir, MessengerStatus status) {
        notAvailable(status);
    }

    public String[] getFileNamesToDownload(State state, MessengerStatus status) {
        notAvailable(status);
        return null;
    }

    public boolean isNewsUpdateAvailable(State state, MessengerStatus status) {
        notAvailable(status);
        return false;
    }

    public boolean updateNews(State state, MessengerStatus status) {
        notAvailable(status);
        return false;
    }

    public News getNews(MessengerStatus status) {
        notAvailable(status);
        return null;
    }

    public News[] getNewsList(MessengerStatus status) {
        notAvailable(status);
        return new News[0];
    }

    public String getShowAllLink(MessengerStatus status) {
        notAvailable(status);
        return null;
    }

    public boolean removeAllOldNews(MessengerStatus status) {
        notAvailable(status);
        return false;
    }

    private static void notAvailable(MessengerStatus status) {
        if (status != null) {
            status.code = 0;
            status.description = "No news source in this build";
        }
    }
}
