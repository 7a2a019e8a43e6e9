/*
 * Static string helpers. One breaks text into sections by inserting a string after a break
 * character once a minimum section length is reached, or at a maximum length whether or not a
 * break character is there. The other formats the span between two dates as a clock-style
 * duration.
 */
package us.renvivo.utility.formatcheck.gui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * <p>Title: Utils </p>
 * <p>Description: Static method utilities </p>
 */

public class Utils {
  static NumberFormat twoDigitFormat = new DecimalFormat("00");

  private Utils() {
  }

  public static final String characterInsert(String saData,
											 String saInsert,
											 int iaMinSectionLength,
											 int iaMaxSectionLength ,
											 String saBreakCharacters) {

	if (saData != null) {
	  int ilLen = saData.length();
	  char[] clData = new char[ilLen];
	  saData.getChars(0, ilLen, clData, 0);
	  int ilPosit = 0;
	  int ilSectionLength = 0; // amount since last insert
	  StringBuffer sblResult = new StringBuffer(ilLen * 2);
	  for (ilPosit = 0; ilPosit < ilLen; ilPosit++) {
		sblResult.append(clData[ilPosit]);
		ilSectionLength++;
		// A character equal to the first insert character resets the count, so breaks already in
		// the text restart a section. Because && binds tighter than ||, the maximum length forces
		// an insert on its own. With min 3, max 5 and break " ", "abcdefgh" becomes "abcde" +
		// insert + "fgh".
		if (saInsert.length() >= 1 &&
		  clData[ilPosit] == saInsert.charAt(0)) {
		  ilSectionLength = 0;
		}
		else if (ilSectionLength >= iaMinSectionLength &&
				 saBreakCharacters.indexOf(clData[ilPosit]) >= 0 ||
				 ilSectionLength >= iaMaxSectionLength) {
		  sblResult.append(saInsert);
		  ilSectionLength = 0;
		}
	  }
	  saData = sblResult.toString();
	}
	return saData;
  }

  public static final String timeElapsedFormat(Date aStart, Date aStop) {
	String result;
	if (aStart == null || aStop == null) {
	  result = "Unknown";
	}
	else if (aStart.compareTo(aStop) > 0) {
	  result = "Starts After End";
	}
	else {
	  // Milliseconds are truncated to whole seconds. For example, 3725000 ms gives 3725 s, which
	  // is formatted as "01:02:05"; spans under an hour print only "mm:ss".
	  long seconds = (aStop.getTime() - aStart.getTime()) / 1000;
	  result = "";
	  if (seconds >= 3600) {
		result = result + twoDigitFormat.format(seconds / 3600) + ":";
		seconds = seconds % 3600;
	  }
	  result = result + twoDigitFormat.format(seconds / 60) + ":";
	  seconds = seconds % 60;
	  result = result + twoDigitFormat.format(seconds);
	}
	return result;
  }



  }
