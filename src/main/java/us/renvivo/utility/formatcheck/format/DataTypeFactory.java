package us.renvivo.utility.formatcheck.format;

import org.apache.log4j.Logger;

/**
 * Builds DataType instances from a type keyword; only static methods, no instances.
 */
public class DataTypeFactory {
  private final static Logger logger = Logger.getLogger (DataTypeFactory.class);


  /**
   * Private constructor prevents instantiation
   */
  private DataTypeFactory () {
  }


  /**
   * Creates datatype
   *
   * @param aDataType - The string indicating the datatype required (REGEX, DATE or EMAIL)
   *
   * @return DataType
   */
  public final static DataType makeDataType (String aDataType) {
    return (makeDataType (aDataType, null, null));
  }

  /**
   * Creates datatype
   *
   * @param aDataType         - The string indicating the datatype required (REGEX, DATE or EMAIL)
   * @param aFormatDefinition - Definition of the format required
   *
   * @return DataType
   */
  public final static DataType makeDataType (String aDataType, String aFormatDefinition) {
    return (makeDataType (aDataType, aFormatDefinition, null));
  }

  /**
   * Creates datatype
   * Format definitions:
   * REGEX: Regular expression
   * DATE: Pattern as defined in java.text.SimpleDateFormat
   *
   * @param aDataType         - The string indicating the datatype required (REGEX, DATE or EMAIL)
   * @param aFormatDefinition - Definition of the format required
   * @param aDescription      - Description of the format required
   *
   * @return DataType
   */
  public final static DataType makeDataType (String aDataType, String aFormatDefinition, String aDescription) {
    // The index in this array selects the case in the switch below, so order must match.
    String[] knownTypes =
        new String[]
        {"REGEX", // Ass. element 0
         "DATE", // Ass. element 1
         "EMAIL" // Ass. element 2
        };
    int whichType = 0;
    // Matching ignores case; a null type name throws NullPointerException. No match leaves
    // whichType equal to the array length, which falls to default.
    while ((whichType < knownTypes.length) && !aDataType.toUpperCase ().equals (knownTypes[whichType]))
      whichType++;
    logger.info ("Create datatype instance:aDataType[" + aDataType + "] whichType[" + whichType + "]");
    DataType type;
    switch (whichType) {
      case 0:
        checkRequired (aFormatDefinition, "REGEX", "Regular Expression");
        type = new RegExDataType (aFormatDefinition, aDescription);
        break;
      case 1:
        checkRequired (aFormatDefinition, "DATE", "Date Format Pattern");
        type = new DateDataType (aFormatDefinition, aDescription);
        break;
      case 2:
        // EMAIL takes no format definition; any given one is ignored.
        type = new EmailDataType (aDescription);
        break;
      default:
        throw new IllegalArgumentException ("Unknown data type: " + aDataType);
    }
    return (type);
  }


  /**
   * Verifies the data type definition
   *
   * @param aValue - Value to validate
   * @param aType  - Data type
   * @param aWhat  - What the value represents
   */
  private final static void checkRequired (String aValue, String aType, String aWhat) {
    // Blank or whitespace-only definitions are rejected the same as null.
    if ((aValue == null) || (aValue.trim ().length () == 0))
      throw new IllegalArgumentException ("Data type " + aType + " requires a " + aWhat);
  }
}
