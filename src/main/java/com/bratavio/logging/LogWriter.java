package com.bratavio.logging;

import com.bratavio.fileio.FileIO;

import java.util.Calendar;

/**
 * The LogWriter class is used to write logs into a file.
 *
 */
public final class LogWriter {

    /**
     * Constructor to set the directory and filename of log file.
     *
     * @param logDir Reference to log directory.
     * @param fileName Reference to log filename.
     */
    public LogWriter(String logDir, String fileName) {
        this.logDir = logDir;
        this.fileName = fileName;
    }

    /**
     * Writes logs into a file.
     *
     * @param data data to be wrote into a log file.
     */
    public final void writeLog(String data) {

        FileIO fileIO = null;
        StringBuffer buffer = new StringBuffer();

        Calendar cal = Calendar.getInstance();
        String timeStamp = new StringBuffer().append(String.valueOf(padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))))
                                             .append(":")
                                             .append(String.valueOf(padTwoDigits(cal.get(Calendar.MINUTE))))
                                             .append(":")
                                             .append(String.valueOf(padTwoDigits(cal.get(Calendar.SECOND))))
                                             .append(" ").toString();

        data = new StringBuffer().append(data).append("\r\n").toString();
        buffer = buffer.append(timeStamp).append(data);

        try {
            fileIO = new FileIO(new StringBuffer().append(logDir).append(fileName).toString(), 3);
            fileIO.WriteBytes((new String(buffer)).getBytes());
        } catch (Exception e) {
        } finally {
            if (fileIO != null) {
                fileIO.CloseFile();
            }
        }
    }

    /**
     * Pads zero at the beginning of the given integer.
     *
     * @param i Integer.
     * @return Returns the string representation of resized integer.
     */
    private static String padTwoDigits(int i) {
        StringBuffer buf = new StringBuffer();
        for (int n = 0; n < (2 - String.valueOf(i).length()); n++) {
            buf.append("0");
        }
        buf = buf.append(String.valueOf(i));
        return new String(buf);
    }
    /**
     * Reference to log file directory.
     */
    private String logDir;
    /**
     * Reference to log filename.
     */
    private String fileName;
}
