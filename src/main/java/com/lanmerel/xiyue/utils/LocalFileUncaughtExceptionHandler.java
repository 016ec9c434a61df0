/*
 * Appends the crashing thread's name and stack trace to crash.log in the app's files directory. It
 * then passes the same thread and throwable to the handler it replaced, if there is one.
 */
package com.lanmerel.xiyue.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 将未捕获的异常写入应用 files 目录下的日志文件，再交给原来的处理器
 */
public class LocalFileUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String LOG_FILE = "crash.log";
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public LocalFileUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = new File(mContext.getFilesDir(), LOG_FILE);
        // Append mode keeps earlier crashes. A write failure is printed and does not stop
        // delegation to mPrevious.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
