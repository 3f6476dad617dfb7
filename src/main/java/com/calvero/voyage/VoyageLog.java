/*
 * Writes timestamped log lines to one text file per log category in a voyage/log directory on
 * external storage, echoes them to logcat, and dumps stack traces to their own timestamped files.
 * One static writer per LogTypes category is opened lazily in append mode by writeLog and kept
 * open until close() releases them all. writeLog and close are synchronized on the class, so they
 * never interleave on these shared writers. Every error overload ends in error(String,String),
 * which feeds writeLog with ERRORLOG. The static initializer builds the HEADER banner once and
 * saves the previous default crash handler, which setExceptionHandler chains to.
 */
package com.calvero.voyage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoyageLog implements Constants {

    protected static final String CONTENT_TEXT = null;
    /**
     * Each category maps, inside writeLog, to one writer field and one file name, such as ERRORLOG
     * to errorOut and error.txt.
     */
    public enum LogTypes {TRACELOG, ERRORLOG, MEMORYLOG, MAPLOG, MARKETLOG, NETWORKLOG, MESSAGINGLOG};
    /**
     * Used both for the HEADER banner and for each line's prefix; Locale.US keeps the output
     * independent of the device language.
     */
    private static final String FMT_TIMESTAMP = "yyyy/MM/dd HH:mm:ss Z";
    private static final String HEADER;
    /**
     * Writer for trace.txt; like the other writers it is null until the first write of its
     * category and is set back to null by close(), so the next write reopens the file.
     */
    private static FileWriter out;
    private static FileWriter errorOut;
    private static FileWriter mapOut;
    private static FileWriter marketOut;
    private static FileWriter networkOut;
    private static FileWriter messagingOut;
    private static FileWriter memoryOut;
    /**
     * Saved at class initialization, which runs before the body of setExceptionHandler, so it
     * holds the handler that was installed before this class replaced it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    static {
        // Runs on the first use of VoyageLog, so Voyage.getContext() must already return a context
        // by then; the banner holds app name, package, version, build, model, device ID and the
        // time of class loading.
        HEADER = "**** App " + Voyage.getGlobalString(R.string.app_name) + "(" + Voyage.getPkgName() + ") version " + Voyage.getContext().getString(R.string.Version) + "." + Voyage.getVersionCode() + "\r\n Build:" + Build.DISPLAY + " Model:" + Build.MANUFACTURER + "," + Build.MODEL + " ID:" + Settings.Secure.getString(Voyage.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "\r\n" +
                (new SimpleDateFormat(FMT_TIMESTAMP, Locale.US)).format(new Date()) + "\r\n" + "****\r\n";
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Always returns null, so callers assign the result back to clear their field; exceptions from
     * close are swallowed.
     */
    private static FileWriter close(FileWriter w) {
        if (w != null) {
            try {
                w.close();
            } catch (Exception e) {
            }
            w = null;
        }
        return w;
    }

    /**
     * Closes every category writer, so each file reopens in append mode, with a fresh header, on
     * its next write.
     */
    public static synchronized void close() {
        out = close(out);
        errorOut = close(errorOut);
        memoryOut = close(memoryOut);
        mapOut = close(mapOut);
        marketOut = close(marketOut);
        networkOut = close(networkOut);
        messagingOut = close(messagingOut);
    }

    public static void memoryStats(String tag, String msg) {
    }

    public static void memory(String tag, String msg) {
    }

    /**
     * The mkdirs result is ignored; writeHeader checks that the directory exists before opening a
     * file in it.
     */
    private static File createLogDir() {
        File logDir = new File(Environment.getExternalStorageDirectory(), "/voyage/log/");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * Installs a process-wide handler; the context argument is not used by the code below.
     */
    public static void setExceptionHandler(Context c) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            // This just waits for an uncaught exception and dumps the trace
            public void uncaughtException(Thread staleThread, Throwable ex) {
                // Formats the trace, sends it through Voyage.email, and then writes it with HEADER
                // to a file named after the current epoch milliseconds.
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    String trace = sw.toString();
                    pw.close();

                    // Email the trace for submission
                    Voyage.email(new String[]{"info@app.example"}, "Unexpected error submission", trace);

                    // Dump to disc
                    String fileName = System.currentTimeMillis() + ".txt";
                    File f = new File(createLogDir(), fileName);
                    writeTrace(f, trace);
                } catch (Exception ex2) {
                    // If mailing or writing fails, the failure goes to error.txt instead, and the
                    // crash still reaches the saved handler below.
                    error("HPROF", "Unable to write dump file:" + ex2.getMessage());
                }

                // Pass on to default behavior
                defaultHandler.uncaughtException(staleThread, ex);
            }
        });
    }

    /**
     * Thread.dumpStack prints to System.err, so stderr is swapped for an in-memory stream while it
     * runs.
     */
    public static void stackTrace() {
        // redirect stderr
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        PrintStream old = System.err;
        System.setErr(ps);

        Thread.dumpStack();

        // flush
        ps.flush();
        // stderr is restored before the captured text is logged, so later stderr output reaches
        // the original stream again.
        System.setErr(old);
        trace("NULLALERT", baos.toString());
        ps.close();
    }

    private static void writeStackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String trace = sw.toString();
        pw.close();
        // The whole formatted trace goes to error.txt under the tag TRACE.
        error("TRACE", trace);
    }

    /**
     * Writes one complete file per call; FileWriter without the append flag truncates any existing
     * file of the same name.
     */
    private static void writeTrace(File f, String trace) {
        // flush & close
        try {
            FileWriter fw = new FileWriter(f);
            // This local out hides the static trace writer; the static field is not touched here.
            BufferedWriter out = new BufferedWriter(fw);

            // timestamp it
            out.write(HEADER);
            out.write(trace);

            out.flush();
            out.close();
        } catch (Exception e) {
            // A failure here is only printed to stderr and is not reported to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Opens a writer only when none is open, in append mode, and writes the header only at that
     * moment; if the directory is missing it returns null, and writeTrailer then skips the write.
     */
    private static FileWriter writeHeader(FileWriter out, String header, String fileName) throws IOException {
        if (out == null) {
            File dir = createLogDir();
            if (dir.exists()) {
                File file = new File(dir, fileName);
                out = new FileWriter(file, true);
                out.write(header);
                out.flush();
            }
        }

        return out;
    }

    private static void writeTrailer(FileWriter out, String text) throws IOException {
        if (out != null) {
            out.write(text);
            out.flush();
        }
    }

    /**
     * Builds a prefix such as "<timestamp> (1234,1) ERROR-X:" for pid 1234, thread 1 and tag
     * ERROR-X; the prefix plus HEADER becomes the header if the file must be opened, and the
     * prefix plus text plus CRLF is always appended.
     */
    private static synchronized void writeLog(String tag, String text, LogTypes logType) {
        try {
            StringBuffer buffer = new StringBuffer();
            SimpleDateFormat stamp = new SimpleDateFormat(FMT_TIMESTAMP, Locale.US);
            buffer.append(stamp.format(new Date()));
            buffer.append(" ");
            buffer.append("(");
            buffer.append(android.os.Process.myPid());
            buffer.append(",");
            buffer.append(Thread.currentThread().getId());
            buffer.append(") ");
            buffer.append(tag);
            buffer.append(":");
            // Taken before text is appended to the buffer, so the header holds only the prefix and
            // the banner.
            String header = buffer.toString() + HEADER;
            switch (logType) {
                case TRACELOG:
                    out = writeHeader(out, header, "trace.txt");
                    break;
                case ERRORLOG:
                    errorOut = writeHeader(errorOut, header, "error.txt");
                    break;
                case MAPLOG:
                    mapOut = writeHeader(mapOut, header, "map.txt");
                    break;
                case MARKETLOG:
                    marketOut = writeHeader(marketOut, header, "market.txt");
                    break;
                case NETWORKLOG:
                    networkOut = writeHeader(networkOut, header, "network.txt");
                    break;
                case MESSAGINGLOG:
                    messagingOut = writeHeader(messagingOut, header, "messaging.txt");
                    break;
                case MEMORYLOG:
                    memoryOut = writeHeader(memoryOut, header, "memory.txt");
                    break;
            }
            // Reuses the same buffer, so each entry is the prefix followed by the text.
            String trailer = buffer.append(text).append("\r\n").toString();
            switch (logType) {
                case TRACELOG:
                    writeTrailer(out, trailer);
                    break;
                case ERRORLOG:
                    writeTrailer(errorOut, trailer);
                    break;
                case MAPLOG:
                    writeTrailer(mapOut, trailer);
                    break;
                case MARKETLOG:
                    writeTrailer(marketOut, trailer);
                    break;
                case NETWORKLOG:
                    writeTrailer(networkOut, trailer);
                    break;
                case MESSAGINGLOG:
                    writeTrailer(messagingOut, trailer);
                    break;
                case MEMORYLOG:
                    writeTrailer(memoryOut, trailer);
                    break;
            }
        } catch (Exception ex2) {
            // Misc IO
            Log.v("VoyageLog.trace", ex2.getMessage());
        }

        // Runs even when the file write failed, so logcat still gets the line.
        Log.i(tag, ">*< " + text);
    }

    /**
     * A caller whose argument has the static type Exception binds to the more specific Exception
     * overload, which logs only the message; this overload, which also logs the full stack trace,
     * is reached only through a Throwable or Error type.
     */
    public static void error(String tag, Throwable ex) {
        error(tag, ex.getMessage());
        writeStackTrace(ex);
    }

    public static void trace(String tag, String text, LogTypes logType) {
    }

    public static void trace(String tag, String text) {
    }

    public static void trace(Class<?> c, String text, LogTypes logType) {
    }

    public static void trace(Class<?> c, String text) {
    }

    public static void trace(String tag, Exception ex) {
    }

    public static void error(String tag, Exception ex) {
        error(tag, ex.getMessage());
    }

    /**
     * The tag gets the prefix "ERROR-" in error.txt. Because writeLog also calls Log.i, each error
     * appears in logcat twice, once at info level and once at error level.
     */
    public static void error(String tag, String text) {
        writeLog("ERROR-" + tag, text, LogTypes.ERRORLOG);
        Log.e(tag, ">*< " + text);
    }

    public static void error(String tag, Exception ex, String text) {
        error(tag, text + ":" + ex.getMessage());
    }

    /**
     * Uses the class's simple name as the tag.
     */
    public static void error(Class<?> c, Exception ex, String text) {
        error(c.getSimpleName(), text + ":" + ex.getMessage());
    }

    public static void error(Class<?> c, String text) {
        error(c.getSimpleName(), text);
    }

    /**
     * Logs the trace to error.txt under STACK and also writes it to its own epoch-millisecond
     * file, which is returned to the caller.
     */
    public static File stacktrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String trace = sw.toString();
        pw.close();
        error("STACK", trace);

        // Dump to disc
        String fileName = System.currentTimeMillis() + ".txt";
        File file = new File(createLogDir(), fileName);
        writeTrace(file, trace);
        return file;
    }

    public static void stacktrace() {
        // A new Throwable records the caller's current stack without any error having been thrown.
        stacktrace(new Throwable());
    }
}
