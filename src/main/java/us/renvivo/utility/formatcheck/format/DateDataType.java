package us.renvivo.utility.formatcheck.format;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks values against a SimpleDateFormat pattern.
 */
public class DateDataType extends DataType {
  private SimpleDateFormat format;

  public DateDataType (String aDateFormat, String aDescription) {
    super (aDateFormat, aDescription);
    format = new SimpleDateFormat (aDateFormat);
    // Non-lenient, so out-of-range parts such as month 13 fail instead of rolling over.
    format.setLenient (false);
    setTypeName ("Date");
  }

  /**
   * Checks valid date
   *
   * @param fieldValue
   *
   * @return boolean
   */
  public boolean isValid (String fieldValue) {
    boolean valid;
    try {
      // The whole value must be the date, so trailing text after a valid date fails; trailing
      // blanks, such as the padding of a fixed-width field, pass.
      ParsePosition position = new ParsePosition (0);
      valid = format.parse (fieldValue, position) != null && fieldValue.substring (position.getIndex ()).trim ().length () == 0;
    }
    catch (Throwable whatever) {
      valid = false;
    }
    return (valid);
  }
}
