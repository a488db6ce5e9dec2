// Stand-in for the report library's internal reporter: keeps the report as a tree of levels and
// events, and writes it to report.txt.
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.report.ReportProvider;
import com.hp.lft.report.Status;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UnitTestReporter implements ReportProvider {

    private final List<ReportListener> listeners = new ArrayList<ReportListener>();
    private final Node root = new Node(null, null, null, null, null, null);
    private Node current;
    private String targetDirectory;

    public synchronized void init(String targetDirectory) {
        this.targetDirectory = targetDirectory;
        if (current == null) {
            current = root;
        }
    }

    public synchronized void addReportListener(ReportListener listener) {
        // Listeners are only kept in this stub and are never called, unlike the report library,
        // which passes report events on to its listeners.
        listeners.add(listener);
    }

    public void openReportLevel(String key, ReportEventType type, String title) throws ReportException {
        openReportLevel(key, type, title, "", null);
    }

    public void openReportLevel(String key, ReportEventType type, String title, String description) throws ReportException {
        openReportLevel(key, type, title, description, null);
    }

    /** Enters the current level's child of that key again, or makes a new one. */
    public synchronized void openReportLevel(String key, ReportEventType type, String title, String description, Map<String, Object> data) throws ReportException {
        Node parent = current();
        for (Node child : parent.children) {
            if (key.equals(child.key)) {
                current = child;
                return;
            }
        }
        current = new Node(parent, key, type, title, description, data);
    }

    public synchronized void closeCurrentReportLevel() throws ReportException {
        if (current() == root) {
            throw new ReportException("No report level is open");
        }
        current = current.parent;
    }

    /** Closes the current level, whatever its type: a BusinessComponent stands in a Test's place. */
    public void closeCurrentReportLevel(ReportEventType type) throws ReportException {
        closeCurrentReportLevel();
    }

    public synchronized void closeAllReportLevels() {
        if (current != null) {
            current = root;
        }
    }

    /** Failed fails the current level and every level above it. */
    public synchronized void updateReportStatus(Status status) {
        if (status != Status.Failed) {
            return;
        }
        for (Node level = current; level != null; level = level.parent) {
            level.status = status;
        }
    }

    @Override
    public synchronized void reportEvent(String name, String description, Status status) throws ReportException {
        new Node(current(), null, null, name, description, null).status = status;
        updateReportStatus(status);
    }

    @Override
    public synchronized void generateReport() throws ReportException {
        current(); // not before init
        StringBuilder text = new StringBuilder();
        for (Node child : root.children) {
            child.write(text, "");
        }
        try {
            Path folder = Files.createDirectories(Paths.get(targetDirectory));
            // This stub writes the report as plain indented text to report.txt, unlike the report
            // library, which produces an HTML run-results report.
            Files.writeString(folder.resolve("report.txt"), text);
        } catch (IOException e) {
            throw new ReportException("Could not write the report to " + targetDirectory, e);
        }
    }

    private Node current() throws ReportException {
        if (current == null) {
            throw new ReportException("The reporter is not initialized");
        }
        return current;
    }

    /** A report level, or an event when it has no type. */
    private static class Node {
        final Node parent;
        final String key;
        final ReportEventType type;
        final String title;
        final String description;
        final Map<String, Object> data;
        final List<Node> children = new ArrayList<Node>();
        Status status = Status.Passed;

        Node(Node parent, String key, ReportEventType type, String title, String description, Map<String, Object> data) {
            this.parent = parent;
            this.key = key;
            this.type = type;
            this.title = title;
            this.description = description;
            this.data = data;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        void write(StringBuilder text, String indent) {
            text.append(indent).append(type == null ? "Event" : type).append(": ").append(title);
            if (!ReportUtils.isNullOrEmpty(description)) {
                text.append(" - ").append(description);
            }
            if (data != null && !data.isEmpty()) {
                text.append(' ').append(new TreeMap<String, Object>(data));
            }
            text.append(" [").append(status).append("]\n");
            for (Node child : children) {
                child.write(text, indent + "  ");
            }
        }
    }
}
