package com.galnotra.sdk.base.downloader;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A download of one remote file into a target file.<br>
 * The file is fetched in blocks of at most {@link DownloadManager#MAX_BLOCK_SIZE} bytes, which are written at their
 * offsets into "&lt;target&gt;.tmp". The blocks already written are recorded in "&lt;target&gt;.cfg", so that an
 * interrupted download resumes with the missing blocks. When every block is written, the MD5 (if given) is checked
 * and the temporary file is renamed to the target.
 */
public class DownloadTask {

    private static final String LOG_TAG = "DownloadTask";

    /**
     * Status: created, the remote length is not known yet
     */
    static final int STATUS_NEW = 0;

    /**
     * Status: the blocks are being downloaded
     */
    static final int STATUS_RUNNING = 1;

    /**
     * Status: finished, the target file is complete
     */
    static final int STATUS_SUCCESS = 2;

    /**
     * Status: failed
     */
    static final int STATUS_FAILED = 3;

    /**
     * Error code when the downloaded file does not match its MD5
     */
    static final int ERROR_MD5_MISMATCH = 21;

    /**
     * Failed attempts of one block before the task fails
     */
    private static final int MAX_BLOCK_FAILURES = 3;

    volatile int status = STATUS_NEW;
    final Config config;

    private final String urlText;
    private final URL url;
    private final File target;
    private final String md5;
    private Listener listener;

    private long fileLength = 0;
    private Block[] blocks = null;

    /**
     * Callbacks of a download. "length" is the length of the remote file (0 while it is not known), "progress" the
     * percentage of it written so far.
     */
    public interface Listener {
        void onDownloadStart(String url, String path, long length, double progress);

        void onDownloadProgress(String url, String path, long length, double progress);

        void onDownloadSuccess(String url, String path, long length);

        void onDownloadFail(String url, String path, long length, double progress, int code, String message);
    }

    /**
     * The reason of a failure
     */
    static class Error {
        int code;
        String message;

        Error() {
        }
    }

    /**
     * A byte range of the file, end position inclusive
     */
    static class Block {
        static final int STATE_PENDING = 0;
        static final int STATE_IN_FLIGHT = 1;
        static final int STATE_DONE = 2;

        final DownloadTask task;
        private final long start;
        private final long end;
        int state = STATE_PENDING;
        int failures = 0;

        Block(DownloadTask task, long start, long end) {
            this.task = task;
            this.start = start;
            this.end = end;
        }

        long getStartPosition() {
            return start;
        }

        long getEndPosition() {
            return end;
        }
    }

    /**
     * Settings of a download; sent across processes in a Bundle.
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean allowUseMobile = false;

        public Config() {
        }

        /**
         * @param allow whether the download may use a mobile network
         * @return this config
         */
        public Config setAllowUseMobile(boolean allow) {
            this.allowUseMobile = allow;
            return this;
        }

        public boolean isAllowUseMobile() {
            return allowUseMobile;
        }

        public boolean checkValid() {
            return true;
        }
    }

    /**
     * Describes a download; sent across processes in a Bundle, the task is built in the SDK process.
     */
    public static class Builder implements AbstractBuilder<DownloadTask>, Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String targetPath;
        private String md5;
        private Config config;

        public Builder() {
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }

        public Builder setTargetFile(String path) {
            this.targetPath = path;
            return this;
        }

        /**
         * @param md5 the expected MD5 of the file (hex), or null for no check
         * @return this builder
         */
        public Builder setMD5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder applyConfig(Config config) {
            this.config = config;
            return this;
        }

        /**
         * @return true if the url is an http(s) url, a target file is set and the config (if any) is valid
         */
        public boolean checkValid() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
                return false;
            }
            URL u = parseUrl(url);
            if (u == null || !("http".equals(u.getProtocol()) || "https".equals(u.getProtocol()))) {
                return false;
            }
            return config == null || config.checkValid();
        }

        @Override
        public DownloadTask build() {
            return new DownloadTask(url, targetPath, md5, config != null ? config : new Config());
        }
    }

    DownloadTask(String url, String targetPath, String md5, Config config) {
        this.urlText = url;
        this.url = parseUrl(url);
        this.target = TextUtils.isEmpty(targetPath) ? null : new File(targetPath);
        this.md5 = md5;
        this.config = config;
    }

    private static URL parseUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    URL getUrl() {
        return url;
    }

    File getTarget() {
        return target;
    }

    /**
     * @return the temporary file the blocks are written into
     */
    File getOutputFile() {
        return target == null ? null : new File(target.getPath() + ".tmp");
    }

    private File getConfigFile() {
        return target == null ? null : new File(target.getPath() + ".cfg");
    }

    private String getPath() {
        return target == null ? null : target.getPath();
    }

    public DownloadTask setListener(Listener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        return this;
    }

    public Listener getListener() {
        synchronized (this) {
            return listener;
        }
    }

    /**
     * @return true if this task is not finished and the other task downloads the same url into the same file
     */
    boolean isSameTask(DownloadTask other) {
        return other != null && status != STATUS_SUCCESS && status != STATUS_FAILED
                && TextUtils.equals(urlText, other.urlText) && TextUtils.equals(getPath(), other.getPath());
    }

    /**
     * Sets the length of the remote file and plans the blocks; blocks recorded in the progress file of an earlier
     * run of the same download are not fetched again.
     */
    void setFileLength(long length) {
        Listener l;
        double progress;
        boolean complete;
        synchronized (this) {
            if (status != STATUS_NEW || length <= 0 || target == null) {
                return;
            }
            fileLength = length;
            int count = (int) ((length + DownloadManager.MAX_BLOCK_SIZE - 1) / DownloadManager.MAX_BLOCK_SIZE);
            blocks = new Block[count];
            for (int i = 0; i < count; i++) {
                long start = (long) i * DownloadManager.MAX_BLOCK_SIZE;
                blocks[i] = new Block(this, start, Math.min(start + DownloadManager.MAX_BLOCK_SIZE, length) - 1);
            }
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            readProgress();
            status = STATUS_RUNNING;
            l = listener;
            progress = getProgress();
            complete = getWrittenLength() == fileLength;
        }
        if (l != null) {
            l.onDownloadStart(urlText, getPath(), length, progress);
        }
        if (complete) {
            finish();
        }
    }

    /**
     * Fails the task and reports the error to the listener.
     */
    void setError(Error error) {
        Listener l;
        double progress;
        synchronized (this) {
            if (status == STATUS_SUCCESS || status == STATUS_FAILED) {
                return;
            }
            status = STATUS_FAILED;
            l = listener;
            progress = getProgress();
        }
        Logger.re(LOG_TAG, "download of " + urlText + " failed, code = " + (error == null ? -1 : error.code));
        if (l != null) {
            l.onDownloadFail(urlText, getPath(), fileLength, progress, error == null ? -1 : error.code,
                    error == null ? null : error.message);
        }
    }

    /**
     * @return the next block to download, or null if every block is being downloaded or done
     */
    synchronized Block obtainBlock() {
        if (status != STATUS_RUNNING || blocks == null) {
            return null;
        }
        for (Block block : blocks) {
            if (block.state == Block.STATE_PENDING) {
                block.state = Block.STATE_IN_FLIGHT;
                return block;
            }
        }
        return null;
    }

    /**
     * Called when the download of a block into a buffer ended.
     *
     * @param block  the block
     * @param result null on success, else the failure; the block is then downloaded again, and the task fails
     *               after several failures of the block
     * @return true if the task goes on
     */
    boolean onBlockDownloaded(Block block, HttpDownloader.Result result) {
        Error error = null;
        synchronized (this) {
            if (block == null || block.task != this || status != STATUS_RUNNING) {
                return false;
            }
            if (result == null) {
                return true;
            }
            if (block.state == Block.STATE_IN_FLIGHT) {
                block.state = Block.STATE_PENDING;
            }
            block.failures++;
            if (block.failures >= MAX_BLOCK_FAILURES) {
                error = new Error();
                error.code = result.code;
                error.message = result.message;
            }
        }
        if (error != null) {
            setError(error);
            return false;
        }
        return true;
    }

    /**
     * Called when a downloaded block was written into the temporary file (or could not be written).
     */
    void onBlockWritten(Block block, boolean success) {
        Listener l;
        double progress;
        boolean complete;
        synchronized (this) {
            if (block == null || block.task != this || status != STATUS_RUNNING) {
                return;
            }
            if (success) {
                block.state = Block.STATE_DONE;
                writeProgress();
            }
            l = listener;
            progress = getProgress();
            complete = getWrittenLength() == fileLength;
        }
        if (!success) {
            Error error = new Error();
            error.code = -1;
            error.message = "failed to write " + getOutputFile();
            setError(error);
            return;
        }
        if (l != null) {
            l.onDownloadProgress(urlText, getPath(), fileLength, progress);
        }
        if (complete) {
            finish();
        }
    }

    // checks the md5, renames the temporary file to the target and reports the success
    private void finish() {
        File tmp = getOutputFile();
        File cfg = getConfigFile();
        if (!TextUtils.isEmpty(md5)) {
            String actual = computeMd5(tmp);
            if (actual == null || !actual.equalsIgnoreCase(md5.trim())) {
                tmp.delete();
                cfg.delete();
                Error error = new Error();
                error.code = ERROR_MD5_MISMATCH;
                error.message = "md5 mismatch, expected " + md5 + ", got " + actual;
                setError(error);
                return;
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            Error error = new Error();
            error.code = -1;
            error.message = "failed to rename " + tmp + " to " + target;
            setError(error);
            return;
        }
        cfg.delete();
        Listener l;
        synchronized (this) {
            if (status != STATUS_RUNNING) {
                return;
            }
            status = STATUS_SUCCESS;
            l = listener;
        }
        Logger.d(LOG_TAG, "download of " + urlText + " finished, path = " + getPath());
        if (l != null) {
            l.onDownloadSuccess(urlText, getPath(), fileLength);
        }
    }

    private long getWrittenLength() {
        long written = 0;
        if (blocks != null) {
            for (Block block : blocks) {
                if (block.state == Block.STATE_DONE) {
                    written += block.getEndPosition() - block.getStartPosition() + 1;
                }
            }
        }
        return written;
    }

    private double getProgress() {
        return fileLength <= 0 ? 0 : getWrittenLength() * 100.0 / fileLength;
    }

    // progress file: the url, the file length, then the index of each block written
    private void writeProgress() {
        FileWriter writer = null;
        try {
            writer = new FileWriter(getConfigFile());
            StringBuilder sb = new StringBuilder();
            sb.append(urlText).append('\n').append(fileLength).append('\n');
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i].state == Block.STATE_DONE) {
                    sb.append(i).append('\n');
                }
            }
            writer.write(sb.toString());
        } catch (IOException e) {
            Logger.re(LOG_TAG, "failed to write the progress of " + getPath(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // marks the blocks that the progress file of an earlier run of this download records as written; without
    // such a file, the temporary file of another run is removed
    private void readProgress() {
        File cfg = getConfigFile();
        boolean resumed = false;
        BufferedReader reader = null;
        try {
            if (cfg.exists() && getOutputFile().exists()) {
                reader = new BufferedReader(new FileReader(cfg));
                if (TextUtils.equals(urlText, reader.readLine())
                        && String.valueOf(fileLength).equals(reader.readLine())) {
                    resumed = true;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        try {
                            int index = Integer.parseInt(line.trim());
                            if (index >= 0 && index < blocks.length) {
                                blocks[index].state = Block.STATE_DONE;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.re(LOG_TAG, "failed to read the progress of " + getPath(), e);
            for (Block block : blocks) {
                block.state = Block.STATE_PENDING;
            }
            resumed = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!resumed) {
            getOutputFile().delete();
            cfg.delete();
        }
    }

    private static String computeMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            Logger.re(LOG_TAG, "failed to read " + file, e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
