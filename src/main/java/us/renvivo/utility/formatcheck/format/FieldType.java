package us.renvivo.utility.formatcheck.format;

import org.apache.log4j.Logger;

/**
 * Describes one field of a record: position, alignment, requirement rule, data type and variable
 * store/match names.
 */
public class FieldType {
  public static final int ALIGN_NONE = 0;
  public static final int ALIGN_LEFT = 1;
  public static final int ALIGN_RIGHT = 2;

  private String name; // Name or description of the field
  private int alignment; // Alignment of value ALIGN_NONE,ALIGN_LEFT or ALIGN_RIGHT
  private int start;
  private int width;
  private String required; // Yes No Or XOr (see valid getters for specific meanings)
  private Integer group;

  private String variableNameStoreValue;
  private String variableNameMatchValue;

  private final static Logger logger = Logger.getLogger (FieldType.class);

  private boolean matchLock;
  private DataType dataType;

  public FieldType (String aName) {
    // A start or width of -1 means not given.
    this (aName, -1, -1, ALIGN_NONE);
  }

  public FieldType (String aName, int aWidth) {
    this (aName, -1, aWidth, ALIGN_NONE);
  }

  public FieldType (String aName, int aStart, int aWidth) {
    this (aName, aStart, aWidth, ALIGN_NONE);
  }

  public FieldType (String aName, int aStart, int aWidth, int aAlignment) {
    setAlignment (aAlignment);
    setName (aName);
    setStart (aStart);
    setWidth (aWidth);
  }

  /**
   * Validates the field data type (used after data type extracted from line record)
   *
   * @param aFieldValue
   *
   * @return String
   */
  public String validate (String aFieldValue) {
    // Requires a data type to have been set; otherwise this throws NullPointerException.
    String result = getDataType ().validate (aFieldValue);
    if (result != null)
      result = getName () + " " + result + " [Value Found:" + aFieldValue + "]";
    return (result);
  }

  public void setDataType (DataType aDataType) {
    dataType = aDataType;
  }

  public DataType getDataType () {
    return (dataType);
  }

  private void setAlignment (int aAlignment) {
    alignment = aAlignment;
  }

  public int getAlignment () {
    return (alignment);
  }

  private void setName (String aName) {
    name = aName;
  }

  public String getName () {
    return (name);
  }

  private void setStart (int aStart) {
    start = aStart;
  }

  public int getStart () {
    return (start);
  }

  private void setWidth (int aWidth) {
    width = aWidth;
  }

  public int getWidth () {
    return (width);
  }


  /**
   * Allowed values - "Yes", "No",  "Or", "XOr"
   */
  /**
   * @param aRequired - Set required setting
   */
  public void setRequired (String aRequired) {
    required = aRequired;
  }

  /**
   * Indicates if the field is required (Field "required" setting == "Yes")
   *
   * @return boolean
   */
  public boolean isRequired () {
    // Comparisons are exact and case sensitive; any other string makes all four checks false.
    return ((required != null) && (required.equals ("Yes")));
  }

  /**
   * Indicates if the field is an Or field (Field "required" setting == "Or")
   *
   * @return boolean
   */
  public boolean isOr () {
    return ((required != null) && (required.equals ("Or")));
  }

  /**
   * Indicates if the field is an XOr field (Field "required" setting == "XOr")
   *
   * @return boolean
   */
  public boolean isXOr () {
    return ((required != null) && (required.equals ("XOr")));
  }

  /**
   * Indicates if the field is optional (Field "required" setting == "No" or not set)
   *
   * @return boolean
   */
  public boolean isOptional () {
    // An unset requirement counts as optional.
    return ((required == null) || (required.equals ("No")));
  }

  public void setMatchLock (boolean aMatchLock) {
    matchLock = aMatchLock;
  }

  /**
   * @param aVariableName - Name of the variable to store the field value
   */
  public void setVariableNameStoreValue (String aVariableName) {
    variableNameStoreValue = aVariableName;
  }

  /**
   * @return String - Name of the variable to store the field value
   */
  public String getVariableNameStoreValue () {
    return (variableNameStoreValue);
  }

  /**
   * @param aVariableName - Name of the variable to match the field value
   */
  public void setVariableNameMatchValue (String aVariableName) {
    variableNameMatchValue = aVariableName;
  }

  /**
   * @return String - Name of the variable to match the field value
   */
  public String getVariableNameMatchValue () {
    return (variableNameMatchValue);
  }

  /**
   * Indicates if to be stored (the field value stored in a named variable)
   *
   * @return boolean
   */
  public boolean isToBeStored () {
    return (variableNameStoreValue != null);
  }

  /**
   * Indicates if the field must match (the field value stored in a named variable)
   *
   * @return boolean
   */
  public boolean isToBeMatched () {
    return (variableNameMatchValue != null);
  }

  /**
   * Indicates if match lock - if the field matches the record is always identified as this record type
   *
   * @return boolean
   */
  public boolean isMatchLock () {
    return (matchLock);
  }

  /**
   * @param aGroup - The group the field belongs to
   */
  public void setGroup (int aGroup) {
    group = new Integer (aGroup);
  }

  /**
   * @return int - The group the field belongs to
   *         If no group, -1
   */
  public int getGroup () {
    // Auto-unboxing of the Integer; -1 stands for no group.
    return ((group != null) ? group : -1);
  }
}
