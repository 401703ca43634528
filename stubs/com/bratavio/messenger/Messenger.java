// Stand-in for the news client library (com.bratavio.messenger), which reads the news files that
// the news server publishes; the library is not part of this build. A small working client over one
// plain-text news file, NEWS_FILE: the app downloads it from the news server (LinkInfo's
// "<root>messenger/") into the news folder; the client compares it with the installed list
// (INSTALLED_FILE in the same folder), installs it when it holds newer news, and reads the news,
// the list and the "show all" link from the installed list. The file format, one entry a line:
//   showall: <link>                 the "show all news" link (optional, once)
//   date: yyyy-MM-dd HH:mm          starts a news message
//   message: <text>                 its text
//   link: <link>                    a link of it (one or more; the app opens the first)
// A message without date, text or link is not read. Status codes: 1 done, 0 not done.
package com.bratavio.messenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Messenger {

    public static final String NEWS_FILE = "news.txt";
    public static final String INSTALLED_FILE = "news_installed.txt";

    private final File downloaded;
    private final File installed;

    public Messenger(String newsDir, String engineDir, MessengerStatus status) {
        File dir = new File(newsDir);
        downloaded = new File(dir, NEWS_FILE);
        installed = new File(dir, INSTALLED_FILE);
        set(status, dir.isDirectory() || dir.mkdirs(), "News folder " + newsDir);
    }

    /** The file the app downloads from the news server: the news file. */
    public String[] getFileNamesToDownload(State state, MessengerStatus status) {
        set(status, true, "Download " + NEWS_FILE);
        return new String[] { NEWS_FILE };
    }

    /** True when the downloaded file's newest news is newer than the installed list's. */
    public boolean isNewsUpdateAvailable(State state, MessengerStatus status) {
        boolean newer = newest(read(downloaded)) > newest(read(installed));
        set(status, true, newer ? "Newer news downloaded" : "No newer news");
        return newer;
    }

    /** Installs the downloaded file when it is newer; true when the installed list holds news. */
    public boolean updateNews(State state, MessengerStatus status) {
        try {
            if (isNewsUpdateAvailable(state, status)) {
                copy(downloaded, installed);
            }
        } catch (IOException e) {
            set(status, false, e.toString());
            return false;
        }
        boolean hasNews = read(installed).size() > 0;
        set(status, hasNews, hasNews ? "News installed" : "No news installed");
        return hasNews;
    }

    /** The newest installed news, or null. */
    public News getNews(MessengerStatus status) {
        News newest = null;
        for (News news : read(installed)) {
            if (newest == null || news.getNewsDate().after(newest.getNewsDate())) {
                newest = news;
            }
        }
        set(status, newest != null, newest != null ? "News read" : "No news");
        return newest;
    }

    /** The installed news in the file's order. */
    public News[] getNewsList(MessengerStatus status) {
        List<News> list = read(installed);
        set(status, true, list.size() + " news");
        return list.toArray(new News[0]);
    }

    public String getShowAllLink(MessengerStatus status) {
        String link = null;
        for (String line : lines(installed)) {
            if (line.startsWith("showall:")) {
                link = line.substring(8).trim();
            }
        }
        set(status, link != null, link != null ? "Show-all link read" : "No show-all link");
        return link;
    }

    /** Clears the installed list. */
    public boolean removeAllOldNews(MessengerStatus status) {
        boolean removed = !installed.exists() || installed.delete();
        set(status, removed, removed ? "News removed" : "News not removed");
        return removed;
    }

    private static List<News> read(File file) {
        List<News> list = new ArrayList<News>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Calendar date = null;
        String message = null;
        List<String> links = new ArrayList<String>();
        List<String> lines = lines(file);
        lines.add("date:");
        for (String line : lines) {
            if (line.startsWith("date:")) {
                if (date != null && message != null && !links.isEmpty()) {
                    list.add(new News(message, links.toArray(new String[0]), date));
                }
                date = null;
                message = null;
                links = new ArrayList<String>();
                try {
                    date = Calendar.getInstance();
                    date.setTime(format.parse(line.substring(5).trim()));
                } catch (ParseException e) {
                    date = null;
                }
            } else if (line.startsWith("message:")) {
                message = line.substring(8).trim();
            } else if (line.startsWith("link:")) {
                links.add(line.substring(5).trim());
            }
        }
        return list;
    }

    private static List<String> lines(File file) {
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No file: no lines.
        }
        return lines;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to, false);
        try {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** The date of the newest news in the list, or -1 for none. */
    private static long newest(List<News> list) {
        long time = -1L;
        for (News news : list) {
            time = Math.max(time, news.getNewsDate().getTimeInMillis());
        }
        return time;
    }

    private static void set(MessengerStatus status, boolean done, String description) {
        if (status != null) {
            status.code = done ? 1 : 0;
            status.description = description;
        }
    }
}
