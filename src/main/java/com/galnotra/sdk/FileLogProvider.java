/*
 * Collects up to 100 recent log lines for the debug upload, oldest first. The in-memory lines from
 * LogUtils are taken first. If there are fewer than 100, the rest is filled from log files 0 to 3:
 * the tail of each file is read and placed in front of the lines already gathered. The lifecycle
 * methods do nothing.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

final class FileLogProvider implements Lifecycle {
    static List<String> getFileLogLines() {
        List<String> resultLines = new ArrayList<String>();
        int maxLines = 100;

        List<String> cachedLines = LogUtils.getCacheList();
        int cacheSize = cachedLines.size();

        if (cacheSize < maxLines) {
            resultLines.addAll(cachedLines);
            int remainingLines = maxLines - cacheSize;

            // Files are read from index 0 upward while room remains. Each file's lines go in front
            // of what was gathered so far, so lines from a higher index end up earlier in the
            // result.
            for (int i = 0; remainingLines > 0 && i <= 3; i += 1) {
                File logFile = LogUtils.getLogFile(i);
                // Missing files and directories are skipped without using up any room.
                if (logFile.exists() && !logFile.isDirectory()) {
                    BufferedReader reader = null;

                    try {
                        reader = new BufferedReader(new FileReader(logFile));
                        // Bounded queue keeps only the last remainingLines lines of the file
                        Queue<String> lineQueue = new LinkedBlockingQueue<String>(remainingLines);

                        String line;
                        for (line = reader.readLine(); line != null; line = reader.readLine()) {
                            boolean offered = lineQueue.offer(line);
                            if (!offered) {
                                lineQueue.poll();
                                lineQueue.offer(line);
                            }
                        }

                        // Example: with 70 cached lines, 30 remain. A 50-line file 0 adds its last
                        // 30 lines, remainingLines drops to 0 and the loop stops. A 10-line file 0
                        // adds 10 and leaves 20 for file 1.
                        resultLines.addAll(0, lineQueue);
                        remainingLines -= lineQueue.size();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            // With 100 or more cached lines only the last 100 are returned and no file is read;
            // for example, 130 cached lines gives indices 30 to 129.
            int startIndex = cacheSize - maxLines;
            resultLines.addAll(cachedLines.subList(startIndex, cacheSize));
        }

        return resultLines;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDestroy() {
    }
}
