/*
 * Helps GUI tests find and drive dialogs: it runs code on the event thread, waits for a showing
 * dialog that has a given button, and searches component trees for buttons by label.
 */
package us.renvivo.utility.formatcheck.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds and drives the windows that the program opens, for the GUI tests.
 */
public class GuiTestSupport {
  private GuiTestSupport () {
  }

  public static void onEdt (Runnable aRun) throws Exception {
    // Blocks until the code has run on the event thread; exceptions thrown there reach the caller
    // wrapped.
    SwingUtilities.invokeAndWait (aRun);
  }

  /**
   * Waits up to 30 seconds for a showing dialog that holds a button with the given text.
   */
  public static Dialog waitForDialog (String aButtonText) throws InterruptedException {
    for (int lTry = 0; lTry < 300; lTry++) {
      // getWindows also returns hidden and disposed windows, so the showing check matters.
      Window[] lWindows = Window.getWindows ();
      for (int lWindow = 0; lWindow < lWindows.length; lWindow++)
        if (lWindows[lWindow] instanceof Dialog && lWindows[lWindow].isShowing () &&
            findButton (lWindows[lWindow], aButtonText) != null)
          return ((Dialog) lWindows[lWindow]);
      Thread.sleep (100);
    }
    throw new AssertionError ("No dialog with a " + aButtonText + " button");
  }

  public static AbstractButton findButton (Container aContainer, String aText) {
    Component[] lComponents = aContainer.getComponents ();
    for (int lComponent = 0; lComponent < lComponents.length; lComponent++) {
      // Menu items are AbstractButtons too, so this also finds items in a popup menu.
      if (lComponents[lComponent] instanceof AbstractButton &&
          aText.equals (((AbstractButton) lComponents[lComponent]).getText ()))
        return ((AbstractButton) lComponents[lComponent]);
      // Depth-first search into child containers; the first match in component order wins.
      if (lComponents[lComponent] instanceof Container) {
        AbstractButton lFound = findButton ((Container) lComponents[lComponent], aText);
        if (lFound != null)
          return (lFound);
      }
    }
    // Null means no button with that text under the container.
    return (null);
  }
}
