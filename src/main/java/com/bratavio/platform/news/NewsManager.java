/*
 * Keeps the app's news content in a local "news" directory and drives a Messenger object that
 * decides which files are needed, applies news updates and returns the current news. A
 * network-change event (id 35) leads to checkAndDownloadNews. That method asks the messenger for
 * file names, fetches each one through downloadFiles (reachability probe, download, path-checked
 * write), applies the update through updateNewsList and records a NewsItem in NewsStore. It then
 * loads the news and notifies listeners. initNewsFiles seeds the directory from bundled assets.
 * All state is static and shared: messenger, state, status, news and newsList, with status
 * replaced by a fresh MessengerStatus before most Messenger calls.
 */
package com.bratavio.platform.news;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratavio.messenger.Messenger;
import com.bratavio.messenger.MessengerStatus;
import com.bratavio.messenger.MessengerStatusCode;
import com.bratavio.messenger.News;
import com.bratavio.messenger.State;
import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageListener;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.PathUtils;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.notification.UpdateEngine;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The instance holds no fields of its own; every field is static, so every caller shares one
 * Messenger, State and status.
 */
public final class NewsManager implements MessengerStatusCode, MessageHandler, MessageListener
{
    /**
     * Root for seeded and downloaded news files; writeNewsFile compares canonical paths against
     * this directory.
     */
    private static final String newsDir = PathUtils.join(AppInfo.getAppRootDir(), "news");
    private static NewsManager instance = null;
    /**
     * When true, checkAndDownloadNews loads and publishes news even if no update was applied, and
     * initNewsFiles loads default news; both clear it. It is package-private, so other classes in
     * the package can set it.
     */
    static boolean newsUpdatePending = false;
    /**
     * History cap: when both the messenger's list and the stored history hold at least this many
     * entries, the oldest history entry (index 0) is dropped before another is added.
     */
    private static int maxNewsCount = 10;

    private static Messenger messenger;

    /**
     * Out-parameter for Messenger calls; a new object is created before each call so a code left
     * by an earlier call is not read as the result of a later one.
     */
    private static MessengerStatus status = null;
    private static State state;
    private static News[] newsList;
    private static News news;

    private NewsManager()
    {
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
    }

    /**
     * Only id 35 is handled; every id, handled or not, returns 2. Example: with a check interval
     * of 3,600,000 ms, a last retry 4,000,000 ms ago triggers a check, while one 1,000,000 ms ago
     * does nothing.
     */
    @Override
    public final int onEvent(int msgId, Object senderData)
    {
        switch (msgId) {
            case 35:
            {
                Logger.log("MESSENGER", 3, "Network Changed");

                // The check is attempted only while ResultCodes reports 0.
                if (ResultCodes.getResultCode() == 0) {
                    UpdateEngine engine = UpdateEngine.getInstance();
                    long lastRetryInterval = System.currentTimeMillis()
                            - engine.getLastRetryTime();

                    if (lastRetryInterval > engine.getCheckInterval()) {
                        checkAndDownloadNews();
                        break;
                    } else {
                        break;
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Returns null if any download fails, or when no update was applied and no update is pending.
     * Otherwise returns whatever messenger.getNews yields, which can itself be null.
     */
    static News checkAndDownloadNews()
    {
        Logger.log("MESSENGER", 3, "Checking whether any news update is available.");

        // A new State and Messenger are built on every call, replacing any instance cached by
        // getMessenger.
        state = new State();
        status = new MessengerStatus();

        // Engine files are prepared before the Messenger is given the engine directory.
        ScanEngine.prepareEngineFiles();
        messenger = new Messenger(newsDir, ScanEngine.getEngineDir(), status);

        Logger.log(
                "MESSENGER",
                1,
                "MessengerStatusCode : " + status.code
                        + "Description : " + status.description);

        status = new MessengerStatus();

        boolean hasToUpdate = false;
        String[] filesToDownload = null;

        // The first pass fetches whatever the messenger lists before isNewsUpdateAvailable is
        // asked. A null list only logs and continues, while a failed download returns null at
        // once.
        filesToDownload = messenger.getFileNamesToDownload(
                state, status);

        if (filesToDownload == null) {
            Logger.log("MESSENGER", 5,
                    "No files found to be downloaded");
        } else {
            boolean downloadSucceeded = downloadFiles(filesToDownload);
            if (!downloadSucceeded){
                Logger.log("MESSENGER", 5,
                        "Downloading messenger files failed.");
                return null;
            }
        }

        status = new MessengerStatus();

        if (messenger.isNewsUpdateAvailable(state, status)) {
            Logger.log("MESSENGER", 3, "News update is available.");
            status = new MessengerStatus();

            // Once an update is reported, the file list is requested again with the same State and
            // may name further files.
            filesToDownload = messenger.getFileNamesToDownload(
                    state, status);

            Logger.log(
                    "MESSENGER",
                    1,
                    "MessengerStatusCode : " + status.code
                            + "Description : " + status.description);

            if (filesToDownload == null) {
                Logger.log("MESSENGER", 5,
                        "No files found to be downloaded");
            } else {
                boolean downloadSucceeded = downloadFiles(filesToDownload);
                if (!downloadSucceeded){
                    Logger.log("MESSENGER", 5,
                            "Downloading messenger files failed.");
                    return null;
                }
            }

            Logger.log(
                    "MESSENGER",
                    1,
                    "MessengerStatusCode : " + status.code
                            + "Description : " + status.description);

            // upgrades the stored list of news
            hasToUpdate = updateNewsList();
            if (!hasToUpdate) {
                Logger.log("MESSENGER", 5, "Failed to update new available news.");
            } else {
                // History is touched only when the messenger reports at least one news entry.
                News[] newsListx = NewsManager.getInstance().getNewsList2();
                if(newsListx != null && newsListx.length > 0)
                {
                    NewsStore newshistory = NewsStore.getInstance();
                    ArrayList<NewsItem> historyList = newshistory.items;

                    if (historyList != null) {
                        // Example with maxNewsCount 10: a list of 12 and a history of 10 drops the
                        // oldest entry, so the history is back at 10 after the add. A history of 9
                        // is not trimmed and grows to 10.
                        if (newsListx.length >= maxNewsCount && historyList.size() >= maxNewsCount) {
                            historyList.remove(0);
                        }
                    } else {
                        // If the store has no list yet, a new one is built here and handed to
                        // saveItems.
                        historyList = new ArrayList<NewsItem>();
                    }

                    NewsItem item = new NewsItem();
                    item.visited = false;
                    // getNews2 queries the messenger again and overwrites the shared news field;
                    // the item's timestamp is that news item's date in milliseconds.
                    item.timestamp = NewsManager.getInstance().getNews2().getNewsDate().getTimeInMillis();

                    historyList.add(item);
                    newshistory.saveItems(historyList);
                }
            }
        }
        else {
            Logger.log("MESSENGER", 3, "No news update available.");
        }

        // Only hasToUpdate false with newsUpdatePending false returns null here; an applied update
        // or a pending flag both lead to loading news.
        if(!hasToUpdate && !newsUpdatePending)
        {
            return null;
        }
        else
        {
            // The flag is cleared before loading so a later call does not reload because of the
            // same request.
            newsUpdatePending = false;
            status = new MessengerStatus();
            news = messenger.getNews(status);

            Logger.log(
                    "MESSENGER",
                    1,
                    "MessengerStatusCode : " + status.code
                            + "Description : " + status.description);

            // Status code 1 is only logged as success; other codes still let a non-null news
            // result be published below.
            if (status.code == 1) {
                Logger.log("MESSENGER", 3,
                        "News downloaded successfully");
            }

            // Listeners get id 45 before the refresher runs. An exception from either is logged
            // and swallowed, and news is still returned.
            try {
                if (news != null)
                {
                    NewsModule.getInstance().notifyListeners(
                            45, null);
                    NewsRefresher refresher = new NewsRefresher();
                    refresher.refresh();
                }
            }catch (Exception e) {
                Logger.log("GENERAL", 5,
                        " ", e);    }
        }

        return news;
    }



    /**
     * Copies every entry listed under the "news" asset folder into the news directory. On
     * device-two builds it then builds the messenger and, if an update is pending, loads and
     * publishes news.
     */
    static void initNewsFiles ()
    {

        final AssetManager assetManager = BrataVioApp.getInstance().getContext().getAssets();
        File newsDirFile = new File(newsDir);
        String[] newsListx = null;

        // mkdir creates only the last path component, so the app root directory must already
        // exist.
        if (!newsDirFile.exists()) {

            newsDirFile.mkdir();
        }

        try {
            newsListx = assetManager.list("news");
        } catch (final IOException e) {
            Logger.log("MESSENGER", 5, e.getMessage(),
                    e);
        }

        // Each asset is copied on its own; a failure is logged and the loop moves on to the next
        // name.
        for (int i = 0; i < newsListx.length; i++) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Names come from the plain "news" asset folder, but each file is opened through
                // its localized asset path.
                inputStream = assetManager
                        .open(AppResources.getLocalizedAssetPath("news" + File.separator + newsListx[i]));
                String filePath = newsDir + newsListx[i];
                outputStream = new FileOutputStream(filePath);

                copyStream(inputStream, outputStream);
                outputStream.flush();

                // The finally block closes both streams again on every path, which covers a copy
                // that throws before these lines run.
                outputStream.close();
                inputStream.close();

            } catch (final Exception e) {
                Logger.log("MESSENGER", 5, e.getMessage(), e);
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
        }


        // The messenger setup below runs only on device-two builds.
        if(BuildSettings.isBuildDeviceTwo()){

            Logger.log("MESSENGER", 3, "Checking whether any news update is available.");

            state = new State();
            status = new MessengerStatus();
            ScanEngine.prepareEngineFiles();
            messenger = new Messenger(newsDir, ScanEngine.getEngineDir(), status);

            Logger.log(
                    "MESSENGER",
                    1,
                    "MessengerStatusCode : " + status.code
                            + "Description : " + status.description);

            status = new MessengerStatus();

            // Without a pending update, the messenger is built but no news is loaded.
            if(newsUpdatePending)
            {
                newsUpdatePending = false;
                status = new MessengerStatus();
                news = messenger.getNews(status);

                Logger.log(
                        "MESSENGER",
                        1,
                        "MessengerStatusCode : " + status.code
                                + "Description : " + status.description);

                if (status.code == 1) {
                    Logger.log("MESSENGER", 3,
                            "Default News shown successfully");
                }

                try {
                    if (news != null) {
                        NewsModule.getInstance().notifyListeners(
                                45, null);
                        NewsRefresher refresher = new NewsRefresher();
                        // Refresh is skipped when an update is pending again.
                        if(!newsUpdatePending)
                            refresher.refresh();
                    }
                }catch (Exception e) {
                    Logger.log("GENERAL", 5,
                            " ", e);    }
            }
        }


    }

    static NewsManager getInstance ()
    {
        if (instance == null) {
            instance = new NewsManager();
        }

        return instance;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. A
     * 2500-byte asset is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the
     * caller owns them.
     */
    private static void copyStream (
            final InputStream inputStream,
            final OutputStream outputStream)
            throws IOException
    {
        final byte[] buffer = new byte[1024];
        int bufferLength = 0;

        while ((bufferLength = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bufferLength);
        }
    }

    /**
     * A null argument is ignored, and an IOException is logged rather than rethrown, so a finally
     * block using this cannot hide an earlier exception.
     */
    private static void closeQuietly(final Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                Logger.log("MESSENGER", 5, e.getMessage(), e);
            }
        }
    }

    /**
     * Each file is tried against every base URL in order until one is reachable, returns non-null
     * data and is written. The first file that fails on all URLs stops the loop and the method
     * returns false. A null or empty list also counts as failure.
     */
    private static boolean downloadFiles(String[] filesToDownload) {
        boolean downloadSucceeded = true;

        try {
            if (filesToDownload != null && filesToDownload.length > 0) {
                LinkInfo linkInfo;

                // Non-English default locales use "locale-<language>/engine/" under the app root
                // as the LinkInfo source; for example "de" gives root + "locale-de/engine/".
                // English uses the engine directory.
                final String language = Locale.getDefault()
                        .getLanguage();

                if (language != null
                        && !language
                        .equals(Locale.ENGLISH.getLanguage())) {
                    String mettername = "locale" + "-" + language;

                    final String messageUrl = AppInfo.getAppRootDir() + mettername + "/" + "engine/";
                    Logger.log("MESSENGER", 5,
                            "messageUrl " + messageUrl);
                    linkInfo = new LinkInfo(messageUrl);
                } else {
                    ScanEngine.prepareEngineFiles();
                    linkInfo = new LinkInfo(ScanEngine.getEngineDir());
                }

                // Each file name is appended directly onto each base URL, with no separator added.
                final String[] messengerUrls = linkInfo.GetMessengerUrl();
                boolean pass;
                if (messengerUrls != null && messengerUrls.length > 0) {
                    final ResultCodes download = new ResultCodes();

                    // Example with files [a, b] and URLs [u1, u2]: a fails on u1 but succeeds on
                    // u2; b fails on both, so the loop stops with false. File a stays written on
                    // disk.
                    for (int index = 0; index < filesToDownload.length; index++) {
                        pass = false;

                        for (int urlIndex = 0; urlIndex < messengerUrls.length; urlIndex++) {

                            try {
                                final String fileUrl = messengerUrls[urlIndex]
                                        + filesToDownload[index];

                                Logger.log("MESSENGER", 5,
                                        "URL " + fileUrl + " is  reachable.");

                                // The probe is a separate HTTP request made before the download
                                // request to the same URL.
                                boolean isConnected = isUrlReachable(fileUrl);

                                if (!isConnected){
                                    Logger.log("MESSENGER", 5,
                                            "URL " + fileUrl + " is not reachable.");
                                }

                                else {
                                    final byte[] downloadedData = download
                                            .download(fileUrl);
                                    if (downloadedData != null) {
                                        // The name is wrapped in a one-element array because
                                        // writeNewsFile reads only index 0.
                                        boolean isValidContent = writeNewsFile(downloadedData, new String[] { filesToDownload[index] });

                                        if (isValidContent) {
                                            pass = true;
                                            break;
                                        }
                                    }
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                Logger.log("MESSENGER", 5,
                                        " ",
                                        e);
                            }
                        }
                        if (!pass) {
                            Logger.log("MESSENGER", 5,
                                    "Downloading file " + filesToDownload[index]
                                            + " failed.");
                            downloadSucceeded = false;
                            break;
                        }
                    }
                } else {
                    Logger.log("MESSENGER", 5,
                            "LinkInfo.getMessengerUrls returned no valid links.");
                    downloadSucceeded = false;
                }
            } else {
                Logger.log("MESSENGER", 5,
                        "No messenger files to download.");
                downloadSucceeded = false;
            }
        } catch (final Exception e) {
            Logger.log("MESSENGER", 5,
                    " ",
                    e);
            downloadSucceeded = false;
        }

        if(downloadSucceeded) {
            Logger.log("MESSENGER", 3, "Downloading all files succeeded.");
        }

        return downloadSucceeded;
    }



    /**
     * Builds the target path under newsDir and refuses it unless its canonical path starts with
     * the directory's canonical path plus a separator. A name such as "../x" resolves outside the
     * directory and returns false without writing.
     */
    private static boolean writeNewsFile(byte[] dataToWrite, String[] filesToDownload) {
        boolean isFileWritten = false;

        final String dataFilePath = newsDir + File.separator + filesToDownload[0];
        File dataFile = new File(dataFilePath);
        try {
            final String basePath = new File(newsDir).getCanonicalPath() + File.separator;
            if (!dataFile.getCanonicalPath().startsWith(basePath)) {
                Logger.log("MESSENGER", 5,
                        "News file path is outside the news directory: " + filesToDownload[0]);
                return false;
            }
            isFileWritten = writeFile(dataFile, dataToWrite);
        } catch (Exception e) {
            Logger.log("MESSENGER", 5,
                    " ",
                    e);
        }
        return isFileWritten;
    }

    /**
     * Opens with append false, so an existing file is truncated. Returns true only if both the
     * write and the close succeed; any failure is logged and gives false.
     */
    private static boolean writeFile(File file, byte[] data) {
        boolean isWritten = false;
        FileOutputStream fileOutput = null;

        try {
            fileOutput = new FileOutputStream(file, false);
            fileOutput.write(data);
            fileOutput.close();

            isWritten = true;
        } catch (Exception e) {
            isWritten = false;
            Logger.log(
                    "MESSENGER",
                    5,
                    "Error in writing news file to news directory.", e);
        } finally {
            closeQuietly(fileOutput);
        }

        return isWritten;
    }

    /**
     * Uses the static messenger directly rather than getMessenger, so a Messenger must already
     * exist before this is called. The shared State is passed to updateNews.
     */
    private static boolean updateNewsList()
    {
        status = new MessengerStatus();
        boolean result = messenger.updateNews(state, status);

        Logger.log(
                "MESSENGER",
                1,
                "MessengerStatusCode : " + status.code
                        + "Description : " + status.description);

        return result;
    }

    /**
     * Builds a Messenger and a new State only when none exists and reuses the existing one
     * otherwise. status is reset on every call.
     */
    private static Messenger getMessenger()
    {
        status = new MessengerStatus();

        if(messenger == null)
        {
            state = new State();

            ScanEngine.prepareEngineFiles();
            messenger = new Messenger(newsDir, ScanEngine.getEngineDir(), status);

            Logger.log(
                    "MESSENGER",
                    1,
                    "MessengerStatusCode : " + status.code
                            + "Description : " + status.description);

            status = new MessengerStatus();
        }

        return messenger;
    }

    /**
     * Overwrites the shared news field on each call, and leaves status fresh afterwards.
     */
    public static News getNews2(){
        status = new MessengerStatus();
        news = getMessenger().getNews(status);

        status = new MessengerStatus();

        return news;
    }

    /**
     * With no connected active network it returns false without making a request. Otherwise it
     * sends a request with a 30,000 ms connect timeout and "Connection: close", and returns true
     * only for HTTP 200; any other final code or an IOException gives false.
     */
    private static boolean isUrlReachable(final String urlString) {
        boolean networkConnected;

        final ConnectivityManager connectivityManager = (ConnectivityManager) BrataVioApp
                .getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        networkConnected = (activeNetworkInfo != null && activeNetworkInfo
                .isConnected());

        if (networkConnected) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) (new URL(
                        urlString)).openConnection();

                connection.setRequestProperty("User-Agent",
                        "Android Application");

                connection.setRequestProperty("Connection", "close");

                connection.setConnectTimeout(1000 * 30);

                connection.connect();

                int code = connection.getResponseCode();

                networkConnected = (code == HttpURLConnection.HTTP_OK);
            } catch (final IOException e) {
                networkConnected = false;
                Logger.log("MESSENGER", 5,
                        "QhMessanger: ", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return networkConnected;
    }

    /**
     * Overwrites the shared newsList field with the messenger's current list.
     */
    public static News[] getNewsList2()
    {
        status = new MessengerStatus();
        newsList = getMessenger().getNewsList(status);

        status = new MessengerStatus();

        return newsList;
    }

    public static String getShowAllLinkUrl(){
        // Passes the current shared status object without replacing it first.
        return getMessenger().getShowAllLink(status);
    }

    /**
     * Starts from a new State, applies the news update, and on success rebuilds the stored history
     * as a single item carrying isVisited.
     */
    public static void refreshNews(boolean isVisited)
    {
        state = new State();

        if (!updateNewsList())
        {
            Logger.log("MESSENGER", 5, "Failed to upgrade news list.");
        }
        else
        {
            News[] newsList = getInstance().getNewsList2();
            if(newsList != null && newsList.length > 0)
            {
                // Same trim as in checkAndDownloadNews: the oldest entry is dropped when both the
                // list and the history are at the cap.
                ArrayList<NewsItem> historyList = NewsStore.getInstance().items;

                if(historyList != null) {
                    if(newsList.length >= maxNewsCount && historyList.size() >= maxNewsCount){
                        historyList.remove(0);
                    }

                    // On builds where isBuildTypeTwo is false the method returns here, so the
                    // store's list keeps only the trim above and saveItems is not called.
                    if(!BuildSettings.isBuildTypeTwo())
                        return;

                    status = new MessengerStatus();

                    // Type-two builds remove all old news, update again and reload the list; an
                    // empty or null result returns without saving history.
                    boolean isremoved = messenger.removeAllOldNews(status);
                    Logger.log(
                            "MESSENGER",
                            1,
                            "MessengerStatusCode : " + status.code
                                    + "Description : " + status.description);

                    if(!isremoved)
                    {
                        Logger.log("MESSENGER", 5, "Failed to remove old news.");
                    }

                    if (!updateNewsList())
                    {
                        Logger.log("MESSENGER", 5, "Failed to upgrade news list.");
                    }

                    News[] newsListallnew = getInstance().getNewsList2();
                    if(newsListallnew == null || newsListallnew.length <= 0)
                    {
                        return;
                    }
                }

                // The history is cleared rather than appended to, so after this the store holds
                // exactly one item.
                NewsStore newshistory = NewsStore.getInstance();
                historyList = newshistory.items;

                if(historyList != null) {
                    historyList.clear();
                }
                else{
                    historyList = new ArrayList<NewsItem>();
                }

                NewsItem item = new NewsItem();
                item.visited = isVisited;
                // The timestamp comes from the current news item's date, fetched again through
                // getNews2.
                item.timestamp = NewsManager.getInstance().getNews2().getNewsDate().getTimeInMillis();

                historyList.add(item);
                newshistory.saveItems(historyList);
            }
        }
    }
}
