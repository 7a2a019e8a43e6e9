/*
 * Tests whole-format validation in three ways. The shipped sample definition is run over its
 * sample data file. A format built in code tests record position and follow rules. Broken
 * definitions must yield schema errors instead of record types.
 */
package us.renvivo.utility.formatcheck.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormatTypeTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder ();

  @Test
  public void exampleDefinitionReportsBadRecords () throws Exception {
    // Relative paths, so the test must run with the project root as the working directory.
    FormatTypeParser lFormat = new FormatTypeParser (new File ("formats/Orders.xml"));
    assertEquals ("", lFormat.getErrorMessages ());
    assertEquals ("Example Orders", lFormat.getName ());
    List lDefects = new ArrayList ();
    int lRecordNumber = 0;
    ValidationResult lResult = null;
    // newValidation comes before the first validate, as the main window does it.
    lFormat.newValidation ();
    for (String lRecord : Files.readAllLines (new File ("formats/orders.txt").toPath ())) {
      lResult = lFormat.validate (lRecord, ++lRecordNumber);
      for (int lDefect = 0; lDefect < lResult.getNumDefects (); lDefect++)
        lDefects.add (lRecordNumber + " " + lResult.getDefectMessage (lDefect));
    }
    // lResult still holds the final line's result, so its matched index feeds the last-record
    // check.
    lResult = lFormat.validateLastCorrect (lResult.getMatchedRecordTypeIndex ());
    lDefects.add ("Last " + lResult.getDefectMessage (0));
    // Defects are expected grouped by record and, within a record, in field order.
    assertEquals (Arrays.asList (
        "4 Email is not a valid e-mail address [Value Found:bob@example]",
        "4 Status is not in accepted value list (N, R, C) [Value Found:X]",
        "4 Quantity is below the minimum value of 1.0 [Value Found:0]",
        "5 CustomerId is required",
        "5 No data supplied for any field in group 1 (Email, Phone)",
        "6 Quantity is above the maximum value of 999.0 [Value Found:1200]",
        "6 OrderDate is not a Date (yyyyMMdd) [Value Found:20261232]",
        "7 Batch does not match value in variable batch (000123) [Value Found:000124]",
        "8 Record id D must follow a record with id in list (H,D), previous record had id T",
        "Last Last record must be a Trailer [Found: Detail]"), lDefects);
  }

  /**
   * Builds a record type with one one-character field whose pattern is the id itself, so a line
   * holding just that id matches it. The occur row is FIRST, LAST, a row number or null.
   */
  private static RecordType recordType (String aId, String aDescription, String aOccurRow) {
    RecordType lRecordType = new RecordType (aId, 1, aDescription);
    FieldType lField = new FieldType ("Code", 1);
    lField.setDataType (new RegExDataType (aId, null));
    lRecordType.addField (lField);
    lRecordType.setRequiredOccurRow (aOccurRow);
    return (lRecordType);
  }

  @Test
  public void firstLastRequiredRowAndFollows () {
    // Record types get indexes in the order added: Header 0, Detail 1, Extra 2, Trailer 3.
    FormatType lFormat = new FormatType ("Rows", "1");
    lFormat.addRecordType (recordType ("H", "Header", "FIRST"));
    RecordType lDetail = recordType ("D", "Detail", null);
    lDetail.addFollowsId ("H");
    lDetail.addFollowsId ("D");
    lFormat.addRecordType (lDetail);
    lFormat.addRecordType (recordType ("X", "Extra", "3"));
    lFormat.addRecordType (recordType ("T", "Trailer", "LAST"));
    lFormat.newValidation ();
    assertEquals ("First record must be a Header [Found: Detail]", lFormat.validate ("D", 1).getDefectMessage (0));
    assertTrue (lFormat.validate ("T", 2).isValid ());
    // Detail on row 3 breaks two rules: row 3 is reserved for Extra, and Detail may only follow
    // Header or Detail, but the previous line was a Trailer.
    ValidationResult lResult = lFormat.validate ("D", 3);
    assertEquals ("Record 3 must be a Extra [Found: Detail]", lResult.getDefectMessage (0));
    assertEquals ("Record id D must follow a record with id in list (H,D), previous record had id T",
                  lResult.getDefectMessage (1));
    // A line matching no type reports index 4, one past the last record type.
    lResult = lFormat.validate ("?", 4);
    assertEquals (4, lResult.getMatchedRecordTypeIndex ());
    assertTrue (lFormat.validate ("D", 5).isValid ());
    // Both the no-match index 4 and -1, the value for an empty file, are reported as "No Matching
    // Record".
    assertEquals ("Last record must be a Trailer [Found: No Matching Record]",
                  lFormat.validateLastCorrect (4).getDefectMessage (0));
    assertEquals ("Last record must be a Trailer [Found: No Matching Record]",
                  lFormat.validateLastCorrect (-1).getDefectMessage (0));
    assertEquals ("Last record must be a Trailer [Found: Detail]", lFormat.validateLastCorrect (1).getDefectMessage (0));
    // Index 3 is the Trailer, so the last-record rule is met.
    assertTrue (lFormat.validateLastCorrect (3).isValid ());
    // After a reset, row 1 is checked again for the Header rule; here its message is the second
    // defect.
    lFormat.newValidation ();
    assertEquals ("First record must be a Header [Found: No Matching Record]",
                  lFormat.validate ("?", 1).getDefectMessage (1));
  }

  @Test
  public void definitionBreakingSchemaReportsErrors () throws Exception {
    // TemporaryFolder removes the file after the test.
    File lDefinition = temp.newFile ("Broken.xml");
    // The definition names the schema file by URI, so the parser checks it against the schema and
    // reports the error shown below.
    Files.write (lDefinition.toPath (), ("<FORMAT name='Broken' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='" + new File ("formats/FormatCheck.xsd").toURI ()
        + "'><RECORD id='R' width='1'><FIELD name='F' width='1'/></RECORD></FORMAT>").getBytes ());
    FormatTypeParser lFormat = new FormatTypeParser (lDefinition);
    assertTrue (lFormat.getErrorMessages (), lFormat.getErrorMessages ().contains ("cvc-complex-type.2.4.b"));
    // A definition with errors keeps no record types.
    assertEquals (0, lFormat.getNumRecordTypes ());
    Files.write (lDefinition.toPath (), "<FORMAT name='No Schema'/>".getBytes ());
    // A definition that names no schema still gets a validation error instead of being accepted.
    assertTrue (new FormatTypeParser (lDefinition).getErrorMessages ().contains ("cvc-elt.1"));
  }
}
