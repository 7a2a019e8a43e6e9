package us.renvivo.utility.formatcheck.format;

import java.io.File;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses XML files that define the format type.
 * 
 */
public class FormatTypeParser extends FormatType implements ContentHandler, ErrorHandler {

	//Attributes
	private File              inputFile;
	private Locator                      objcLocator;
	private RecordType      currentRecordType;
	private FieldType        currentFieldType;
	private DataType          currentDataType;
	private StringBuffer           errorMessages;
	private boolean                 okayToProcess;
	private int                            numErrors;
	
    private static final Logger logger = Logger.getLogger(FormatTypeParser.class);
    
    private static final int MAX_ERRORS = 10;

    /**
     * Constructor.
     *
     * @param aInputFile         Input file.
     */
    public FormatTypeParser(File aInputFile) {
        inputFile              = aInputFile;
        errorMessages          = new StringBuffer();
        okayToProcess          = true;
	numErrors              = 0;
		
	setName("UNDEFINED");
	setVersion("UNDEFINED");
	
	// Create parsing engine...
	XMLReader            xr = null;
	try {
	  // The Xerces parser is requested by class name, so it must be on the classpath; if it is
	  // not, the error is only logged and xr stays null.
	  xr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	  xr.setFeature("http://apache.org/xml/features/validation/schema", true);
	  xr.setFeature("http://xml.org/sax/features/namespaces",           true);
	  xr.setFeature("http://xml.org/sax/features/validation",           true);
	  xr.setFeature("http://apache.org/xml/features/validation/schema-full-checking",
			true
	  );
	  // Do not resolve external entities...
	  xr.setFeature("http://xml.org/sax/features/external-general-entities",   false);
	  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (Throwable th) {
	  logger.error("Error setting-up parser",
		       th
          );
	} // End of try...catch...
	
	// Set up to parse file...
	try {
	  xr.setContentHandler(this);
	  xr.setErrorHandler(this);
	} catch (Throwable th) {
	  logger.error("Error setting-up handlers",
		       th
          );
	} // End of try...catch...
	
	// Do the parse...
	try {
	  // The whole parse runs inside the constructor, so a new instance is fully loaded or carries
	  // its problems in getErrorMessages; nothing is thrown to the caller, and if reader setup
	  // failed above, xr is null and the resulting exception lands in the catch below.
	  xr.parse(inputFile.getAbsolutePath());
	} catch (Throwable th) {
	  // numErrors is incremented even when the message is dropped, so at most MAX_ERRORS (10)
	  // messages are kept across parse, error and fatal-error reports combined; the eleventh and
	  // later are counted but not recorded.
	  if (numErrors++ < MAX_ERRORS) {
	    errorMessages.append("Format Definition Error:"
                               + "Type["
                               + th.getClass().getName()
                               + "] "
                               + "Message["
                               + th.getMessage()
                               + "]"
                               + "\n"
                               + "\n"
            );
	  } // End of IF...
	} // End of try...catch...
    } // End of constructor.
    
    /**
     * Return error messages.
     *
     * @return                         Error messages.
     */
    public String getErrorMessages() {
      return(errorMessages.toString());
    } // End of getErrorMessages.
    
    /**
     * Process the element.
     *
     * @param aElementName            Element to process.
     * @param aAttributes             Attributes to process.
     */
    private void processElement(String     aElementName,
				Attributes aAttributes
    ) {
      // Skips all building once a parse error has been reported; the current* fields may then be
      // left half-built and are never added.
      if (!okayToProcess) return;
      // Tag names are matched case-insensitively, so "Record" and "RECORD" are treated alike.
      String elementName = aElementName.toUpperCase();
      if (elementName.equals("FORMAT")) {
        setName(aAttributes.getValue("name"));
        setVersion(aAttributes.getValue("version"));
      } else if (elementName.equals("RECORD")) {
        String      lId = aAttributes.getValue("id");
	String      lSeparator = aAttributes.getValue("separator");
	String      lWidth = aAttributes.getValue("width");
	String      lRequiredOccurRow = aAttributes.getValue("requiredOccurRow");
	String        lMaxWidth = aAttributes.getValue("maxWidth");
	
	// Separated records when a separator is given, fixed width otherwise...
	if ((lSeparator != null)
	    && (lSeparator.length() != 0)
        ) {
	  currentRecordType = new RecordType(lId,
					     lSeparator,
					     aAttributes.getValue("description")
              );
	} else {
	  currentRecordType = new RecordType(lId,
				   Integer.parseInt(lWidth),
				   aAttributes.getValue("description")
              );
	} // End of IF...
	currentRecordType.setRequiredOccurRow(lRequiredOccurRow);
	currentRecordType.setMaxWidth(lMaxWidth);
      } else if (elementName.equals("FOLLOWS")) {
        String      lId = aAttributes.getValue("id");
	
	// A FOLLOWS element is only valid inside a RECORD; outside one currentRecordType is null and
	// this throws.
	currentRecordType.addFollowsId(lId);
      } else if (elementName.equals("FIELD")) {
        String lName                  = aAttributes.getValue("name");
	String lStart                 = aAttributes.getValue("start");
	String lWidth                 = aAttributes.getValue("width");
	String lPadding               = aAttributes.getValue("padding");
	String lMatchLock             = aAttributes.getValue("matchLock");
	String lRequired              = aAttributes.getValue("required");
	String lGroup                 = aAttributes.getValue("group");
	String lStoreVariableName     = aAttributes.getValue("storeVariable");
	String lMatchVariableName     = aAttributes.getValue("matchVariable");
	
	// Normalise...
	int start;
	if (lStart != null && lStart.trim().length() > 0) {
	  // The file gives a 1-based start column and it is stored 0-based, e.g. start="1" becomes 0
	  // and start="12" becomes 11; a missing or blank start is stored as -1.
	  start = Integer.parseInt(lStart) - 1;
	} else {
	  start = -1;
	} // End of IF...
	
	int width;
	if (lWidth != null && lWidth.trim().length() > 0) {
	  width = Integer.parseInt(lWidth);
	} else {
	  // -1 marks a field with no width given.
	  width = -1;
	} // End of IF...
	
	// Padding codes: ALIGN_NONE for none or any unrecognised value, ALIGN_LEFT for LEFT, ALIGN_RIGHT
	// for RIGHT; the value is upper-cased first, so "left" also gives ALIGN_LEFT.
	int padding = FieldType.ALIGN_NONE;
	if (lPadding != null) {
          lPadding = lPadding.toUpperCase();
	  if (lPadding.equals("LEFT")) {
	    padding = FieldType.ALIGN_LEFT;
	  } else if (lPadding.equals("RIGHT")) {
	    padding = FieldType.ALIGN_RIGHT;
          } // End of IF...
        } // End of IF...
        
        currentFieldType = new FieldType(lName,
                                         start,
                                         width,
                                         padding
        );
	if (lMatchLock != null) {
	  // Unlike padding, this comparison is case-sensitive: only the exact string "Yes" turns the
	  // lock on, and anything else, "yes" included, turns it off.
	  currentFieldType.setMatchLock(lMatchLock.equals("Yes"));
	} // End of IF...
	if (lRequired != null) {
	  currentFieldType.setRequired(lRequired);
	} // End of IF...
	if ((lGroup != null)
	    && (lGroup.trim().length() != 0)
        ) {
	  // A blank or whitespace-only group is ignored, but a non-numeric group throws
	  // NumberFormatException.
	  currentFieldType.setGroup(Integer.parseInt(lGroup));
	} // End of IF...
	currentFieldType.setVariableNameStoreValue(lStoreVariableName);
	currentFieldType.setVariableNameMatchValue(lMatchVariableName);
      } else if (elementName.equals("DATA")) {
        String lType                  = aAttributes.getValue("type");
	String lFormat                = aAttributes.getValue("format");
	String lDescription           = aAttributes.getValue("description");
	String lMinimum               = aAttributes.getValue("minimum");
	String lMaximum               = aAttributes.getValue("maximum");
	
	currentDataType = DataTypeFactory.makeDataType(lType,
						       lFormat,
						       lDescription
        );

	// Minimum and maximum are parsed as doubles only when present; a non-numeric value throws.
	if (lMinimum != null) {
	  currentDataType.setMinimum(Double.parseDouble(lMinimum));
	} // End of IF...
	
	if (lMaximum != null) {
	  currentDataType.setMaximum(Double.parseDouble(lMaximum));
	} // End of IF...
	
	// The data type is attached to the field at the start tag, so ACCEPTED values added later
	// still reach the field through the same object; completeElement attaches it again at the end
	// tag.
	currentFieldType.setDataType(currentDataType);
      } else if (elementName.equals("ACCEPTED")) {
        String      lValue = aAttributes.getValue("value");
	String      lDescription = aAttributes.getValue("description");
	
	// An ACCEPTED element is only valid inside a DATA element; currentDataType is null otherwise.
	currentDataType.addAcceptedValue(new AcceptedValue(lValue,
							   lDescription
                                              )
        );
      } // End of IF...
    } // End of processElement.
  
    /**
     * Complete processing levels as the 'end' tags are encountered.
     *
     * @param aElementName            Element to complete.
     */
    private void completeElement(String aElementName) {
      // End tags after an error are ignored too, which keeps a partial record from being added.
      if (!okayToProcess) return;
      String elementName = aElementName.toUpperCase();
      if (elementName.equals("RECORD")) {
        // A record is registered only when its end tag is reached, and the current reference is
        // cleared so a stray child element outside a record fails rather than attaching to the
        // previous one.
        addRecordType(currentRecordType);
	currentRecordType = null;
      } else if (elementName.equals("FIELD")) {
        // Fields join their record at the FIELD end tag, in document order.
        currentRecordType.addField(currentFieldType);
	currentFieldType = null;
      } else if (elementName.equals("DATA")) {
        currentFieldType.setDataType(currentDataType);
	currentDataType = null;
      } // End of IF...
    } // End of completeElement.
  
    // Interface methods to implement...
    
    /**
     * Receive notification of character data.
     *
     * @param ch                       Array containing the characters.
     * @param start                    Start location of data in ch.
     * @param length                   Length of data to use in ch.
     */
    public void characters(char[] ch,
			   int    start,
			   int    length
    ) {
    } // End of characters.

    /**
     * Receive notification of the end of a document.
     */
    public void endDocument() {
      logger.info("endDocument Called");
    } // End of endDocument.

    /**
     * Receive notification of the end of an element.
     *
     * @param namespaceURI             Namespace URI.
     * @param localName                Local name (without prefix), or empty string if not namespace processing.
     * @param qName                    Qualified name (with prefix), or empty string if not namespace processing.
     */
    public void endElement(String namespaceURI,
			   String localName,
			   String qName
    ) {
      logger.debug("endElement:"
		   + "DATA:"
		   + "namespaceURI[" + namespaceURI + "] "
		   + "localName["    + localName    + "] "
		   + "qName["        + qName        + "]"
      );
      // Uses the local name, which is filled in because the namespaces feature is turned on above;
      // processElement relies on the same.
      completeElement(localName);
    } // End of endElement.
    
    /**
     * End the scope of a prefix-to-URI mapping.
     *
     * @param prefix                   Namespace prefix being declared.
     */
    public void endPrefixMapping(String prefix) {
      logger.debug("endPrefixMapping:"
		   + "DATA:"
		   + "prefix[" + prefix + "]"
      );
    } // End of endPrefixMapping.

    /**
     * Receive notification of ignorable whitespace in element content.
     *
     * @param ch                       Array containing the characters.
     * @param start                    Start location of data in ch.
     * @param length                   Length of data to use in ch.
     */
    public void ignorableWhitespace(char[] ch,
				    int    start,
				    int    length
    ) {
      if (logger.isDebugEnabled()) {
        String slCharacters = new String(ch, start, length);
	logger.debug("ignorableWhitespace:"
		     + "DATA:"
		     + "[" + slCharacters + "]"
        );
      } // End of IF...
    } // End of ignorableWhitespace.

    /**
     * Receive notification of a processing instruction.
     *
     * @param target                   Processing instruction target.
     * @param data                     Processing instruction data, if any.
     */
    public void processingInstruction(String target,
				      String data
    ) {
      logger.debug("processingInstruction:"
		   + "DATA:"
		   + "target[" + target + "] "
		   + "data["   + data   + "]"
      );
    } // End of processingInstruction.

    /**
     * Receive an object for locating the origin of SAX document events.
     *
     * @param locator                  Locator.
     */
    public void setDocumentLocator(Locator locator) {
      // The locator is kept for the life of the parse; the debug line assumes the parser passes a
      // non-null locator.
      objcLocator = locator;
      logger.debug("setDocumentLocator:"
		   + "DATA:"
		   + "getColumnNumber["  + locator.getColumnNumber()  + "]"
		   + " "
                   + "getLineNumber["    + locator.getLineNumber()    + "]"
		   + " "
                   + "getPublicId["      + locator.getPublicId()      + "]"
		   + " "
                   + "getSystemId["      + locator.getSystemId()      + "]"
      );
    } // End of setDocumentLocator.

    /**
     * Receive notification of a skipped entity.
     *
     * @param name                     Name of the skipped entity.
     */
    public void skippedEntity(String name) {
      logger.debug("skippedEntity:"
		   + "DATA:"
		   + "name["    + name + "]"
      );
    } // End of skippedEntity.

    /**
     * Receive notification of the beginning of a document.
     */
    public void startDocument() {
      logger.debug("FormatTypeParser:startDocument:DEBUG:Called");
    } // End of startDocument.

    /**
     * Receive notification of the start of an element.
     *
     * @param namespaceURI             Namespace URI.
     * @param localName                Local name (without prefix), or empty string if not namespace processing.
     * @param qName                    Qualified name (with prefix), or empty string if not namespace processing.
     * @param atts                     Attributes.
     */
    public void startElement(String     namespaceURI,
			     String     localName,
			     String     qName,
			     Attributes atts
    ) {
      logger.debug("startElement:"
		   + "DATA:"
		   + "namespaceURI[" + namespaceURI + "] "
		   + "localName["    + localName    + "] "
		   + "qName["        + qName        + "]"
      );
      // The attribute loop is guarded so the string building costs nothing when debug logging is
      // off.
      int    ilNumAttributes = atts.getLength();
      if (logger.isDebugEnabled()) {
	for (int ilAttribute = 0; ilAttribute < ilNumAttributes; ilAttribute++) {
	  logger.debug("startElement:"
		       + "ATTRIBUTE:"
		       + "getLocalName[" + atts.getLocalName(ilAttribute) + "] "
		       + "getQName["     + atts.getQName(ilAttribute)     + "] "
		       + "getType["      + atts.getType(ilAttribute)      + "] "
		       + "getURI["       + atts.getURI(ilAttribute)       + "] "
		       + "getValue["     + atts.getValue(ilAttribute)     + "]"
          );
	} // End of for...
      } // End of IF...
      processElement(localName,
		     atts
      );
    } // End of startElement.
    
    /**
     * Begin the scope of a prefix-URI Namespace mapping.
     *
     * @param prefix                   The Namespace prefix being declared.
     * @param uri                      The Namespace URI the prefix is mapped to.
     */
    public void startPrefixMapping(String prefix,
				   String uri
    ) {
      logger.debug("startPrefixMapping:"
		   + "DATA:"
		   + "prefix[" + prefix + "] "
		   + "uri["    + uri    + "]"
      );
    } // End of startPrefixMapping.

    // Error handling methods for parsing problems...

    /**
     * Override any SAX errors to do something sensible with them!
     *
     * @param exception                The error exception.
     */
    public void error(SAXParseException exception) {
        logger.error("Error parsing message:"
	                 + "Line["
	                 + exception.getLineNumber()
	                 + "]",
	             exception
        );
        // Once any validation error is seen, every later start and end tag is ignored, so a
        // document with errors yields only the record types completed before the first error.
        okayToProcess = false;
        // Shares the counter with fatalError and the constructor, so the 10-message cap applies to
        // all of them together.
        if (numErrors++ < MAX_ERRORS) {
          errorMessages.append("XML Parse Error:"
                               + "Line["
	                       + exception.getLineNumber()
	                       + "]"
	                       + "="
	                       + exception
	                       + "\n"
	                       + "\n"
          );
        } // End of IF...
    } // End of error.
    
    /**
     * Override any fatal SAX errors to do something sensible with them!
     *
     * @param exception                The error exception.
     */
    public void fatalError(SAXParseException exception) {
        logger.fatal("Parsing exception:Line["
                  + exception.getLineNumber()
		  + "]",
		  exception
        );
        // Same cutoff as error(): after a fatal error no further elements are turned into types.
        okayToProcess = false;
        if (numErrors++ < MAX_ERRORS) {
          errorMessages.append("XML Parse Fatal Error:"
		           + "Line["
	                   + exception.getLineNumber()
	                   + "]"
	                   + "="
	                   + exception
	                   + "\n"
	                   + "\n"
          );
        } // End of IF...
    } // End of fatalError.

    /**
     * Warning for non-fatal errors.
     *
     * @param exception                The error exception.
     */
    public void warning(SAXParseException exception) {
        logger.warn("Parse warning:"
		    + "Line["
	            + exception.getLineNumber()
	            + "]",
	        exception
        );
    } // End of warning.

}
