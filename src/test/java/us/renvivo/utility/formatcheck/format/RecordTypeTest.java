/*
 * Tests a single RecordType: length checks for automatic and separated layouts, Or and XOr field
 * groups, and variables that one record stores and another must match, with the match-lock flag.
 * Each validate call takes a map of variables that persists between calls.
 */
package us.renvivo.utility.formatcheck.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RecordTypeTest {
  /**
   * A width of -1 is used for fields in comma-separated records, where the separator splits the
   * fields.
   */
  private static FieldType field (String aName, int aWidth, String aRegEx) {
    FieldType lField = new FieldType (aName, aWidth);
    lField.setDataType (new RegExDataType (aRegEx, null));
    return (lField);
  }

  /**
   * aRequired gives the group rule ("Or" or "XOr") and aGroup the group number that fields share.
   */
  private static FieldType groupField (String aName, String aRequired, int aGroup) {
    FieldType lField = field (aName, -1, "[a-z]");
    lField.setRequired (aRequired);
    lField.setGroup (aGroup);
    return (lField);
  }

  @Test
  public void recordLengthAutoAndMaxWidth () {
    // With automatic width the required length is the sum of the field widths, 1 + 4 = 5, so a
    // six-character line is reported.
    RecordType lAuto = new RecordType ("A", RecordType.WIDTH_AUTO, null);
    lAuto.addField (field ("Code", 1, "A"));
    lAuto.addField (field ("Value", 4, "\\d{4}"));
    assertTrue (lAuto.validate ("A1234", new HashMap ()).isValid ());
    assertEquals ("Record is not correct length (Required=5, Actual Length=6)",
                  lAuto.validate ("A12345", new HashMap ()).getDefectMessage (0));
    // Passing "," in place of a width makes the record comma-separated.
    RecordType lSeparated = new RecordType ("S", ",", null);
    lSeparated.addField (field ("Code", -1, "S"));
    lSeparated.setMaxWidth ("5");
    // "S,123" is exactly the 5-character maximum; "S,1234" is 6 and fails.
    assertTrue (lSeparated.validate ("S,123", new HashMap ()).isValid ());
    assertEquals ("Record is too long (Maximum length=5, Actual length=6)",
                  lSeparated.validate ("S,1234", new HashMap ()).getDefectMessage (0));
    try {
      // The int overload rejects a zero maximum with IllegalArgumentException.
      lSeparated.setMaxWidth (0);
      throw new AssertionError ("maxWidth 0 accepted");
    }
    catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void orAndXOrGroups () {
    RecordType lRecordType = new RecordType ("G", ",", null);
    lRecordType.addField (field ("Code", -1, "G"));
    lRecordType.addField (groupField ("A", "Or", 1));
    lRecordType.addField (groupField ("B", "Or", 1));
    lRecordType.addField (groupField ("C", "XOr", 2));
    lRecordType.addField (groupField ("D", "XOr", 2));
    // A is empty but B holds "b", which meets Or group 1; only C is filled, which meets XOr group
    // 2.
    assertTrue (lRecordType.validate ("G,,b,c", new HashMap ()).isValid ());
    // With every group field empty, both groups fail, giving one message each, in group order.
    ValidationResult lResult = lRecordType.validate ("G", new HashMap ());
    assertEquals ("No data supplied for any field in group 1 (A, B)", lResult.getDefectMessage (0));
    assertEquals ("You must place data in one, not all, of the fields: C, D", lResult.getDefectMessage (1));
    // Filling both C and D breaks XOr; only the start and end of the message are checked.
    String lMessage = lRecordType.validate ("G,a,,c,d", new HashMap ()).getDefectMessage (0);
    assertTrue (lMessage, lMessage.startsWith ("You may only place data in one, not all, of the fields: ")
                && lMessage.endsWith ("C, D"));
  }

  @Test
  public void storedAndMatchedVariablesAndMatchLock () {
    RecordType lHeader = new RecordType ("H", RecordType.WIDTH_AUTO, null);
    lHeader.addField (field ("Code", 1, "H"));
    FieldType lStore = field ("Id", 3, "\\d+");
    lStore.setVariableNameStoreValue ("id");
    lHeader.addField (lStore);
    RecordType lDetail = new RecordType ("D", RecordType.WIDTH_AUTO, null);
    FieldType lLock = field ("Code", 1, "D");
    lLock.setMatchLock (true);
    lDetail.addField (lLock);
    FieldType lMatch = field ("Id", 3, "\\d+");
    lMatch.setVariableNameMatchValue ("id");
    lDetail.addField (lMatch);
    Map lVariables = new HashMap ();
    // Before any Header, variable id is unset, so the match fails with an empty-variable message.
    assertEquals ("Id requires match to value in variable id - the variable is empty [Value Found:123]",
                  lDetail.validate ("D123", lVariables).getDefectMessage (0));
    assertTrue (lHeader.validate ("H123", lVariables).isValid ());
    // "H45" is too short for the 1 + 3 width, and id stays "123" afterwards.
    assertFalse (lHeader.validate ("H45", lVariables).isValid ());
    assertEquals ("123", lVariables.get ("id"));
    assertTrue (lDetail.validate ("D123", lVariables).isValid ());
    // "D1245" is 5 long against a required 4, so the length defect comes first; the Id field holds
    // "124", which does not match "123".
    ValidationResult lResult = lDetail.validate ("D1245", lVariables);
    // The lock field matched "D", so the result is match-locked even though the record is invalid.
    assertTrue (lResult.isMatchLock ());
    assertEquals ("Id does not match value in variable id (123) [Value Found:124]", lResult.getDefectMessage (1));
    // With "X" the lock field fails, so there is no lock.
    assertFalse (lDetail.validate ("X123", lVariables).isMatchLock ());
  }
}
