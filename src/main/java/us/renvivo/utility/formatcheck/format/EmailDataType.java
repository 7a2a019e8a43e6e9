package us.renvivo.utility.formatcheck.format;

import java.util.regex.Pattern;

/**
 * Checks values are well-formed e-mail addresses (local part, "@", dotted domain); takes no format
 * definition.
 */
public class EmailDataType extends DataType {
  private static final String ATOM = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+";
  private static final String LABEL = "[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?";
  private static final Pattern EMAIL = Pattern.compile (ATOM + "(\\." + ATOM + ")*@" + LABEL + "(\\." + LABEL + ")+");

  public EmailDataType (String aDescription) {
    super (null, aDescription);
    setTypeName ("Email");
  }

  /**
   * Checks valid e-mail address
   *
   * @param fieldValue
   *
   * @return boolean
   */
  public boolean isValid (String fieldValue) {
    // matches() tests the whole value, so any space or other extra character before or after the
    // address makes it invalid.
    return (EMAIL.matcher (fieldValue).matches ());
  }
}
