/*
 * Shows a modal error message box during construction, so the constructor returns only after the
 * user closes it.
 */
package evvolio;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MathToolsSimpleInfDlg {

    
    public MathToolsSimpleInfDlg(JFrame Mpane, String title, String message){
         JOptionPane.showMessageDialog (Mpane,                     
                     message,
                     title,
                     JOptionPane.ERROR_MESSAGE);
    }   
}
