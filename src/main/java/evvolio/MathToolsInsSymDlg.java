package evvolio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Shows a list of symbols of the algebraic input; Insert (or a double click) puts the chosen one
 * at the caret of the panel's current editor. The dialog stays open until Close.
 */
public class MathToolsInsSymDlg extends JDialog {

    static final String[] SYMBOLS = { "+", "-", "*", "^", "/", "(", ")", ",", ";" };

    MathToolsMainJPanel panel;
    JList<String> symbolList = new JList<String>(SYMBOLS);

    /**
     * index is the symbol selected at the start. The dialog is shown at once.
     */
    public MathToolsInsSymDlg(MathToolsMainJPanel panel, String title, boolean modal, int index) {
	super(SwingUtilities.getWindowAncestor(panel), title,
	      modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	this.panel = panel;

	symbolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	symbolList.setVisibleRowCount(SYMBOLS.length);
	symbolList.setSelectedIndex(index);
	symbolList.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		    if (e.getClickCount() == 2)
			insertSymbol();
		}
	    });

	JButton insertButton = new JButton("Insert");
	insertButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    insertSymbol();
		}
	    });
	JButton closeButton = new JButton("Close");
	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    dispose();
		}
	    });
	JPanel buttons = new JPanel();
	buttons.add(insertButton);
	buttons.add(closeButton);

	getContentPane().add(new JScrollPane(symbolList), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	getRootPane().setDefaultButton(insertButton);
	pack();
	setLocationRelativeTo(panel);
	setVisible(true);
    }

    /**
     * Replaces the editor's selection, if any, by the selected symbol.
     */
    void insertSymbol() {
	String symbol = symbolList.getSelectedValue();
	if (symbol == null)
	    return;
	panel.getEditor().replaceSelection(symbol);
	panel.getEditor().requestFocus();
    }
}
