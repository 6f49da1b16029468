package evvolio;

import java.awt.Frame;
import java.lang.reflect.Method;

/**
 * A class representing an element of the list of opened windows
 * 
 */
public class BmWindowListElement {

	/** The action number for Window menu and CTRL+TAB switching */
	private int actionNumber;

	/** The Window object */
	private Object windowObject;

	/**
	 * Constructor comprising window and action number
	 */
	public BmWindowListElement(Object w, int actNo) {
		actionNumber = actNo;
		windowObject = w;
	}

	/** Tells whether two elements equal, based on toString() */
	public synchronized boolean equals(Object o) {
		// Equality is by window title, so two windows with the same title are equal. A null
		// argument throws NullPointerException.
		return toString().equals(o.toString());
	}

	/** Gets the action number for Window menu and CTRL+TAB switching */
	public synchronized int getActionNumber() {
		return actionNumber;
	}

	/** Gives action number in the form of string (for Menu) */
	public synchronized String getActionString() {
		return Integer.toString(actionNumber);
	}

	/**
	 * Gives the string with correct number plus window title, for use in the
	 * Menu, prepending window title with ordinal number in the list
	 */
	public synchronized String getMenuItemText(int ordNumber) {
		StringBuffer sB = new StringBuffer();
		// For example, ordinal 2 and title "Edit" give "2 Edit".
		sB.append(Integer.toString(ordNumber)).append(" ");
		sB.append(getWindowTitle());
		return sB.toString();
	}

	/** Gets the stored Window object */
	synchronized public Object getWindowObject() {
		return windowObject;
	}

	/** Gets the title of the opened window */
	synchronized public String getWindowTitle() {
		Class c = windowObject.getClass();
		Class parameterTypes[] = new Class[0];
		Object arguments[] = new Object[0];
		Method getTitleMethod;
		String title = "< untitled >";
		try {
			// Reflection lets any object with a public no-argument getTitle() be listed. Any
			// failure inside the try keeps the placeholder title.
			getTitleMethod = c.getMethod("getTitle", parameterTypes);
			// A getTitle() that returns null makes the title null.
			title = (String) getTitleMethod.invoke(windowObject, arguments);
		} catch (Exception ex) {
			// windows without a getTitle() method stay untitled
		}
		return title;
	}

	/**
	 * Activates (de-minimalizes and brings to the top) the window associated
	 * with this
	 */
	synchronized public boolean activateWindow() {
		Class c = windowObject.getClass();
		Class parameterTypes0[] = new Class[0];
		// boolean.class is needed so getMethod finds setVisible(boolean); invoke unwraps the
		// Boolean argument.
		Class parameterTypes1[] = { boolean.class };
		Object arguments0[] = new Object[0];
		Boolean t = new Boolean(true);
		Object arguments1[] = { t };
		Method m;
		try {
			// The calls run in this order. If one method is missing, the later calls are skipped
			// and false is returned, but earlier calls have already taken effect.
			m = c.getMethod("setState", new Class[] { int.class });
			m.invoke(windowObject, new Object[] { new Integer(Frame.NORMAL) });
			m = c.getMethod("requestFocus", parameterTypes0);
			m.invoke(windowObject, arguments0);
			m = c.getMethod("setVisible", parameterTypes1);
			m.invoke(windowObject, arguments1);
			m = c.getMethod("toFront", parameterTypes0);
			m.invoke(windowObject, arguments0);
			m = c.getMethod("invalidate", parameterTypes0);
			m.invoke(windowObject, arguments0);
			m = c.getMethod("repaint", parameterTypes0);
			m.invoke(windowObject, arguments0);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/** Sets a new action number to associate with winList */
	synchronized public void setActionNumber(int actionNumber) {
		this.actionNumber = actionNumber;
	}

	/** Sets a new Window Object to associate with the element */
	synchronized public void setWindowObject(Object windowObject) {
		this.windowObject = windowObject;
	}

	/**
	 * Returns the string representing the element, used when creating list of
	 * windows in window menu
	 */
	public synchronized String toString() {
		return getWindowTitle();
	}
}
