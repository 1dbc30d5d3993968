/* Part of the stand-in for com.sparescripts.swing.components.flex.viewers, an outside Swing
   application framework that no registry serves: the common base of the viewers, a module that
   shows one file, read from a path or from bytes, under a name. */
package com.sparescripts.swing.components.flex.viewers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import com.sparescripts.swing.components.flex.FlexModule;

abstract class FileViewer extends FlexModule {

    private static final long serialVersionUID = 1L;

    private final String name;

    protected FileViewer(String name) {
        this.name = name;
    }

    /**
     * The bytes of the file at path, or null when it cannot be read.
     */
    protected static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    protected static String fileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /**
     * Shows view in a scroll pane.
     */
    protected void showView(Component view) {
        JScrollPane scroll = new JScrollPane(view);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        scroll.getHorizontalScrollBar().setUnitIncrement(16);
        mainView.removeAll();
        mainView.add(scroll, BorderLayout.CENTER);
    }

    /**
     * Shows message in place of the file.
     */
    protected void showMessage(String message) {
        mainView.removeAll();
        mainView.add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
    }

    @Override
    public String toString() {
        return name;
    }
}
