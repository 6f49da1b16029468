/*
 * Swing button that keeps one extra text string next to its normal label; the constructors simply
 * pass through to JButton.
 */
package evvolio;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class BmButtonWithText extends JButton

{

  public BmButtonWithText ()
    {
      super ();
    }
  public BmButtonWithText (Action defaultAction)
    {
      super (defaultAction);
    }
  public BmButtonWithText (String defaultText)
    {
      super (defaultText);
    }
  public BmButtonWithText (Icon defaultIcon)
    {
      super (defaultIcon);
    }
  public BmButtonWithText (String defaultText,Icon defaultIcon)
    {
      super (defaultText, defaultIcon);
    }
  protected String additionalText=null;
  /**
   * The value is stored, and true returned, only when it is non-null and differs from the current
   * one; passing null never clears it.
   */
  public boolean setAdditionalText (String additionalText)
    {
      boolean changed;
      changed=(additionalText!=null && !additionalText.equals(this.additionalText));
      if (changed)
	this.additionalText=additionalText;
      return changed;
    }
  public String getAdditionalText ()
    {
      return additionalText;
    }

};
