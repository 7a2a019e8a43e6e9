/*
 * Describes one record layout of a checked text format, either fixed length with positioned fields
 * or separator-delimited, and checks a single record line against it. A caller builds it with one
 * of the two constructors, adds FieldType entries in record order with addField, then calls
 * validate for each record. validate checks the length, splits the line with parse, validates each
 * field and tracks OR and XOR field groups through processOrField and processXOrField. Stored
 * field values reach the caller's variable map only when the record has no defects or a match-lock
 * field passed.
 */
package us.renvivo.utility.formatcheck.format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RecordType {
    /**
     * Type codes kept in type: with FIXEDLEN, parse cuts fields by position and width; with
     * VARIABLELEN, it splits on the separator.
     */
    public static final int VARIABLELEN = 0;
    public static final int FIXEDLEN = 1;
    /**
     * Width sentinels: WIDTH_ANY means no length check, and WIDTH_AUTO means the width starts at
     * 0 and each added field's width is summed into it.
     */
    public static final int WIDTH_ANY = -1;
    public static final int WIDTH_AUTO = -2;
    
    /**
     * Besides a positive row number, setRequiredOccurRow accepts these words in any case and with
     * surrounding spaces.
     */
    public static final String OCCUR_ROW_FIRST = "FIRST";
    public static final String OCCUR_ROW_LAST = "LAST";
    
    /**
     * Prefixes of the XOR group status built by processXOrField; an OR group status is either
     * exactly SATISFIED or a list of empty field names.
     */
    private static final String GROUP_REQUIREMENT_SATISFIED = "SATISFIED";
    private static final String GROUP_REQUIREMENT_VIOLATED = "VIOLATED";
    
    private String id;
    private int type; 
    private String separator;
    /**
     * Exact record length for fixed types, the running field sum under WIDTH_AUTO, and -1 for
     * variable types.
     */
    private int width;
    private int maxWidth;
    /**
     * Set only by setWidth: calcWidth only for WIDTH_AUTO, setWidth for every value except
     * WIDTH_ANY, and anyWidth only for WIDTH_ANY; setMaxWidth is a separate flag set by
     * setMaxWidth.
     */
    private boolean calcWidth;
    private boolean setWidth;
    private boolean setMaxWidth;
    private boolean anyWidth;
    private String description;
    /**
     * Stays 0 until setRequiredOccurRow runs. After that it is -1 for no requirement or LAST, 1
     * for FIRST, otherwise the given row.
     */
    private int requiredOccurRow;
    private boolean mustBeFirst;
    private boolean mustBeLast;
 
    /**
     * Kept in record order, so entry i of parse's output is checked by fields[i].
     */
    private FieldType[] fields;
    /**
     * Ids added through addFollowsId; they are only stored and read back here.
     */
    private String[] followsIds;
    
    private static final Logger logger = 
        Logger.getLogger(
            RecordType.class
        );
    
    /**
     * Passing WIDTH_ANY leaves isSetWidth false, which makes parse clip an over-long last field to
     * the data left and makes validate skip the exact length check.
     */
    public RecordType (
        String aId,
        int aWidth,
        String aDescription
    ) {
        this.setId(aId);
        this.setWidth(aWidth);
        this.setDescription(aDescription);
        this.fields = new FieldType[0];
        this.followsIds = new String[0];
        this.setType(RecordType.FIXEDLEN);
    }
    
    /**
     * Width is WIDTH_ANY, so validate can only enforce a maximum length on these records, never an
     * exact one.
     */
    public RecordType (
        String aId,
        String aSeparator,
        String aDescription
    ) {
        this.setId(aId);
        this.setWidth(RecordType.WIDTH_ANY);
        this.setSeparator(aSeparator);
        this.setDescription(aDescription);
        this.fields = new FieldType[0];
        this.followsIds = new String[0];
        this.setType(RecordType.VARIABLELEN);
    }
    
    private void setId(String aId) {
        this.id = aId;
    }
    
    public String getId() {
        return this.id;
    }
    
    private void setType(int aType) {
        this.type = aType;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * Under WIDTH_AUTO the width starts at 0 and addField adds each field's width to it; setWidth
     * is still marked true, so the summed total is enforced as an exact length.
     */
    private void setWidth(int aWidth) {
        this.width = aWidth;
        if (aWidth == WIDTH_ANY) {
            this.anyWidth = true;
        } else if (aWidth == WIDTH_AUTO) {
            this.width = 0;
            this.calcWidth = true;
            this.setWidth = true;
        } else {
            this.setWidth = true;
        }
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public boolean isAnyWidth() {
        return this.anyWidth;
    }
    
    /**
     * A null or blank value leaves the maximum unenforced; anything else goes through
     * Integer.parseInt and the int overload.
     */
    public void setMaxWidth(String aMaxWidth) {
        if ( 
            aMaxWidth != null &&
            aMaxWidth.trim().length() > 0
        ) {
            this.setMaxWidth(
                Integer.parseInt( aMaxWidth)
            );
        }
    }
    
    /**
     * validate only applies this limit when no exact width is set.
     */
    public void setMaxWidth(int aMaxWidth) {
        if (aMaxWidth < 1) {
            throw new IllegalArgumentException(
                "Incorrect maxWidth value, "+aMaxWidth+".   Must be 1 or higher." 
            );
        }
        this.maxWidth = aMaxWidth;
        this.setMaxWidth = true;
    }
    
    public int getMaxWidth() {
        return maxWidth;
    }
    
    public boolean isMaxWidthEnforced() {
        return setMaxWidth;
    }
    
    public boolean isCalcWidth() {
        return this.calcWidth;
    }
    
    public boolean isSetWidth() {
        return this.setWidth;
    }
    
    private void setSeparator(String aSeparator) {
        this.separator = aSeparator;
    }
    
    public String getSeparator() {
        return this.separator;
    }
    
    private void setDescription(
        String aDescription
    ) {
        this.description = aDescription;
    }
    
    /**
     * Built once on first call and then kept. A WIDTH_AUTO type first asked after adding fields of
     * 3 and 5 reads "Fixed Length Record - Size 8"; asked before any field, it keeps "Size 0".
     */
    public String getDescription() {
        if (this.description == null) {
            this.description = 
                type == VARIABLELEN
                ? "Variable Length Record"
                : "Fixed Length Record - Size " + this.width;
        }
        return this.description;
    }
    
    /**
     * All three settings are reset first, so a repeated call replaces the earlier one, and null
     * clears the requirement.
     */
    public void setRequiredOccurRow(
        String aRequiredOccurRow
    ) {
        this.mustBeLast = false;
        this.mustBeFirst = false;
        this.requiredOccurRow = -1;
        
        if (aRequiredOccurRow != null) {
            aRequiredOccurRow = aRequiredOccurRow
                .toUpperCase()
                .trim();
            if (
                aRequiredOccurRow.equals(
                    OCCUR_ROW_FIRST
                )
            ) {
                this.mustBeFirst = true;
                this.requiredOccurRow = 1;
            } else if (
                aRequiredOccurRow.equals(
                    OCCUR_ROW_LAST
                )
            ) {
                this.mustBeLast = true;            
            } else {
                // "3" gives row 3 with mustBeFirst false, and "1" behaves like FIRST. "0" is
                // rejected with an IllegalArgumentException, which the first catch rethrows
                // unchanged.
                try {
                    this.requiredOccurRow = 
                        Integer.parseInt(
                            aRequiredOccurRow
                        );
                    if (requiredOccurRow < 1) {
                        throw new IllegalArgumentException(
                            "Incorrect firstOccurRow value, " + 
                            aRequiredOccurRow +
                            ".   Must be 1 or higher." 
                        );
                    }
                    if (this.requiredOccurRow == 1) {
                        this.mustBeFirst = true;
                    } 
                } catch (IllegalArgumentException iae) {
                    throw iae;
                } catch (Throwable e ) {
                    // Handles non-numeric or blank settings
                    throw new IllegalArgumentException(
                        "Incorrect firstOccurRow setting [" + 
                        aRequiredOccurRow + 
                        "]"
                    );
                }
            }
        }
    }
    
    public int getRequiredOccurRow()  {
        return requiredOccurRow;
    }
    
    public boolean isMustBeFirst() {
        return this.mustBeFirst;
    }
    
    public boolean isMustBeLast() {
        return this.mustBeLast;
    }
    
    /**
     * The array is rebuilt on each add, which is linear per call. With WIDTH_AUTO the running
     * width gains this field's width; for example, fields of 3 and 5 give 0 + 3 + 5 = 8.
     */
    public void addField(
        FieldType aField
    ) {
        List tempFields = new ArrayList(
            Arrays.asList(
                this.fields
            )
        );
        tempFields.add(
            aField
        );
        this.fields = (FieldType[]) 
            tempFields.toArray(
                new FieldType[tempFields.size()]
            );
        if (this.isCalcWidth()) {
            this.width += aField.getWidth();
        }
    }
    
    /**
     * Valid indexes for getFieldType run from 0 to this count minus one.
     */
    public int getNumFieldTypes() {
        return this.fields.length;
    }
    
    public FieldType getFieldType(
        int aIndex
    ) {
        return this.fields[aIndex];
    }
    
    /**
     * Rebuilds the array the same way addField does; duplicates are kept.
     */
    void addFollowsId(
        String aFollowsId
    ) {
        List tempFollowsIds = new ArrayList(
            Arrays.asList(
                this.followsIds
            )
        );
        tempFollowsIds.add(aFollowsId);
        this.followsIds = (String[]) 
            tempFollowsIds.toArray(
                new String[tempFollowsIds.size()]
            );
    }
    
    public int getNumFollowsIds() {
        return this.followsIds.length;
    }
    
    public String getFollowsId(
        int aIndex
    ) {
        return this.followsIds[aIndex];
    }
    
    /**
     * Fixed-length records are cut by position, and variable-length ones are split on the
     * separator, which String.split reads as a regular expression and after which trailing empty
     * fields are dropped.
     */
    public String[] parse(String aRecord) {
        String[] parsedRecord;
        int start = 0;
        if (this.type == FIXEDLEN) {
            List tempParsed = new ArrayList();
            for (int field = 0; field < fields.length; field++) {
                // A field's explicit start, if 0 or more, overrides the running position;
                // otherwise the field begins where the previous one's declared width ended.
                if (fields[field].getStart() > -1) {
                    start = fields[field].getStart();
                }
                try {
                    int effectiveWidth = fields[field].getWidth();
                    // Only without an exact width is a short tail clipped. With fields of 3 and 5
                    // on "ABCDEF" this gives "ABC" and "DEF"; the guard on remainingWidth > 0
                    // keeps the full width when nothing is left, so substring throws.
                    if (!this.isSetWidth()) {
                        int remainingWidth = aRecord.substring(
                                    start
                        ).length();
                        if (
                            remainingWidth < effectiveWidth &&
                            remainingWidth > 0
                        ) {
                            effectiveWidth = remainingWidth;
                        }
                    }
                    tempParsed.add(
                        aRecord.substring(
                            start,
                            (start + effectiveWidth)
                        )
                    );
                    logger.debug(
                        "Parsing field[" + field + 
                        "] start[" + start + 
                        "] width[" + fields[field].getWidth() +
                        "] end[" + (start + fields[field].getWidth() + 1) + 
                        "] result[" + aRecord.substring(
                            start,
                            (start + effectiveWidth)
                        ) +
                        "]"
                    );
                    
                } catch (Throwable e) {
                    logger.error(
                        "No Data Parsing field[" + field + 
                        "] start[" + start + 
                        "] width[" + fields[field].getWidth() + 
                        "] end[" + (start + fields[field].getWidth() + 1) + 
                        "]",
                        e
                    );
                }
                // Advances by the declared width even when the value was clipped or missing, so
                // explicitly started fields stay aligned.
                start += fields[field].getWidth();
            }
            parsedRecord = (String[]) 
                tempParsed.toArray(
                    new String[tempParsed.size()]
                );
        } else {
            parsedRecord = aRecord.split(
                this.getSeparator()
            );
        }
        if (logger.isDebugEnabled()) {
            for (int showIt = 0; showIt < parsedRecord.length; showIt++) {
                logger.debug(
                    "Field[" + showIt + 
                    "]=[" + parsedRecord[showIt] +
                    "]"
                );
            }
        }
        return parsedRecord;
    }
    
    /**
     * Checks come in a set order: record length, then each parsed field, then fields with no data,
     * then OR and XOR groups, and last the variable merge. One opportunity is counted per length
     * check and per group, plus one per field. For example, an 8-wide fixed type with two fields
     * and no groups yields 1 + 2 = 3.
     */
    public ValidationResult validate(
        String aRecord,
        Map variables
    ) {
        ValidationResult allResults = new ValidationResult();
        ValidationResult potentialVariablesResults = 
            new ValidationResult();
        Map potentialVariables = new HashMap();
        String fieldResult;
        Map orFieldStatus = new HashMap();
        Map xOrFieldStatus = new HashMap();
        Integer orGroup;
        
        // Do record level checks first
        if (this.isSetWidth()) {
            allResults.addOpportunity();
            if (aRecord.length() != this.getWidth()) {
                allResults.addDefectMessage(
                    "Record is not correct length (Required=" + 
                    this.getWidth() +
                    ", Actual Length=" +
                    aRecord.length() +
                    ")"
                );
            }
        } else if (this.isMaxWidthEnforced()) {
            allResults.addOpportunity();
            if (aRecord.length() > this.getMaxWidth()) {
                allResults.addDefectMessage(
                    "Record is too long (Maximum length=" + 
                    this.getMaxWidth() +
                    ", Actual length=" +
                    aRecord.length() +
                    ")"
                );
            }
        }
        
        // Next check the fields
        String[] parsedRecord = this.parse(aRecord);
        
        int field;
        // Stops at the shorter of fields and parsed values; extra parsed values beyond the last
        // field are ignored.
        for (
            field = 0;
            field < this.fields.length && field < parsedRecord.length;
            field++
        ) {
            fieldResult = null;
            String fieldValue = parsedRecord[field];
            // Whitespace-only values count as empty, so optional empty fields skip field
            // validation entirely.
            boolean isEmpty = fieldValue == null ||
                fieldValue.trim().length() == 0;
            if (!isEmpty) {
                fieldResult = this.fields[field].validate(
                    parsedRecord[field]
                );
            } else if (this.fields[field].isRequired()) {
                fieldResult = this.fields[field].getName() +
                    " is required";
            }
            
            // A field flagged both OR and XOR is tracked only in its OR group.
            if (this.fields[field].isOr()) {
                this.processOrField(
                    orFieldStatus,
                    this.fields[field],
                    isEmpty
                );
            } else if (this.fields[field].isXOr()) {
                this.processXOrField(
                    xOrFieldStatus,
                    this.fields[field],
                    isEmpty
                );
            }
            
            if (fieldResult != null) {
                allResults.addDefectMessage(fieldResult);
            }
            
            // Set only when this field produced no message; other fields may still fail, and the
            // lock later lets the stored values merge despite those defects.
            if (
                fieldResult == null &&
                this.fields[field].isMatchLock()
            ) {
                allResults.setMatchLock(
                    true
                );
            }
            // Match results go to a separate result and count only if the merge at the end
            // happens. Fixed-width records compare the raw padded value; others compare the
            // trimmed value.
            if (this.fields[field].isToBeMatched()) {
                
                potentialVariablesResults.addOpportunity();
                String variableValue = 
                    (String) variables.get(
                        this.fields[field].getVariableNameMatchValue()
                    );
                // The variable map may hold values stored by earlier records through the merge
                // below.
                if (variableValue == null) {
                    potentialVariablesResults.addDefectMessage(
                        this.fields[field].getName() +
                        " requires match to value in variable " +
                        this.fields[field].getVariableNameMatchValue() +
                        " - the variable is empty [Value Found:" +
                        parsedRecord[field] +
                        "]"
                    );
                } else if (this.isSetWidth() &&
                    !variableValue.equals(parsedRecord[field])
                ) {
                    potentialVariablesResults.addDefectMessage(
                        this.fields[field].getName() +
                        " does not match value in variable " +
                        this.fields[field].getVariableNameMatchValue() +
                        " (" + variableValue + ") [Value Found:" +
                        parsedRecord[field] +
                        "]"
                    );
                } else if (!this.isSetWidth() &&
                    !variableValue.equals(parsedRecord[field].trim())
                ) {
                    potentialVariablesResults.addDefectMessage(
                        this.fields[field].getName() +
                        " does not match value in variable " +
                        this.fields[field].getVariableNameMatchValue() +
                        " (" + variableValue + ") [Value Found:" +
                        parsedRecord[field] +
                        "]"
                    );
                }
            }
                        
            
            // Held back in potentialVariables so a failing record leaves the caller's map
            // untouched; a later field storing under the same name overwrites an earlier one.
            if (this.fields[field].isToBeStored()) {
                potentialVariables.put(
                    this.fields[field].getVariableNameStoreValue(),
                    this.isSetWidth() ? 
                        parsedRecord[field] :
                        parsedRecord[field].trim()
                );
            }
        }
        
        // Fields with no parsed data are treated as empty: required ones get a defect, and each
        // joins its OR or XOR group as an empty member.
        for (; field < this.fields.length; field++) {
            if (this.fields[field].isRequired()) {
                allResults.addDefectMessage(
                    "Missing data for field " +
                    this.fields[field].getName()
                );
            }
            if (this.fields[field].isOr()) {
                this.processOrField(
                    orFieldStatus,
                    this.fields[field],
                    true
                );
            } else if (this.fields[field].isXOr()) {
                this.processXOrField(
                    xOrFieldStatus,
                    this.fields[field],
                    true
                );
            }
        }
        
        // One opportunity per OR group seen. A group whose fields A and B were both empty holds
        // "A, B" and reports "No data supplied for any field in group 2 (A, B)" when its group
        // number is 2.
        Iterator orGroupKey = orFieldStatus.keySet().iterator();
        while (orGroupKey.hasNext()) {
            allResults.addOpportunity();
            orGroup = (Integer)orGroupKey.next();
            fieldResult = (String) orFieldStatus.get(orGroup);
            logger.debug(
                "orGroup[" + orGroup + 
                "] fieldResult[" + fieldResult +
                "]"
            );
            if (
                fieldResult != null &&
                !fieldResult.equals(GROUP_REQUIREMENT_SATISFIED)
            ) {
                allResults.addDefectMessage(
                    "No data supplied for any field in group " + 
                    orGroup + 
                    " (" +
                    fieldResult +
                    ")"
                );
                logger.debug(
                    "add defect for orGroup[" + orGroup + 
                    "] fieldResult[" + fieldResult +
                    "]"
                );
            }
        }
        
        // An XOR group holding "VIOLATED  A, B" reports too many filled fields with the text after
        // the prefix. A plain list such as "A, B" means none was filled, and any SATISFIED status
        // passes.
        orGroupKey = xOrFieldStatus.keySet().iterator();
        while (orGroupKey.hasNext()) {
            allResults.addOpportunity();
            orGroup = (Integer)orGroupKey.next();
            fieldResult = (String) xOrFieldStatus.get(orGroup);
            logger.debug(
                "XorGroup[" + orGroup + 
                "] fieldResult[" + fieldResult +
                "]"
            );
            if (!fieldResult.startsWith(GROUP_REQUIREMENT_SATISFIED)) {
                if (fieldResult.startsWith(GROUP_REQUIREMENT_VIOLATED)) {
                    allResults.addDefectMessage(
                        "You may only place data in one, not all, of the fields: " + 
                        fieldResult.substring(
                            GROUP_REQUIREMENT_VIOLATED.length()
                        )
                    );
                    logger.debug(
                        "add defect, too many populated, for XorGroup[" + orGroup + 
                        "] fieldResult[" + fieldResult +
                        "]"
                    );
                } else {
                    allResults.addDefectMessage(
                        "You must place data in one, not all, of the fields: " + 
                        fieldResult
                    );
                    logger.debug(
                        "add defect, none populated, for XorGroup[" + orGroup + 
                        "] fieldResult[" + fieldResult +
                        "]"
                    );
                    
                }
            }
        }
        
        
            // The field count is added as opportunities whatever the outcome.
            allResults.addOpportunities(
                this.fields.length
            );
            // The merge is decided before the match defects are added, so a record that passed but
            // mismatched a variable still updates the map and then reports the mismatch.
            if (
                allResults.isMatchLock() ||
                allResults.getNumDefects() == 0
            ) {
                variables.putAll(potentialVariables);
                allResults.addOpportunities(
                    potentialVariablesResults.getNumOpportunities()
                );
                for (
                    int defect = 0;
                    defect < potentialVariablesResults.getNumDefects();
                    defect++
                ) {
                    allResults.addDefectMessage(
                        potentialVariablesResults.getDefectMessage(
                            defect
                        )
                    );
                }
            }
       
        return allResults;
    }

    /**
     * Once a group is SATISFIED it stays so; until then each empty field's name is appended. For
     * fields A empty, B filled and C empty, the status goes "A", then "SATISFIED", and stays
     * there.
     */
    private void processOrField(
        Map aOrGroupStatus,
        FieldType aField,
        boolean aIsEmpty
    ) {
        String status;
        Integer group = new Integer(
            aField.getGroup()
        );
        logger.debug(
            "group[" + group + "]"
        );
        if (!aIsEmpty) {
            aOrGroupStatus.put(
                group,
                GROUP_REQUIREMENT_SATISFIED
            );
            logger.debug(
                "group[" + group + "] satisfied"
            );
        } else {
            status = (String) aOrGroupStatus.get(
                group
            );
            if (status == null) {
                status = "";
            }
            if (!status.equals(GROUP_REQUIREMENT_SATISFIED)) {
                if (status.length() > 0) {
                    status += ", ";
                }
                status += aField.getName();
                aOrGroupStatus.put(
                    group,
                    status
                );
            }
            logger.debug(
                "group[" + group + "] status[" + status +"]"
            );
        }
    }
    
    // Group status is a list of field names, prefixed with SATISFIED
    // once one field has data or VIOLATED once more than one has data
    private void processXOrField(
        Map aXOrGroupStatus,
        FieldType aField,
        boolean aIsEmpty
    ) {
        String status;
        Integer group = new Integer(
            aField.getGroup()
        );
        logger.debug(
            "group[" + group + "]"
        );
        status = (String) aXOrGroupStatus.get(
                group
        );
        if (status == null) {
            status = "";
        }
        // Trace: A filled gives "SATISFIED A"; B filled then gives "VIOLATED" + " " + " A" + ",
        // B", which is "VIOLATED  A, B". An earlier list of empty names is dropped when the first
        // filled field arrives.
        if (!aIsEmpty) {
            if (status.startsWith(GROUP_REQUIREMENT_SATISFIED)) {
                status = GROUP_REQUIREMENT_VIOLATED +
                    " " + 
                    status.substring(
                        GROUP_REQUIREMENT_SATISFIED.length()
                    );
                status += ", " + aField.getName();
                logger.debug(
                    "group[" + group + "] violated[" + status +"]"
                );
            } else
            if (status.startsWith(GROUP_REQUIREMENT_VIOLATED)) {
                status += ", " + aField.getName();
                logger.debug(
                    "group[" + group + "] violated[" + status +"]"
                );

            } else {
                status = GROUP_REQUIREMENT_SATISFIED + " " + aField.getName();              
                logger.debug(
                    "group[" + group + "] satisfied[" + status +"]"
                );
            }
        } else { //aIsEmpty
            // Empty field names are collected only while no field in the group has data, so they
            // appear in the "none populated" message.
            if (
                !status.startsWith(GROUP_REQUIREMENT_SATISFIED) &&
                !status.startsWith(GROUP_REQUIREMENT_VIOLATED)
            ) {
                if (status.length() != 0) {
                    status += ", ";
                }
                status += aField.getName();
            }
        }
        logger.debug(
            "group[" + group + "] status[" + status +"]"
        );
        aXOrGroupStatus.put(
            group,
            status
        );          
        
    }
    
    /**
     * Returns the description, including the lazily built default.
     */
    public String toString() {
        return this.getDescription();
    }
}
