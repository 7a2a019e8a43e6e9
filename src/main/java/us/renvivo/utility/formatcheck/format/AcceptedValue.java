/*
 * Pairs a permitted field value with its description; the setters are private, so both are fixed
 * at construction, and DataType compares trimmed input to getValue exactly.
 */
package us.renvivo.utility.formatcheck.format;

public class AcceptedValue {
  private String value;
  private String description;

  public AcceptedValue (String aValue, String aDescription) {
    setValue (aValue);
    setDescription (aDescription);
  }

  private void setValue (String aValue) {
    value = aValue;
  }

  public String getValue () {
    return (value);
  }

  private void setDescription (String aDescription) {
    description = aDescription;
  }

  public String getDescription () {
    return (description);
  }
}
