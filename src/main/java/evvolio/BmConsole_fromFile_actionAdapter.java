/*
 * Listener for the "..." button: each action goes to host.fromFile_actionPerformed, which lets the
 * user pick a file and sends its lines to the process.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class BmConsole_fromFile_actionAdapter implements ActionListener {
    JFrame adaptee;
    BmConsole host;

    BmConsole_fromFile_actionAdapter(JFrame adaptee, BmConsole host) {
        this.adaptee = adaptee;
        this.host = host;
    }

    public synchronized void actionPerformed(ActionEvent e) {
        host.fromFile_actionPerformed(e);
    }
}
