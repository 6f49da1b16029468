package evvolio;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * This is the list of addable windows, each associated with unique action
 * number. It is used either for the Window menu and also for switching between
 * the opened windows via CTRL+TAB
 */
public class BmWindowList extends Vector {

	/**
	 * CTRL+TAB in a listed window activates the next listed window (after the last, the first)
	 */
	public BmWindowList() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_TAB
						|| e.getModifiersEx() != KeyEvent.CTRL_DOWN_MASK)
					return false;
				int i = indexOfWindow(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
				if (i == -1)
					return false;
				return activateWindowOfActionNumber(getActionNumber((i + 1) % size()));
			}
		});
	}

	/**
	 * Adds an additional window with action number at the given position
	 */
	public synchronized int addWindow(int index, Object w) {
		// The number is chosen before the element is inserted, so the new window never counts as
		// holding it.
		int aN = generateActionNumber();
		BmWindowListElement wE = new BmWindowListElement(w, aN);
		super.add(index, wE);
		return aN;
	}

	/**
	 * Adds an additional window with action number
	 */
	public synchronized int addWindow(Object w) {
		int aN = generateActionNumber();
		BmWindowListElement wE = new BmWindowListElement(w, aN);
		super.add(wE);
		return aN;
	}

	/**
	 * Gets the window at the specified position
	 */
	public synchronized Object windowAt(int index) {
		return ((BmWindowListElement) super.elementAt(index))
				.getWindowObject();
	}

	/**
	 * Returns the first window on the list
	 */
	public synchronized Object firstWindow() {
		// Throws ArrayIndexOutOfBoundsException when the list is empty.
		return windowAt(0);
	}

	/**
	 * Generates a new action number which does not match any existing one
	 */
	public synchronized int generateActionNumber() {
		int i, n = size();
		// Runs up to n inclusive because n windows hold at most n numbers, so one of 0..n is
		// always free. For example, numbers {0,1,2} give 3, and {0,2} give 1, so numbers of
		// removed windows are reused.
		for (i = 0; i <= n; i++) {
			if (indexOfActionNumber(i) == -1)
				break;
		}
		return i;
	}

	/**
	 * Retrieves the action number from the specified position.
	 * 
	 * @see #getWindow
	 */
	synchronized public int getActionNumber(int index) {
		BmWindowListElement we = ((BmWindowListElement) get(index));
		return we.getActionNumber();
	}

	/**
	 * Retrieves the window object stored at the specified position. The user
	 * should then cast it to an appropriate type.
	 * 
	 * @see #getActionNumber
	 */
	synchronized public Object getWindow(int index) {
		BmWindowListElement we = ((BmWindowListElement) get(index));
		return we.getWindowObject();
	}

	/** Gets the index of the window associated with given action number. */
	synchronized public int indexOfActionNumber(int actionNumber) {
		return indexOfActionNumber(actionNumber, 0);
	}

	/**
	 * Activates (de-minimalizes and brings to the top) the window associated
	 * with the specified window list element
	 */
	synchronized public boolean activateWindowOfActionNumber(int actionNumber) {
		// An unknown action number yields index -1, and get(-1) throws instead of returning false.
		BmWindowListElement wLE =
			(BmWindowListElement) get(indexOfActionNumber(actionNumber));
		return wLE.activateWindow();
	}

	/** Gets the index of the window associated with given action number and
	    the index position to start with
	*/
	synchronized public int indexOfActionNumber(int actionNumber, int index0) {
		int n = size();
		int i, aN;
		for (i = index0; i < n; i++) {
			aN = getActionNumber(i);
			if (aN == actionNumber)
				break;
		}
		// Also covers index0 past the end, where the loop never runs.
		if (i >= n)
			i = -1;
		return i;
	}

	/** Gets the index of the specified window */
	synchronized public int indexOfWindow(Object window) {
		return indexOfWindow(window, 0);
	}

	/** Gets the index of the specified window, searching from the given position */
	synchronized public int indexOfWindow(Object window, int index0) {
		int n = size();
		int i;
		Object w;
		for (i = index0; i < n; i++) {
			w = getWindow(i);
			// A null window is matched by reference; otherwise the stored window's equals decides.
			if (window == null ? w == null : w.equals(window))
				break;
		}
		if (i >= n)
			i = -1;
		return i;
	}

	/**
	 * Returns the last window in the list
	 */
	synchronized public Object lastWindow() {
		// Throws NoSuchElementException when the list is empty.
		return ((BmWindowListElement) super.lastElement()).getWindowObject();
	}

	/**
	 * Removes the specified Window from the list
	 */
	public synchronized boolean removeWindow(Object w) {
		int i = indexOfWindow(w);
		if (i == -1)
			return false;
		// Removes only the first matching entry.
		super.remove(i);
		return true;
	}

}
