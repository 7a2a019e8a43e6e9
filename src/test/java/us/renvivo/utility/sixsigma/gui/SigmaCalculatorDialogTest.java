/*
 * Tests the sigma calculator dialog opened from the main window's File menu: the figures it shows
 * and its handling of a non-numeric input. Each test starts with 1,000 opportunities, 10 defects
 * and a -1.5 shift already calculated.
 */
package us.renvivo.utility.sixsigma.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import us.renvivo.utility.formatcheck.gui.FormatCheckFrame;
import us.renvivo.utility.formatcheck.gui.GuiTestSupport;

public class SigmaCalculatorDialogTest {
  private FormatCheckFrame frame;
  private SigmaCalculatorDialog dialog;

  @Before
  public void openFromMenu () throws Exception {
    frame = new FormatCheckFrame ();
    // invokeLater, since the dialog is modal and would block the calling thread.
    SwingUtilities.invokeLater (() ->
        GuiTestSupport.findButton (frame.getJMenuBar ().getMenu (0).getPopupMenu (), "Sigma Calculator").doClick ());
    // The dialog with a Calculate button is the calculator itself.
    dialog = (SigmaCalculatorDialog) GuiTestSupport.waitForDialog ("Calculate");
    GuiTestSupport.onEdt (() -> {
      dialog.opportunities.setText ("1000");
      dialog.defects.setText ("10");
      dialog.sigmaShift.setText ("-1.5");
      dialog.calculate.doClick ();
    });
  }

  @After
  public void tearDown () throws Exception {
    GuiTestSupport.onEdt (() -> {
      dialog.close.doClick ();
      frame.dispose ();
    });
  }

  @Test
  public void calculatesFigures () {
    assertEquals ("10,000", dialog.DPMO.getText ());
    assertEquals ("1.00", dialog.defectPercent.getText ());
    assertEquals ("99.00", dialog.yieldPercent.getText ());
    // Matches SigmaCalculator for the same inputs and shift.
    assertEquals ("2.33", dialog.sigma.getText ());
  }

  @Test
  public void nonNumberShowsIncorrectValueAndClearsResults () throws Exception {
    GuiTestSupport.onEdt (() -> dialog.defects.setText ("ten"));
    // The error message is modal, so the click goes through invokeLater.
    SwingUtilities.invokeLater (() -> dialog.calculate.doClick ());
    Dialog lMessage = GuiTestSupport.waitForDialog ("OK");
    assertEquals ("Incorrect Value", lMessage.getTitle ());
    JOptionPane lPane = (JOptionPane) ((javax.swing.JDialog) lMessage).getContentPane ().getComponent (0);
    // The message names the field and the rejected text and ends with a newline.
    assertEquals ("Defects is not a number (ten)\n", lPane.getMessage ());
    GuiTestSupport.onEdt (() -> GuiTestSupport.findButton (lMessage, "OK").doClick ());
    // Waits for the handler to finish after the message closes.
    GuiTestSupport.onEdt (() -> {});
    // Bad input clears the earlier results but leaves the dialog open.
    assertEquals ("", dialog.DPMO.getText ());
    assertEquals ("", dialog.sigma.getText ());
    assertTrue (dialog.isShowing ());
  }
}
