package report;

import statistics.StatisticsReporter;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    // Sends an event id with its name to the statistics server.
    public void report(int eventId, String event) {
        StatisticsReporter.send(null, "event", "report", "id", eventId, "name", event);
    }
}
