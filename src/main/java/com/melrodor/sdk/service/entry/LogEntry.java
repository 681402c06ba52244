/*
 * Mutable pair of a log string and its sent flag; SQLiteHelper.getFailedLogs creates one per
 * unsent row, and toString prints both fields.
 */
package com.melrodor.sdk.service.entry;

public class LogEntry {
    private String log;
    private boolean isSent;

    public LogEntry(String log, boolean isSent) {
        this.log = log;
        this.isSent = isSent;
    }

    public String getLog() {
        return log;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    @Override
    public String toString() {
        return "LogEntry{" +
                "log='" + log + '\'' +
                ", isSent=" + isSent +
                '}';
    }
}
