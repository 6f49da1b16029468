// Stand-in for JBuilder's jbcl VerticalFlowLayout, which no registry serves: a plain layout
// that stacks the children from top to bottom, each at its preferred height and the full width.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {

    public VerticalFlowLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
	return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
	return layoutSize(parent, false);
    }

    /**
     * Width of the widest visible child and the sum of their heights, plus the insets.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
	synchronized (parent.getTreeLock()) {
	    Insets in = parent.getInsets();
	    int w = 0, h = 0;
	    for (Component c : parent.getComponents()) {
		if (!c.isVisible())
		    continue;
		Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
		w = Math.max(w, d.width);
		h += d.height;
	    }
	    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}
    }

    public void layoutContainer(Container parent) {
	synchronized (parent.getTreeLock()) {
	    Insets in = parent.getInsets();
	    int w = parent.getWidth() - in.left - in.right;
	    int y = in.top;
	    for (Component c : parent.getComponents()) {
		if (!c.isVisible())
		    continue;
		int h = c.getPreferredSize().height;
		c.setBounds(in.left, y, w, h);
		y += h;
	    }
	}
    }
}
