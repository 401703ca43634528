/*
 * Runs the logcat command as a child process and turns its tag-format output into LogEntry
 * objects. Every read starts a process through startProcess, which builds the command line from
 * the stored filter spec and optional buffer. dump collects a finished snapshot into a list, while
 * follow blocks and passes live lines to the listener until the stream ends. The process and
 * reader fields are changed under the instance lock, and stop can be called from another thread to
 * destroy the process and close the reader, which ends a running dump or follow.
 */
package com.bratavio.platform.utils.logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LogcatReader implements LogcatConstants {
    
    private LogListener listener;
    
    private Process process;
    
    private BufferedReader reader;
    
    /**
     * Log buffer name passed with -b, and when null, as with the TAG default, no -b option is
     * added.
     */
    private String buffer;
    
    private String filterSpec;
    
    /**
     * Error-stream text that was already available right after the latest process start, replaced
     * on each start.
     */
    private String errorOutput;
    
    public LogcatReader() {
      this("*");
    }
    
    public LogcatReader(String level) {
      this(level, TAG);
    }
    
    private LogcatReader(String level, String buffer) {
      // A single level becomes a full filter spec, so the default "*" gives "*:V".
      filterSpec = level + ":V";
      this.buffer = buffer;
    }
    
    public LogcatReader(String[] filters) {
      this(filters, TAG);
    }
    
    public LogcatReader(String[] filters, String buffer) {

      // Null and empty filters are skipped and the rest are joined with single spaces, so {"A:I",
      // "", "B:D"} gives "A:I B:D".
      final StringBuffer sb = new StringBuffer(filters.length * 16);
      for (int i = 0, N = filters.length; i < N; i++) {
        final String filter = filters[i];
        if (filter != null && filter.length() > 0) {
          if (sb.length() > 0) {
            sb.append(' ');
          }
          sb.append(filter);
        }
      }
      
      this.filterSpec = sb.toString();
      this.buffer = buffer;
    }

    public final void setListener(LogListener listener) {
      this.listener = listener;
    }
    
    public final void clear() {
      // Runs logcat -c through the same command builder, so the buffer and filter options are
      // appended as well.
      startProcess(new String[]{ "-c" });
    }
    
    public final List<LogEntry> dump() throws LogcatException {
      final BufferedReader dumpReader;
      final Process dumpProcess;
      // Any previous process is stopped and the new one is published under the lock. Its
      // references are then kept in locals, so reading happens outside the lock and stop can still
      // run meanwhile.
      synchronized (this) {
        if (process != null) {
          stop();
        }
        process = startProcess(new String[]{ "-d" });

        reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
        dumpReader = reader;
        dumpProcess = process;
      }
      
      // This returns once logcat -d ends its output or stop closes the reader, and the listener
      // also sees each entry as it is parsed.
      final List<LogEntry> entries = readEntries(dumpReader);
      
      try {
        dumpReader.close();
      } catch (IOException e) {
        // nothing to do
      }
      dumpProcess.destroy();
      
      return entries;
    }
    
    public final void follow() {
      final BufferedReader followReader;
      synchronized (this) {
        if (process != null) {
          stop();
        }
        process = startProcess();

        reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
        followReader = reader;
      }
      
      // This blocks the calling thread until the stream ends or stop closes the reader, and
      // entries reach only the listener.
      pumpEntries(followReader);
    }
    
    /**
     * The lock makes this exclusive with the setup steps in dump and follow, but not with their
     * reading loops.
     */
    public final synchronized void stop() {
      if (process != null) {
        process.destroy();
        try {
          reader.close();
        } catch (IOException e) {
          // nothing to do
        }
        reader = null;
        process = null;
      }
    }
    
    private Process startProcess(String... args) {
      
      try {
        // The capacity covers args plus seven fixed words: logcat, -v, tag, -b, buffer, -s and the
        // spec. With the default constructor, dump runs "logcat -d -v tag -s *:V".
        final List<String> commands = new ArrayList<String>(args.length + 7);

        commands.add("logcat");
        for (String arg : args) {
          commands.add(arg);
        }
        commands.add("-v");
        commands.add("tag");
        if (buffer != null) {
          commands.add("-b");
          commands.add(buffer);
        }
        commands.add("-s");
        commands.add(filterSpec);
        
        final Process result = new ProcessBuilder(commands).start();
        // A LogcatException from reading the error stream is rethrown unchanged, while a failure
        // from start is wrapped.
        errorOutput = readErrorOutput(result);
        
        return result;
      } catch (LogcatException e) {
        throw rethrow(e);
      } catch (Exception e) {
        throw rethrow(new LogcatException(e));
      }
    }
    
    private static String readErrorOutput(Process process) throws LogcatException {
      try {
        final InputStream errorStream = process.getErrorStream();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream), 8192);

        // Each read is gated by ready(), so this does not wait for logcat to write an error; it
        // returns an empty string when nothing has arrived yet.
        if (!reader.ready()) {
          return "";
        }
        
        String line = reader.readLine();
        if (line == null) {
          return "";
        }
        // available() only sizes the builder, and lines are joined with newlines.
        final StringBuilder sb = new StringBuilder(errorStream.available()).append(line);
        if (!reader.ready()) {
          return sb.toString();
        }
        
        line = reader.readLine();
        while (line != null) {
          sb.append('\n').append(line);
          line = reader.ready() ? reader.readLine() : null;
        }
        
        return sb.toString();
      } catch (IOException e) {
        throw new LogcatException(e);
      }
    }

    private static LogEntry parseLine(String line) {
      if (line == null) {
        return null;
      }
      
      try {
        if (line.length() <= 0) {
          return null;
        }
        // Expects the tag format "P/tag: message", so "W/Net: timeout" gives 'W', "Net" and
        // "timeout", with index 1 skipped as the slash.
        final char level = line.charAt(0);
        
        // A line without ": ", or with it before index 2 so that substring throws, yields null and
        // is skipped by callers.
        int n = line.indexOf(": ");
        if (n < 0) {
          return null;
        }
        final String tag = line.substring(2, n);
        final String message = line.substring(2 + n);
        
        return new LogEntry(level, tag, message);
      } catch (Exception e) {
        return null;
      }
    }
    
    private List<LogEntry> readEntries(BufferedReader reader) {
      final List<LogEntry> result = new LinkedList<LogEntry>();
      
      try {
        // Starting from an empty line makes the first parse return null. An IOException, for
        // example after stop closes the reader, ends the loop with what was gathered.
        String line = "";
        while (line != null) {
          final LogEntry entry = parseLine(line);
          if (entry != null) {
            result.add(entry);
            if (listener != null) {
              listener.onLogEntry(entry);
            }
          }
          line = reader.readLine();
        }
      } catch (IOException e) {
        // nothing to do
      }
      
      return result;
    }
    
    private void pumpEntries(BufferedReader reader) {
      try {
        String line = "";
        while (line != null) {
          final LogEntry entry = parseLine(line);

          if (entry != null && listener != null) {
            listener.onLogEntry(entry);
          }
          line = reader.readLine();
        }
      } catch (IOException e) {
        // nothing to do
      }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site. Callers write throw rethrow(...) so
      // that the compiler sees the path end.
      throw (T) thrown;
    }
}
