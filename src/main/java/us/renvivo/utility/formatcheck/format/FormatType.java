/*
 * Holds a named, versioned file format as an ordered list of record types and checks a file one
 * record at a time. newValidation must run before the first record: it clears the previous-record
 * id and creates the variables map passed to every record type's validate, which is null until
 * then. validate picks the first record type that validates or is match-locked, adds position and
 * follows-id defects, then keeps the matched id for the next call. After the last record,
 * validateLastCorrect takes the final matched index. Formats sort by name.
 */
package us.renvivo.utility.formatcheck.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormatType
    implements
    Comparable {
  private String name;
  private String version;
  /**
   * Order matters: the first record type that validates or match-locks wins, so earlier entries
   * take priority.
   */
  private RecordType[] recordTypes;

  /**
   * Id of the type matched by the previous record; null at the start of a file or after an
   * unmatched record, which skips the follows-id check.
   */
  private String previousRecordId;

  private Map variables;

  public FormatType () {
    this (null, null);
  }

  public FormatType (String aName, String aVersion) {
    setName (aName);
    setVersion (aVersion);
    recordTypes = new RecordType[0];
  }

  /**
   * Sets the name of this format
   *
   * @param aName
   */
  protected void setName (String aName) {
    name = aName;
  }

  /**
   * Gets the name of this format
   *
   * @return String
   */
  public String getName () {
    return (name);
  }

  /**
   * Sets the version of this format
   *
   * @param aVersion
   */
  protected void setVersion (String aVersion) {
    version = aVersion;
  }

  /**
   * Gets the version of this format
   *
   * @return String
   */
  public String getVersion () {
    return (version);
  }

  /**
   * Adds a RECORDTYPE to the format
   *
   * @param aRecordType
   */
  public void addRecordType (RecordType aRecordType) {
    List tempRecordTypes = new ArrayList (Arrays.asList (recordTypes));
    tempRecordTypes.add (aRecordType);
    recordTypes = (RecordType[]) tempRecordTypes.toArray (new RecordType[tempRecordTypes.size ()]);
  }

  /**
   * Gets the number of RecordType definitions
   *
   * @return int
   */
  public int getNumRecordTypes () {
    return (recordTypes.length);
  }

  /**
   * Gets the RecordType definition
   *
   * @param aIndex - Index of RecordType to get
   *
   * @return RecordType
   */
  public RecordType getRecordType (int aIndex) {
    return (recordTypes[aIndex]);
  }

  /**
   * New file validation
   */
  public void newValidation () {
    previousRecordId = null;
    // A fresh map per file keeps values stored while checking one file out of the next.
    variables = new HashMap ();
  }

  /**
   * Matches the record the same way validate does but leaves previousRecordId untouched, so
   * calling it does not alter the follows-id state.
   */
  public String getReportableParsedRecord (String aRecord) {
    int matchedRecType;
    ValidationResult result = null;
    // If no type validates or match-locks, the loop ends with matchedRecType equal to the array
    // length, which the code below treats as no match.
    for (matchedRecType = 0; matchedRecType < recordTypes.length; matchedRecType++) {
      result = recordTypes[matchedRecType].validate (aRecord, variables);
      if (result.isValid () || result.isMatchLock ())
        break;
    }
    StringBuffer report = new StringBuffer ();
    if (matchedRecType < recordTypes.length) {
      report.append ("Column Numbers:                12345678901234567890123456789012345678901234567890\n");
      RecordType recordType = recordTypes[matchedRecType];
      String[] parsedRecord = recordType.parse (aRecord);
      for (int field = 0; field < recordType.getNumFieldTypes (); field++) {
        // Padding with 30 blanks then cutting to 30 pads short names and truncates long ones, so
        // every value starts in the same column under the header digits.
        report.append ((recordType.getFieldType (field).getName () + "                              ").substring (0, 30));
        report.append (":");
        // The parsed array may hold fewer entries than there are fields; missing ones print as an
        // empty value.
        if (parsedRecord.length > field)
          report.append (parsedRecord[field]);
        report.append ("\n");
      }
    }
    else {
      // Unmatched record: the raw text is shown in 50-character slices with 1-based column ranges,
      // e.g. a 120-character record gives Columns 0001-0050, 0051-0100 and 0101-0120; an empty
      // record prints only the header.
      NumberFormat format = new DecimalFormat ("0000");
      report.append ("Column Numbers:   12345678901234567890123456789012345678901234567890\n");
      for (int start = 0; start < aRecord.length ();) {
        int end = start + 50;
        if (end > aRecord.length ())
          end = aRecord.length ();
        report.append ("Columns ");
        report.append (format.format (start + 1));
        report.append ("-");
        report.append (format.format (end));
        report.append (":");
        report.append (aRecord.substring (start, end));
        report.append ("\n");
        start = end;
      }
    }
    return (report.toString ());
  }

  /**
   * @param aRecord       String to validate
   * @param aRecordNumber Record number in the validation file
   *
   * @return ValidationResult
   */
  public ValidationResult validate (String aRecord, int aRecordNumber) {
    int matchedRecType;
    ValidationResult result = null;
    for (matchedRecType = 0; matchedRecType < recordTypes.length; matchedRecType++) {
      result = recordTypes[matchedRecType].validate (aRecord, variables);
      if (result.isValid () || result.isMatchLock ())
        break;
    }
    // When nothing matched, result is the last type's failed result; with no record types at all
    // it is still null and this call throws NullPointerException.
    result.setMatchedRecordTypeIndex (matchedRecType);
    // Check if record should be first or occur at a required row
    for (int recType = 0; recType < recordTypes.length; recType++) {
      if (recordTypes[recType].isMustBeFirst () && (aRecordNumber == 1)) {
        result.addOpportunity ();
        if (recType != matchedRecType) {
          if (matchedRecType < recordTypes.length)
            result.addDefectMessage ("First record must be a " + recordTypes[recType] + " [Found: " +
                                     recordTypes[matchedRecType] + "]");
          else
            result.addDefectMessage ("First record must be a " + recordTypes[recType] + " [Found: No Matching Record]");
        }
      }
      else if ((recordTypes[recType].getRequiredOccurRow () > 1) &&
               (aRecordNumber == recordTypes[recType].getRequiredOccurRow ())) {
        result.addOpportunity ();
        if (recType != matchedRecType) {
          if (matchedRecType < recordTypes.length)
            result.addDefectMessage ("Record " + aRecordNumber + " must be a " +
                                     recordTypes[recType].getDescription () + " [Found: " +
                                     recordTypes[matchedRecType].getDescription () + "]");
          else
            result.addDefectMessage ("Record " + aRecordNumber + " must be a " +
                                     recordTypes[recType].getDescription () + " [Found: No Matching Record]");
        }
      }
    }
    // Must run before previousRecordId is overwritten below, since the check compares against the
    // prior record's id.
    String errorMessage = previousRecordTypeCheck (matchedRecType);
    if (errorMessage != null) {
      result.addOpportunity ();
      result.addDefectMessage (errorMessage);
    }
    if (matchedRecType < recordTypes.length)
      previousRecordId = recordTypes[matchedRecType].getId ();
    else
      previousRecordId = null;
    return (result);
  }

  /**
   * Validates that the current record follows the previous record type id
   *
   * @param aMatchedRecType - Index of the matched record type
   *
   * @return String
   */
  private String previousRecordTypeCheck (int aMatchedRecType) {
    // Applies only when this record matched, a previous id is known and the type lists follows
    // ids. The loop stops at the first listed id equal to the previous one, collecting the ids
    // passed; reaching the end means none matched, e.g. follows ids H,D with previous T give
    // okayIds "H,D" and a message, while previous H stops at index 0 with none.
    String result = null;
    String okayIds = "";
    if ((aMatchedRecType < recordTypes.length) && (previousRecordId != null) &&
        (recordTypes[aMatchedRecType].getNumFollowsIds () > 0)) {
      int previousIdIndex = 0;
      for (; (previousIdIndex < recordTypes[aMatchedRecType].getNumFollowsIds ()) &&
             !previousRecordId.equals (recordTypes[aMatchedRecType].getFollowsId (previousIdIndex));
          previousIdIndex++) {
        if (okayIds.length () > 0)
          okayIds += ",";
        okayIds += recordTypes[aMatchedRecType].getFollowsId (previousIdIndex);
      }
      if (previousIdIndex >= recordTypes[aMatchedRecType].getNumFollowsIds ()) {
        result = "Record id " + recordTypes[aMatchedRecType].getId () + " must follow a record with id in list (" +
                 okayIds + "), previous record had id " + previousRecordId;
      }
    }
    return (result);
  }

  /**
   * Validate the last record in the file is correct
   *
   * @param aLastMatchedRecordType - The last record type
   *
   * @return ValidationResult
   */
  public ValidationResult validateLastCorrect (int aLastMatchedRecordType) {
    // Each must-be-last type adds one opportunity; an index below zero or at or past the array
    // length is reported as No Matching Record.
    ValidationResult result = new ValidationResult ();
    for (int recType = 0; recType < recordTypes.length; recType++) {
      if (recordTypes[recType].isMustBeLast ()) {
        result.addOpportunity ();
        if (recType != aLastMatchedRecordType) {
          if (aLastMatchedRecordType < 0)
            result.addDefectMessage ("Last record must be a " + recordTypes[recType] + " [Found: No Matching Record]");
          else if (aLastMatchedRecordType < recordTypes.length)
            result.addDefectMessage ("Last record must be a " + recordTypes[recType] + " [Found: " +
                                     recordTypes[aLastMatchedRecordType] + "]");
          else
            result.addDefectMessage ("Last record must be a " + recordTypes[recType] + " [Found: No Matching Record]");
        }
      }
    }
    return (result);
  }

  /**
   * Gets the string to be displayed for this format type
   *
   * @return String
   */
  public String toString () {
    return (getName ());
  }

  /**
   * Allows the formats to be sorted into name order
   *
   * @param compare
   *
   * @return int
   */
  public int compareTo (Object compare) {
    // Orders by name with String's case-sensitive natural order; a null name or a non-FormatType
    // argument throws.
    return (getName ().compareTo (((FormatType) compare).getName ()));
  }
}
