/*
 * Collects the outcome of checking one record: a count of opportunities (checks made), the defect
 * messages found, and a match-lock flag. RecordType.validate fills it in. A record is valid
 * exactly when no defect message was added, whatever the opportunity count.
 */
package us.renvivo.utility.formatcheck.format;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {
    private int numOpportunities;
    private List defectMessages;
    private boolean matchLock;
    private int matchedRecordTypeIndex;
    
    public ValidationResult() {
        this.setNumOpportunities(0);
        this.defectMessages = new ArrayList();
    }
    
    private void setNumOpportunities(int aNumOpportunities) {
        this.numOpportunities = aNumOpportunities;
    }
    
    public void addOpportunity() {
        this.numOpportunities++;
    }
    
    /**
     * Zero or negative counts are ignored, so the total never decreases.
     */
    public void addOpportunities(int aNumToAdd) {
        if (aNumToAdd > 0) {
            this.numOpportunities += aNumToAdd;
        }
    }
    
    public int getNumOpportunities() {
        return this.numOpportunities;
    }
    
    public void addDefectMessage(String aDefectMessage) {
        this.defectMessages.add(
            aDefectMessage
        );
    }
    
    public int getNumDefects() {
        return this.defectMessages.size();
    }
    
    public String getDefectMessage(int aIndex) {
        return (String) this.defectMessages.get(
            aIndex
        );
    }
    
    public boolean isValid() {
        return this.defectMessages.size() == 0;
    }
    
    public void setMatchLock(boolean aMatchLock) {
        this.matchLock = aMatchLock;
    }
    
    public boolean isMatchLock() {
        return this.matchLock;
    }
    
    /**
     * Holds 0 until set.
     */
    public void setMatchedRecordTypeIndex(int aRecordTypeIndex) {
        this.matchedRecordTypeIndex = aRecordTypeIndex;
    }
    
    public int getMatchedRecordTypeIndex() {
        return this.matchedRecordTypeIndex;
    }
}
