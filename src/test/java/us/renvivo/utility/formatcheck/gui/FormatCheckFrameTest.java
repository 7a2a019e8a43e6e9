/*
 * Drives a real FormatCheckFrame on screen: format loading, checking a data file, browsing for
 * one, and printing. The Configuration singleton is stored to its settings file, so a test that
 * changes it restores it in a finally block. Modal dialogs are opened with invokeLater and found
 * by polling from the test thread.
 */
package us.renvivo.utility.formatcheck.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.renvivo.utility.formatcheck.util.Configuration;

public class FormatCheckFrameTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder ();

  private FormatCheckFrame frame;

  @After
  public void tearDown () throws Exception {
    // Disposes the window on the event thread so each test starts without an old frame.
    if (frame != null)
      GuiTestSupport.onEdt (() -> frame.dispose ());
  }

  @Test
  public void opensWithFormatsListedAndBrokenDefinitionsReported () throws Exception {
    // Copies the shipped definitions into a private folder and adds a definition that fails the
    // schema.
    File lFormats = temp.newFolder ("formats");
    for (File lFile : new File ("formats").listFiles ())
      Files.copy (lFile.toPath (), new File (lFormats, lFile.getName ()).toPath ());
    Files.write (new File (lFormats, "Broken.xml").toPath (), "<FORMAT name='Broken'><RECORD/></FORMAT>".getBytes ());
    Configuration lConfig = Configuration.instance ();
    // The setting is stored to file, so the finally block puts back "formats" and stores again,
    // even if construction fails.
    lConfig.setProperty (FormatCheckFrame.PROP_FORMATS_DIRECTORY, lFormats.getPath ());
    lConfig.store ();
    try {
      frame = new FormatCheckFrame ();
    }
    finally {
      lConfig.setProperty (FormatCheckFrame.PROP_FORMATS_DIRECTORY, "formats");
      lConfig.store ();
    }
    assertTrue (frame.isShowing ());
    assertEquals ("Format Check v.01.01.00", frame.getTitle ());
    // Only the one shipped valid definition is listed; the broken one is left out.
    assertEquals (1, frame.formats.getItemCount ());
    assertEquals ("Example Orders", frame.formats.getItemAt (0).toString ());
    assertTrue (frame.report.getText (), frame.report.getText ().startsWith ("Format file Broken.xml:\nXML Parse Error:"));
    assertTrue (frame.report.getText ().contains ("cvc-elt.1"));
  }

  @Test
  public void checkReportsDefectsParsedRecordsAndSummary () throws Exception {
    frame = new FormatCheckFrame ();
    // invokeLater, because the error dialog is modal and would block an invokeAndWait call until
    // it is closed.
    SwingUtilities.invokeLater (() -> frame.check.doClick ());
    Dialog lMessage = GuiTestSupport.waitForDialog ("OK");
    assertEquals ("No Data File", lMessage.getTitle ());
    GuiTestSupport.onEdt (() -> GuiTestSupport.findButton (lMessage, "OK").doClick ());
    // A failed check leaves the report as it was, which is blank when all formats loaded.
    assertEquals ("", frame.report.getText ());
    // doClick runs the check on the event thread, so the report is complete when invokeAndWait
    // returns.
    GuiTestSupport.onEdt (() -> {
      frame.dataFile.setText ("formats/orders.txt");
      frame.check.doClick ();
    });
    String lReport = frame.report.getText ();
    assertTrue (lReport, lReport.contains ("Record 4:\n"
        + "  Email is not a valid e-mail address [Value Found:bob@example]\n"
        + "  Status is not in accepted value list (N, R, C) [Value Found:X]\n"
        + "  Quantity is below the minimum value of 1.0 [Value Found:0]\n"
        + "Column Numbers:                12345678901234567890123456789012345678901234567890\n"
        + "RecordType                    :D\n"
        + "CustomerId                    :C1003\n"
        + "Email                         :bob@example\n"));
    assertTrue (lReport.contains ("Record 7:\n  Batch does not match value in variable batch (000123) [Value Found:000124]\n"));
    assertTrue (lReport.contains ("Last Record:\n  Last record must be a Trailer [Found: Detail]\n"));
    // 10 defects over 66 opportunities give 151,515 DPMO, 15.15 % defects and 84.85 % yield.
    assertTrue (lReport.contains ("Records: 8\nOpportunities: 66\nDefects: 10\nDPMO: 151,515\n"
        + "Defect (%): 15.15\nYield (%): 84.85\nSigma: 2.53\nElapsed Time: 00:00\n"));
    // Six pieces mean five parsed records, one for each invalid record.
    assertEquals (6, lReport.split ("Column Numbers:").length);
  }

  @Test
  public void chosenDataFolderIsStored () throws Exception {
    frame = new FormatCheckFrame ();
    SwingUtilities.invokeLater (() -> frame.browse.doClick ());
    Dialog lDialog = GuiTestSupport.waitForDialog ("Open");
    // Relies on the file chooser being the first component in the dialog's content pane.
    JFileChooser lChooser = (JFileChooser) ((JDialog) lDialog).getContentPane ().getComponent (0);
    File lData = new File ("formats/orders.txt").getAbsoluteFile ();
    GuiTestSupport.onEdt (() -> {
      lChooser.setSelectedFile (lData);
      lChooser.approveSelection ();
    });
    // An empty task on the event thread waits until the handler has finished after the modal
    // chooser returns.
    GuiTestSupport.onEdt (() -> {});
    assertEquals (lData.getPath (), frame.dataFile.getText ());
    // Clears the private singleton so instance() reloads from the settings file, proving that the
    // folder was stored.
    Field lSingleton = Configuration.class.getDeclaredField ("config");
    lSingleton.setAccessible (true);
    lSingleton.set (null, null);
    assertEquals (lData.getParent (), Configuration.instance ().getProperty (FormatCheckFrame.PROP_DATA_DIRECTORY));
    // Counts this process's open file descriptors through /proc, so this part needs Linux; 50
    // reloads must add fewer than 25.
    int lOpen = new File ("/proc/self/fd").list ().length;
    for (int lCall = 0; lCall < 50; lCall++)
      Configuration.instance ();
    assertTrue ("Settings file handles left open", new File ("/proc/self/fd").list ().length < lOpen + 25);
  }

  @Test
  public void printPutsReportPagesIntoPdf () throws Exception {
    frame = new FormatCheckFrame ();
    SwingUtilities.invokeLater (() -> frame.print.doClick ());
    // Printing with an empty report still opens the print dialog, which is cancelled here.
    Dialog lEmpty = GuiTestSupport.waitForDialog ("Print");
    GuiTestSupport.onEdt (() -> GuiTestSupport.findButton (lEmpty, "Cancel").doClick ());
    GuiTestSupport.onEdt (() -> {
      frame.dataFile.setText ("formats/orders.txt");
      frame.check.doClick ();
    });
    // Expects the print service to write PDF files into a PDF folder under HOME.
    File lPdfFolder = new File (System.getenv ("HOME"), "PDF");
    long lStart = System.currentTimeMillis ();
    SwingUtilities.invokeLater (() -> frame.print.doClick ());
    Dialog lDialog = GuiTestSupport.waitForDialog ("Print");
    GuiTestSupport.onEdt (() -> GuiTestSupport.findButton (lDialog, "Print").doClick ());
    String lPdf = null;
    // Polls up to 120 times at 500 ms, taking a PDF changed since the start, with one second of
    // slack, and only once "%%EOF" shows it is fully written.
    for (int lTry = 0; lTry < 120 && lPdf == null; lTry++) {
      Thread.sleep (500);
      File[] lFiles = lPdfFolder.listFiles ();
      for (int lFile = 0; lFiles != null && lFile < lFiles.length; lFile++)
        if (lFiles[lFile].getName ().endsWith (".pdf") && lFiles[lFile].lastModified () >= lStart - 1000) {
          String lContent = new String (Files.readAllBytes (lFiles[lFile].toPath ()), "ISO-8859-1");
          if (lContent.contains ("%%EOF"))
            lPdf = lContent;
        }
    }
    assertTrue ("No PDF printed into " + lPdfFolder, lPdf != null);
    // Counts page objects, not the "/Pages" tree node; the report must print on two pages.
    assertEquals (2, lPdf.split ("/Type\\s*/Page[^s]").length - 1);
  }
}
