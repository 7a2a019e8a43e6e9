package us.renvivo.utility.formatcheck.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;

import org.apache.log4j.Logger;

import us.renvivo.utility.formatcheck.ConstantsInterface;
import us.renvivo.utility.formatcheck.gui.Utils;

/**
 * Java Swing Printer
 */
public class Print implements Printable, Pageable {

   /**
    * The lines-per-page and characters-per-line limits are fixed counts, not measured from the
    * font or paper, and they assume 9-point text.
    */
   private static final int PAGELINESVARIABLEFONT = 55; // # of lines that fit on a page using a variable font
   private static final int PAGELINESFIXEDFONT = 48; // # of lines that fit on a page using a fixed font
   private static final int PAGECHARSPERLINEVARIABLEFONT = 90; // # of characters per line using a variable font
   private static final int PAGECHARSPERLINEFIXEDFONT = 76; // # of characters per line using a fixed font
   /**
    * Slack past the line width allowed while waiting for a space; the fixed font gets 76
    * characters plus 10 before a forced break.
    */
   private static final int PAGECHARSVARIABILITYVARIABLEFONT = 20; // extra # of characters (non found break)
	private static final int PAGECHARSVARIABILITYFIXEDFONT = 10; // extra # of characters (non found break)

   private static final Font fontVariable = new Font("Arial", Font.PLAIN, 9);
   private static final Font fontFixed = new Font("Courier", Font.PLAIN, 9);

   /**
    * Title of document being printed
    */
   private String title;
   /**
    * Current font being used to print with
    */
	private Font font;
   /**
    * # of lines per page
    */
	private int pageLines;
   /**
    * # of characters per line
    */
	private int pageCharsPerLine;
   /**
    * # of characters per line (used to find line breaks outside set page size # of chars)
    */
	private int pageCharsVariability;
   /**
    * Source information to print, parsed
    */
   private String[] info;
   /**
    * Number of pages determined
    */
   private int numPages;

  private static final Logger logger = Logger.getLogger(Print.class);

	public Print() {
		this ("Format Check Tool");
	}

   public Print(String aTitle) {
      setTitle(aTitle);
   }

   /**
    * Sets the title to associate with the print
    * @param aTitle Title of the print
    */
   public void setTitle(String aTitle) {
      if (aTitle != null) {
         title = aTitle;
      }
   }

   /**
    * Get the title of the print
    * @return Title of the print
    */
   public String getTitle() {return title;}

   /**
    * Method to print a string
    * @param aToPrint The string to print
    */
   public void print(String aToPrint) {
		print(aToPrint, true);
	}

   /**
    * Method to print a string
    * @param aToPrint The string to print
    * @param useVariableFont Boolean, when set to true uses a variable font, false forces a fixed font
    */
   public void print(String aToPrint, boolean useVariableFont) {
      PrinterJob pj = PrinterJob.getPrinterJob();
      PrintRequestAttributeSet attrib = new HashPrintRequestAttributeSet();
			// The font and limits are kept in fields because the print callbacks later read them
			// through this object.
			font = useVariableFont ? fontVariable : fontFixed;
			pageLines =  useVariableFont ? PAGELINESVARIABLEFONT : PAGELINESFIXEDFONT ;
			pageCharsPerLine = useVariableFont ? PAGECHARSPERLINEVARIABLEFONT : PAGECHARSPERLINEFIXEDFONT;
			pageCharsVariability = useVariableFont ? PAGECHARSVARIABILITYVARIABLEFONT : PAGECHARSVARIABILITYFIXEDFONT;
			logger.debug("aToPrint length[" + aToPrint.length() + "]");
      // Must run before the page range is built, since it sets numPages.
      info = parseText(aToPrint);   // Parse text into lines, determines # of pages
      attrib.add(MediaSizeName.A);
      // Text with no lines still gives one page, so the range is never empty.
      attrib.add(new PageRanges(1, numPages));
			logger.debug("info length[" + info.length + "]");
      pj.setPrintable(this);
      // Both printable and pageable are set on the job; the pageable one decides the page count
      // and page formats.
      pj.setPageable(this);
      if (pj.printDialog(attrib)) {
         try {
            pj.print(attrib);
         } catch (Throwable any) {
            logger.error("Failed to print", any);
         }
      }
   }

   /**
    * Parse the text into lines
    * @param text Text to be parsed
    * @return String array of parsed text
    */
   private String[] parseText(String text) {
      List tempText = new ArrayList();
			// Wraps long lines with a newline plus four spaces of indent, breaking at a space
			// after 90 characters or forcing a break at 110 (variable font).
			text = Utils.characterInsert(text, "\n    ", pageCharsPerLine, pageCharsPerLine+pageCharsVariability, " ");
      BufferedReader rdr = new BufferedReader( new StringReader(text));
      try {
         String oneLine;
         while ((oneLine = rdr.readLine()) != null) {
            tempText.add(oneLine);
         }
      } catch (Throwable any) {
      } finally {
         if (rdr != null) {
            try {
               rdr.close();
            } catch (Throwable any) {}
         }
      }
      String[] allLines = (String[]) tempText.toArray(new String[tempText.size()]);
      // Ceiling division; 120 lines at 55 per page give 3 pages, and no lines give 1 page.
      numPages = allLines.length / pageLines;
      if (allLines.length%pageLines > 0 || allLines.length == 0) {
         numPages++;
      }
      logger.info("numPages[" + numPages + "]");
      return allLines;
   }

   /**
    * Paint the header on the page
    * @param  g2d A Graphics2D context
    * @param  lineHeight The height of a line
    * @return The new starting Y location
    */
   private float header(Graphics2D g2d, float lineHeight) {
      center(g2d, title, lineHeight);
      // The rule sits half a line below the title, and body text starts three line heights down.
      g2d.drawLine(0, (int) (lineHeight * 1.5), g2d.getClipBounds().width, (int) (lineHeight * 1.5));
      return lineHeight * 3f;
   }

   /**
    * Paint the footer on a page
    * @param  g2d A Graphics2D context
    * @param message Message to paint
    * @param startY Y location of the footer text
    * @param lineHeight Height of a line
    */
   private void footer(Graphics2D g2d, String message, float startY, float lineHeight) {
      // The rule is drawn one line height above the footer baseline.
      g2d.drawLine(0, (int) (startY - lineHeight), g2d.getClipBounds().width, (int) (startY - lineHeight));
      center(g2d, message, startY);
   }

   /**
    * Center a line horizontally
    * @param g2d A Graphics2D context
    * @param message The message to print
    * @param startY The Y location on the page to start at
    */
   private void center(Graphics2D g2d, String message, float startY) {
      float width = (float) g2d.getClipBounds().getWidth();
      float msgWidth = (float) font.getStringBounds(message, g2d.getFontRenderContext()).getWidth();
      // A message wider than the clip is left-aligned at x = 0 rather than given a negative
      // offset.
      if (width > msgWidth) {
         g2d.drawString(message, (width - msgWidth) / 2f, startY);
      } else {
         g2d.drawString(message, 0, startY);
      }
   }

   /**
    * Method to paint a page
    * @param g2d The Graphics2D context
    * @param page The current page to print
    */
   private void paintPage(Graphics2D g2d, int page) {
			g2d.setFont(font);
			g2d.setColor(Color.black);
			g2d.setPaint(Color.black);
			// Sample text with tall and descending letters gives the full line height for this
			// font.
			float lineHeight = font.getLineMetrics("Ty", g2d.getFontRenderContext()).getHeight(); // Height of a line of text in this font
			float startY = header(g2d, lineHeight); // Channelize through header, returns next starting position
			// Each page starts at its own slice of the parsed lines, so page 2 at 55 lines per
			// page starts at line 110.
			int dataRow = page * pageLines;
			logger.info("page[" + page + "] dataRow[" + dataRow + "]");
			for (int row = 0; row < pageLines && dataRow < info.length; row++, dataRow++) {
				 g2d.drawString(info[dataRow], 0, startY);
				 startY += lineHeight;
         logger.debug("row[" + row + "] dataRow[" + dataRow + "] startY[" + startY + "]");
			}
      // The footer baseline is one line height above the bottom of the clip.
      footer(g2d,
				"Page: " + (page + 1) + " of " + numPages + "                   Format Check v." + ConstantsInterface.VERSION,
				(float) g2d.getClipBounds().getHeight() - lineHeight,
				lineHeight);
	}

   /**
    * Prints the requested page
    * @param g Graphics
    * @param  pageFormat Format of the page
    * @param  pageIndex Index of the page to print
    * @return 1, out of printable items; 0, otherwise
    */
   public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
      // Pages past the computed count end the job.
      if (pageIndex >= numPages) {
         return Printable.NO_SUCH_PAGE;
      }
      Graphics2D g2d = (Graphics2D) g;
      // Moves the origin to the imageable area so drawing at x = 0 stays inside the margins.
      g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			paintPage(g2d, pageIndex);
      return (Printable.PAGE_EXISTS);
   }

   /**
    * Returns the number of pages to print
    * @return A count of the number of pages
    */
   public int getNumberOfPages() {
      return numPages;
   }

   /**
    * Returns the page format of the current page.
    * @param pageIndex The page
    * @return The page format for this page
    */
   public PageFormat getPageFormat(int pageIndex) {
      // Returns the default format for every page, ignoring the media chosen in the dialog.
      return new PageFormat();
   }

   /**
    * Return a printable object
    * @param  pageIndex The page to print.
    * @return A printable object
    */
   public Printable getPrintable(int pageIndex) {
      return this;
   }
}
