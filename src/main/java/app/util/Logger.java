package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.belmevel.views.widgets.DialpadView;

public class Logger {

    /**
     * ログ出力ディレクトリ
     */
    private static final String LOG_DIRECTORY = Environment.getExternalStorageDirectory().toString()+"/AndroidCall";


    /**
     * Logged at debug level under DialpadView's tag.
     */
    public static void logAnimationDurationError(){
        log(DialpadView.TAG,"Attempted to get animation duration for invalid key button id.",LogLevel.DEBUG);
    }


    /**
     * Maps one-to-one onto Log.d, e, i, w and v.
     */
    private enum LogLevel {
        DEBUG,
        ERROR,
        INFORMATION,
        WARN,
        VERBOSE
    }

    /**
     * Method logs Errors to logcat and a file.
     *
     * @param where Method Name where exception occurred.
     * @param what  Error message to be logged.
     */
    public static void logError(String where, String what) {
        log(where, what, LogLevel.ERROR);
    }


    /**
     * Show error or information to logcat or saved to external file.
     *
     * @param where Debug message.
     * @param what  Exception message.
     * @param level LogLevel for logcat category and log file separation.
     */
    private static void log(String where, String what, LogLevel level) {
        if (level == LogLevel.DEBUG) {
            Log.d(where, what);
        } else if (level == LogLevel.ERROR) {
            Log.e(where, what);
        } else if (level == LogLevel.INFORMATION) {
            Log.i(where, what);
        } else if (level == LogLevel.WARN) {
            Log.w(where, what);
        } else if (level == LogLevel.VERBOSE) {
            Log.v(where, what);
        }

        // Logcat output always happens; the file copy happens only while fileLoggingEnabled is set.
        if (PhoneSearchConfig.fileLoggingEnabled) {
            // cleared while this entry is written, so errors logged below go to logcat alone and
            // don't recurse; set again once the write is done
            PhoneSearchConfig.fileLoggingEnabled = false;
            Calendar calendar = Calendar.getInstance();

            String logOutputPath, logOutputFileDate, logOutputDate;
            SimpleDateFormat fxDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
                    fxTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a", Locale.getDefault());

            logOutputFileDate = fxDate.format(calendar.getTime());
            logOutputDate = fxTime.format(calendar.getTime());
            // Files go in a Debug subfolder, one per calendar day named yyyy-MM-dd.log, and each
            // line starts with a bracketed timestamp.
            logOutputPath = LOG_DIRECTORY+"/Debug/";

            File file = new File(logOutputPath);
            if (!file.exists()) {
                // mkdirs also creates LOG_DIRECTORY when it is missing.
                if (!file.mkdirs()) {
                    logError(Logger.class.getSimpleName(), "Can not create Log directory: " + logOutputPath);
                }
            }

            // hasMade is true only when this call created the file; an existing file is simply
            // appended to.
            boolean hasMade = false;
            file = new File(file, logOutputFileDate + ".log");
            if (!file.exists()) {
                try {
                    hasMade = file.createNewFile();
                } catch (IOException e) {
                    logError(Logger.class.getSimpleName(), e.getMessage());
                    hasMade = false;
                }

            }
            if (hasMade) {
                Log.e("Create file log: ", "success");

            }
            // BufferedWriter for performance, true to set append to file flag
            try (BufferedWriter buffWriter = new BufferedWriter(new FileWriter(file, true))) {
                buffWriter.append("[").append(logOutputDate).append("]").append("- ").append(where).append(" ").append(what);
                buffWriter.newLine();
                buffWriter.flush();
            } catch (IOException e) {
                logError(Logger.class.getSimpleName(), e.getMessage());
            }
            PhoneSearchConfig.fileLoggingEnabled = true;
        }
    }
}
