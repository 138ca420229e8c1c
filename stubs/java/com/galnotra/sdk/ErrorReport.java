package com.galnotra.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/** Stand-in for Helpshift's crash report (a renamed Helpshift internal): a value holder, the exception serialized. */
public class ErrorReport {
    private String reportId;
    private String reportType;
    private Object deviceInfo;
    private Map funnelInfo;
    private Map conversationInfo;
    private Map threadInfo;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public Object getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(Object deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Map getFunnelInfo() {
        return funnelInfo;
    }

    public void setFunnelInfo(Map funnelInfo) {
        this.funnelInfo = funnelInfo;
    }

    public Map getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(Map conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public Map getThreadInfo() {
        return threadInfo;
    }

    public void setThreadInfo(Map threadInfo) {
        this.threadInfo = threadInfo;
    }

    public static Throwable bytesToThrowable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Throwable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static byte[] throwableToBytes(Throwable throwable) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(throwable);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }
}
