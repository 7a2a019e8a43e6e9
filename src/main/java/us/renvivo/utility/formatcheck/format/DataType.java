/*
 * Base for the checks on one field value: a subclass supplies isValid, and validate runs the
 * shared checks in turn (accepted-value list, then minimum, then maximum, then isValid), returning
 * the first failure as a message fragment, or null when all pass. Limits and accepted values are
 * added after construction. The description used in messages is built lazily from the type name
 * and format definition.
 */
package us.renvivo.utility.formatcheck.format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DataType {
  private String typeName;
  private String formatDefinition;
  private String description;
  private double minimum;
  private boolean minimumSet;
  private double maximum;
  private boolean maximumSet;
  private AcceptedValue[] acceptedValues;

  /**
   * @param aFormatDefinition - Format definition
   * @param aDescription      - Optional description (used in display and error messages)
   */
  public DataType (String aFormatDefinition, String aDescription) {
    typeName = "UNASSIGNED TYPE NAME";
    setFormatDefinition (aFormatDefinition);
    setDescription (aDescription);
    // Starting empty keeps getNumAcceptedValues at zero, which turns the list check off until a
    // value is added.
    acceptedValues = new AcceptedValue[0];
    // Defaults the type name to the runtime class name; subclasses such as DateDataType replace it
    // by calling setTypeName in their own constructors.
    setTypeName (this.getClass ().getName ());
  }

  /**
   * Validates that the value is valid for this datatype and any acceptable values
   *
   * @param fieldValue Value to check
   *
   * @return String if invalid
   */
  public String validate (String fieldValue) {
    // Null means valid; each later check runs only while message is still null, so only the first
    // failure is reported.
    String message = null;
    if ((getNumAcceptedValues () > 0) && !isAcceptedValue (fieldValue)) {
      message = "is not in accepted value list (";
      for (int index = 0; index < getNumAcceptedValues (); index++) {
        if (index > 0)
          message += ", ";
        message += getAcceptedValue (index).getValue ();
      }
      message += ")";
    }
    if ((message == null) && minimumSet) {
      // Any throwable counts as failing the minimum, so a non-numeric or null value gets the
      // minimum message; e.g. minimum 10 with value "5" or "abc" both give "is below the minimum
      // value of 10.0".
      try {
        if (Double.parseDouble (fieldValue) < minimum)
          throw new IllegalArgumentException ("Value below minimum");
      }
      catch (Throwable whatever) {
        message = "is below the minimum value of " + minimum;
      }
    }
    if ((message == null) && maximumSet) {
      try {
        if (Double.parseDouble (fieldValue) > maximum)
          throw new IllegalArgumentException ("Value above maximum");
      }
      catch (Throwable whatever) {
        message = "is above the maximum value of " + maximum;
      }
    }
    if ((message == null) && !isValid (fieldValue))
      message = "is not a " + getDescription ();
    return (message);
  }


  /**
   * Indicates if the value is in the list of accepted values
   *
   * @param fieldValue
   *
   * @return boolean
   */
  private boolean isAcceptedValue (String fieldValue) {
    // Trimming lets padded fixed-width values match; the comparison stays case-sensitive, and a
    // null value throws NullPointerException here.
    fieldValue = fieldValue.trim ();
    boolean okay = false;
    for (int index = 0; index < getNumAcceptedValues (); index++) {
      if (fieldValue.equals (getAcceptedValue (index).getValue ())) {
        okay = true;
        break;
      }
    }
    return (okay);
  }


  /**
   * Checks datatype
   *
   * @param fieldValue
   *
   * @return boolean
   */
  public abstract boolean isValid (String fieldValue);


  protected void setTypeName (String aTypeName) {
    typeName = aTypeName;
  }

  public String getTypeName () {
    return (typeName);
  }

  private void setFormatDefinition (String aFormatDefinition) {
    formatDefinition = aFormatDefinition;
  }

  public String getFormatDefinition () {
    return (formatDefinition);
  }

  private void setDescription (String aDescription) {
    description = aDescription;
  }

  public String getDescription () {
    // Built once and cached: type name Date with format yyyyMMdd gives "Date (yyyyMMdd)", and a
    // later setTypeName no longer changes it.
    if (description == null) {
      description = getTypeName ();
      if (getFormatDefinition () != null)
        description += " (" + getFormatDefinition () + ")";
    }
    return (description);
  }

  public void setMaximum (double aMaximum) {
    maximum = aMaximum;
    maximumSet = true;
  }

  public double getMaximum () {
    return (maximum);
  }

  public void setMinimum (double aMinimum) {
    minimum = aMinimum;
    minimumSet = true;
  }

  public double getMinimum () {
    return (minimum);
  }

  public void addAcceptedValue (AcceptedValue aAcceptedValue) {
    // Rebuilds the array with the new value at the end, so values keep insertion order in the
    // failure message.
    List tempAcceptedValues = new ArrayList (Arrays.asList (acceptedValues));
    tempAcceptedValues.add (aAcceptedValue);
    acceptedValues = (AcceptedValue[]) tempAcceptedValues.toArray (new AcceptedValue[tempAcceptedValues.size ()]);
  }

  public int getNumAcceptedValues () {
    return (acceptedValues.length);
  }

  public AcceptedValue getAcceptedValue (int aIndex) {
    return (acceptedValues[aIndex]);
  }

  public String toString () {
    return (getDescription ());
  }
}
