/*
 * Background thread that reads a native crash log file and reports its contents through
 * LogUtils.re under the "NativeCrash" tag. The file is read line by line into a single string, and
 * the report is sent only when that string is non-empty.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

final class NativeCrashLogTask extends Thread {
    final SdkRuntime core;
    final File crashFile;

    NativeCrashLogTask(SdkRuntime core, File crashFile) {
        this.core = core;
        this.crashFile = crashFile;
    }

    // Reports the crash file's lines joined by '|' and deletes the file afterwards.
    @Override
    public final void run() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(crashFile));

            StringBuilder sbOut = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
                // A separator goes in only once the builder holds text. Lines "a" and "b" give
                // "a|b", but lines "" and "x" give just "x".
                if(sbOut.length() > 0) {
                    sbOut.append('|');
                }
                sbOut.append(line);
            }
            String extraInfo = sbOut.toString();
            if(!TextUtils.isEmpty(extraInfo)) {
                LogUtils.re("NativeCrash", extraInfo);
            }
            // Runs only when reading finished without an exception, so an unreadable file stays on
            // disk. An empty file is deleted without any report.
            crashFile.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // reader stays null when opening failed, for example because the file is missing.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
