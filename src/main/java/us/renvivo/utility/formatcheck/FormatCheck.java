/*
 * Starts the program: main's constructor call only creates a FormatCheckFrame and keeps no
 * reference to it.
 */
package us.renvivo.utility.formatcheck;

import us.renvivo.utility.formatcheck.gui.FormatCheckFrame;

public class FormatCheck {
  public FormatCheck () {
    new FormatCheckFrame ();
  }

  /**
   * Program entry point
   * @param args
   */
  public static void main (String[] args) {
    new FormatCheck ();
  }
}
