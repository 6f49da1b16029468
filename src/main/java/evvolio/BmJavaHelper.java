/*
 * Opens a JavaHelp window for the help set loaded from the classpath resource /sys/EvvoLioHelp.hs,
 * and the constructor calls showHelp at once. The broker and its geometry are static, so each call
 * hides the previous window and keeps its location, size and current navigator view. A freshly
 * created broker then gets those values before it is displayed. If the help set cannot be built, a
 * message is printed and the old window stays hidden.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JLabel;

public class BmJavaHelper {

  public BmJavaHelper() {
    showHelp();
  }

  /**
   * A fixed event from a throwaway label, fed to the display action on every call.
   */
  private static ActionEvent cshAction = new ActionEvent(new JLabel(), ActionEvent.ACTION_PERFORMED,
        null);
  private static HelpSet mainHelpSet = null;
  private static HelpBroker mainHelpBroker = null;
  private static Point loc = new Point(220, 0);
  private static Dimension dimension = new Dimension(700, 500);
  private static String nav = null;

  public void showHelp() {
    //showing the help
    String hsName = "";
    if (mainHelpBroker != null) {
      loc = mainHelpBroker.getLocation();
      dimension = mainHelpBroker.getSize();
      mainHelpBroker.setDisplayed(false);
      if (mainHelpBroker.getHelpSet().getNavigatorViews().length > 0)
        nav = mainHelpBroker.getCurrentView();
    }
    try
   {
     hsName = getClass().getResource("/sys/EvvoLioHelp.hs").toString();
     URL hsURL = new URL(hsName);
     mainHelpSet = new HelpSet(null, hsURL);
   }
   catch (Exception ee)
   {
     System.out.println("HelpSet \"" + hsName +"\" not created:");
     ee.printStackTrace();
     // Returns with mainHelpBroker still pointing at the earlier, now hidden broker.
     return;
   }
   if (mainHelpSet != null)
      mainHelpBroker = mainHelpSet.createHelpBroker();
    if (mainHelpBroker != null) {
      mainHelpBroker.setLocation(loc);
      mainHelpBroker.setSize(dimension);
      if (mainHelpBroker.getHelpSet().getNavigatorView(nav) != null)
        mainHelpBroker.setCurrentView(nav);

   CSH.DisplayHelpFromSource displayHelp =
         new CSH.DisplayHelpFromSource(mainHelpBroker);
   displayHelp.actionPerformed(cshAction);
    }
  }

}
