package com.calnera.applet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows a notice to the user in a dialog; the type "error" makes it an error dialog.
 * The dialog is not modal, so the task that raised it goes on.
 */
public class MQLNoticeClient {
    public void showAlert(String message, String type) {
        System.out.println("MQLNoticeClient :: " + type + " :: " + message);
        int messageType = "error".equalsIgnoreCase(type) ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JDialog dialog = new JOptionPane(message, messageType).createDialog(type);
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
