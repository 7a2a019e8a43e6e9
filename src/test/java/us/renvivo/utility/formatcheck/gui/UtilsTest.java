/*
 * Tests two Utils helpers: inserting a break string into text at break characters or a maximum
 * length, and formatting the time between two dates.
 */
package us.renvivo.utility.formatcheck.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class UtilsTest {
  @Test
  public void characterInsertBreaksAtBreakCharacterOrMaximum () {
    // The break goes after a space once a line reaches the minimum, so each word keeps its
    // trailing space.
    assertEquals ("aaaa \nbbbb \ncccc", Utils.characterInsert ("aaaa bbbb cccc", "\n", 3, 6, " "));
    // With no space, the break is forced every 4 characters, including after the last one.
    assertEquals ("abcd\nefgh\n", Utils.characterInsert ("abcdefgh", "\n", 3, 4, " "));
    // An existing newline restarts the count.
    assertEquals ("ab\ncdef\n", Utils.characterInsert ("ab\ncdef", "\n", 3, 4, " "));
    assertNull (Utils.characterInsert (null, "\n", 3, 4, " "));
  }

  @Test
  public void timeElapsedFormat () {
    // 3,725 seconds is 1 hour, 2 minutes, 5 seconds.
    assertEquals ("01:02:05", Utils.timeElapsedFormat (new Date (0), new Date (3725000)));
    // 65.999 seconds truncates to 01:05, with no hours part under an hour.
    assertEquals ("01:05", Utils.timeElapsedFormat (new Date (1000), new Date (66999)));
    assertEquals ("Unknown", Utils.timeElapsedFormat (null, new Date ()));
    assertEquals ("Starts After End", Utils.timeElapsedFormat (new Date (1), new Date (0)));
  }
}
