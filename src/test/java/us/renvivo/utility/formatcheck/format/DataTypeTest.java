/*
 * Tests DataTypeFactory and the data types it builds: accepted value lists, minimum and maximum
 * limits, regular expression, date and e-mail checks, and the factory's errors for an unknown type
 * name or a blank definition.
 */
package us.renvivo.utility.formatcheck.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTypeTest {
  @Test
  public void acceptedValuesMinimumAndMaximum () {
    DataType lType = DataTypeFactory.makeDataType ("REGEX", "\\d+", "number");
    lType.addAcceptedValue (new AcceptedValue ("1", "One"));
    lType.addAcceptedValue (new AcceptedValue ("20", "Twenty"));
    // validate returns a message for a bad value and null for a good one; the message lists the
    // accepted values in the order they were added.
    assertEquals ("is not in accepted value list (1, 20)", lType.validate ("3"));
    assertNull (lType.validate ("20"));
    lType = DataTypeFactory.makeDataType ("REGEX", "\\d+", "number");
    lType.setMinimum (10);
    lType.setMaximum (20);
    assertNull (lType.validate ("15"));
    assertEquals ("is below the minimum value of 10.0", lType.validate ("5"));
    assertEquals ("is below the minimum value of 10.0", lType.validate ("abc"));
    assertEquals ("is above the maximum value of 20.0", lType.validate ("25"));
    assertEquals ("is not a number", lType.validate ("15.5"));
  }

  @Test
  public void regExDateAndEmailTypes () {
    // The lower case type name works the same as "REGEX"; this two-argument form leaves out the
    // description.
    DataType lRegEx = DataTypeFactory.makeDataType ("regex", "[A-Z]{2}");
    assertTrue (lRegEx.isValid ("AB"));
    assertFalse (lRegEx.isValid ("ABC"));
    DataType lDate = DataTypeFactory.makeDataType ("DATE", "yyyyMMdd");
    // 2024 is a leap year, so 29 February passes, while the same day in 2023 fails.
    assertTrue (lDate.isValid ("20240229"));
    assertFalse (lDate.isValid ("20230229"));
    assertFalse (lDate.isValid ("20240229X"));
    // Trailing spaces after the date are accepted, but any other trailing character is not.
    assertTrue (lDate.isValid ("20240229  "));
    assertEquals ("is not a Date (yyyyMMdd)", lDate.validate ("2023"));
    // The definition argument is ignored for e-mail, and the type name is fixed as "Email".
    DataType lEmail = DataTypeFactory.makeDataType ("Email", "ignored");
    assertEquals ("Email", lEmail.getTypeName ());
    assertTrue (lEmail.isValid ("first.last+tag@mail-1.example.co.uk"));
    String[] lBad = {"name@host", "name@@example.com", "@example.com", "first last@example.com",
                     "name@-host.com", "name.@example.com", "name@example..com"};
    // The address itself is the assertion message, so a failure shows which input was wrongly
    // accepted.
    for (int lIndex = 0; lIndex < lBad.length; lIndex++)
      assertFalse (lBad[lIndex], lEmail.isValid (lBad[lIndex]));
  }

  @Test
  public void factoryRejectsUnknownTypeAndMissingDefinition () {
    // Pairs of type name and expected message, read two at a time by the loop.
    String[] lCalls = {"NUMBER", "Unknown data type: NUMBER",
                       "REGEX", "Data type REGEX requires a Regular Expression",
                       "DATE", "Data type DATE requires a Date Format Pattern"};
    for (int lCall = 0; lCall < lCalls.length; lCall += 2) {
      try {
        // A blank definition counts as missing for REGEX and DATE; NUMBER fails first as an
        // unknown type.
        DataTypeFactory.makeDataType (lCalls[lCall], " ");
        throw new AssertionError (lCalls[lCall] + " accepted");
      }
      catch (IllegalArgumentException expected) {
        assertEquals (lCalls[lCall + 1], expected.getMessage ());
      }
    }
  }
}
