/*
 * Checks a field value against the regular expression given as its format definition, and
 * String.matches requires the whole value to match.
 */
package us.renvivo.utility.formatcheck.format;

public class RegExDataType
    extends DataType 
{
    public RegExDataType(
        String aRegEx,
        String aDescription
    ) 
    {
        super(aRegEx, aDescription);
        this.setTypeName(
            "Regular Expression"
        );
    }

    public boolean isValid(String fieldValue) {
        return fieldValue.matches(this.getFormatDefinition());
    }                            
}
