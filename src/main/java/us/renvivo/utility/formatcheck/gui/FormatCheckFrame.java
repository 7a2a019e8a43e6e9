/*
 * Runs the main window, which checks a text data file line by line against a chosen format
 * definition and writes the defects and six sigma figures into a read-only report area. The
 * constructor builds the controls, then fills the format list from XML definitions in the
 * configured folder. Each button and menu item sends its event back to actionPerformed, which
 * picks the handler by comparing the event source. Checking a file runs newValidation, then
 * validate once per line, then validateLastCorrect. It totals opportunities and defects and hands
 * them to SigmaCalculator.
 */
package us.renvivo.utility.formatcheck.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import us.renvivo.utility.formatcheck.ConstantsInterface;
import us.renvivo.utility.formatcheck.format.FormatType;
import us.renvivo.utility.formatcheck.format.FormatTypeParser;
import us.renvivo.utility.formatcheck.format.ValidationResult;
import us.renvivo.utility.formatcheck.images.ImageUtility;
import us.renvivo.utility.formatcheck.print.Print;
import us.renvivo.utility.formatcheck.util.Configuration;
import us.renvivo.utility.sixsigma.SigmaCalculator;
import us.renvivo.utility.sixsigma.gui.SigmaCalculatorDialog;

/**
 * Main window: checks a data file against a chosen format definition and reports its defects.
 */
public class FormatCheckFrame extends JFrame implements ActionListener {

	/**
	 * Settings keys read from Configuration; the data folder key is rewritten whenever the user
	 * picks a file.
	 */
	static final String PROP_FORMATS_DIRECTORY = "formats.directory";
	static final String PROP_DATA_DIRECTORY = "data.directory";

	/**
	 * Raw combo box holding the parsed format definitions; the selected item is cast to FormatType
	 * when checking.
	 */
	JComboBox formats;
	JTextField dataFile;
	JButton browse;
	JButton check;
	JTextArea report;
	JMenuItem print;
	JMenuItem sigmaCalculator;
	JMenuItem exit;
public FormatCheckFrame() {
	super( "Format Check v." + ConstantsInterface.VERSION );
	// Closing the window ends the whole program, the same as the Exit menu item.
	setDefaultCloseOperation( EXIT_ON_CLOSE );
	setIconImage( new ImageIcon( ImageUtility.getImageAsURL( "FormatCheck.png" ) ).getImage() );
	// The controls must exist before loadFormats, because it fills the format list, enables Check
	// and writes into the report area.
	setupGUI();
	loadFormats();
	setVisible( true );
}
private void setupGUI() {
	JMenu lMenu = new JMenu( "File" );
	lMenu.setMnemonic( 'F' );
	lMenu.add( print = new JMenuItem( "Print", 'P' ) );
	print.addActionListener( this );
	lMenu.add( sigmaCalculator = new JMenuItem( "Sigma Calculator", 'S' ) );
	sigmaCalculator.addActionListener( this );
	lMenu.addSeparator();
	lMenu.add( exit = new JMenuItem( "Exit", 'x' ) );
	exit.addActionListener( this );
	setJMenuBar( new JMenuBar() );
	getJMenuBar().add( lMenu );
	getContentPane().setLayout( new BorderLayout() );
	JPanel temp = new JPanel();
	// Zero rows with two columns lets the grid grow a row for every pair of components added.
	temp.setLayout( new GridLayout( 0, 2 ) );
	temp.add( new JLabel( "Format:" ) );
	temp.add( formats = new JComboBox() );
	temp.add( new JLabel( "Data File:" ) );
	temp.add( dataFile = new JTextField( 30 ) );
	temp.add( browse = new JButton( "Browse" ) );
	browse.setMnemonic( 'B' );
	browse.addActionListener( this );
	temp.add( check = new JButton( "Check" ) );
	check.setMnemonic( 'C' );
	check.addActionListener( this );
	getContentPane().add( temp, BorderLayout.NORTH );
	report = new JTextArea( 30, 80 );
	report.setEditable( false );
	// Fixed width, so the parsed record lines up under its column ruler.
	report.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 12 ) );
	getContentPane().add( new JScrollPane( report ), BorderLayout.CENTER );
	pack();
}
/**
 * Reads each format definition in the configured folder; those with errors are reported and left
 * out of the list.
 */
private void loadFormats() {
	// Falls back to a "formats" folder relative to the working directory when the setting is
	// absent.
	File lDirectory = new File( Configuration.instance().getProperty( PROP_FORMATS_DIRECTORY, "formats" ) );
	File[] lFiles = lDirectory.listFiles( new FileFilter() {
		public boolean accept( File aFile ) {
			return aFile.getName().toLowerCase().endsWith( ".xml" );
		}
	} );
	StringBuffer lErrors = new StringBuffer();
	List lFormats = new ArrayList();
	// listFiles returns null when the path is missing or is not a folder; that is reported instead
	// of failing.
	if ( lFiles == null ) lErrors.append( "No formats folder (" ).append( lDirectory.getAbsolutePath() ).append( ")\n" );
	for ( int lFile = 0; lFiles != null && lFile < lFiles.length; lFile++ ) {
		FormatTypeParser lFormat = new FormatTypeParser( lFiles[lFile] );
		// A non-empty error text means the definition is kept out of the list, so only definitions
		// with no errors can be chosen.
		if ( lFormat.getErrorMessages().length() > 0 )
			lErrors.append( "Format file " ).append( lFiles[lFile].getName() ).append( ":\n" ).append( lFormat.getErrorMessages() );
		else
			lFormats.add( lFormat );
	}
	// Sorting relies on the parsed formats being Comparable; the order it gives decides the order
	// of the drop-down.
	Collections.sort( lFormats );
	for ( int lFormat = 0; lFormat < lFormats.size(); lFormat++ )
		formats.addItem( lFormats.get( lFormat ) );
	// Check stays disabled with no formats, so checkDataFile can cast the selected item without
	// meeting an empty list.
	check.setEnabled( formats.getItemCount() > 0 );
	// Load errors go into the report; an empty string leaves the report blank.
	report.setText( lErrors.toString() );
}
private void browseDataFile() {
	Configuration lConfig = Configuration.instance();
	// With no stored folder the property is null and the chooser opens in its default directory.
	JFileChooser lChooser = new JFileChooser( lConfig.getProperty( PROP_DATA_DIRECTORY ) );
	if ( lChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) {
		dataFile.setText( lChooser.getSelectedFile().getAbsolutePath() );
		// The chosen file's folder is saved and written out at once, so the next browse starts
		// there, even after a restart.
		lConfig.setProperty( PROP_DATA_DIRECTORY, lChooser.getSelectedFile().getParent() );
		lConfig.store();
	}
}
/**
 * Validates the data file record by record, then the last record, and ends the report with the
 * six sigma figures.
 */
private void checkDataFile() {
	// Trimmed so stray spaces typed around the path do not make an existing file look missing.
	File lFile = new File( dataFile.getText().trim() );
	// isFile is false both for a missing path and for a folder.
	if ( !lFile.isFile() ) {
		JOptionPane.showMessageDialog( this, "Choose an existing data file to check (" + dataFile.getText() + ")", "No Data File", JOptionPane.ERROR_MESSAGE );
		return;
	}
	FormatType lFormat = (FormatType) formats.getSelectedItem();
	StringBuffer lReport = new StringBuffer();
	lReport.append( "Format: " ).append( lFormat.getName() ).append( " v." ).append( lFormat.getVersion() ).append( "\nData File: " ).append( lFile.getAbsolutePath() ).append( "\n\n" );
	Date lStart = new Date();
	int lRecordNumber = 0;
	int lOpportunities = 0;
	int lDefects = 0;
	int lLastMatched = -1;
	// Resets the format's state from any earlier run, such as the previous record and stored
	// variables, before the first validate call.
	lFormat.newValidation();
	try {
		BufferedReader lReader = new BufferedReader( new FileReader( lFile ) );
		try {
			String lRecord;
			while ( ( lRecord = lReader.readLine() ) != null ) {
				// Record numbers start at 1 and count every line read, including lines that match
				// no record type.
				ValidationResult lResult = lFormat.validate( lRecord, ++lRecordNumber );
				// Overwritten on every line, so after the loop it holds the last line's match, or
				// -1 if the file has no lines.
				lLastMatched = lResult.getMatchedRecordTypeIndex();
				lOpportunities += lResult.getNumOpportunities();
				lDefects += lResult.getNumDefects();
				if ( !lResult.isValid() ) {
					reportDefects( lReport, "Record " + lRecordNumber, lResult );
					// The column-ruled parsed view is added only for invalid records; in the
					// sample data five of eight records get one.
					lReport.append( lFormat.getReportableParsedRecord( lRecord ) ).append( "\n" );
				}
			}
		} finally {
			lReader.close();
		}
	} catch ( IOException excAny ) {
		// On a read error the report is left as it was and no summary is produced.
		JOptionPane.showMessageDialog( this, excAny.getMessage(), "Error Reading Data File", JOptionPane.ERROR_MESSAGE );
		return;
	}
	// Checks the final record type separately; its defects and opportunities count toward the
	// totals just like a record's.
	ValidationResult lResult = lFormat.validateLastCorrect( lLastMatched );
	lOpportunities += lResult.getNumOpportunities();
	lDefects += lResult.getNumDefects();
	if ( !lResult.isValid() ) reportDefects( lReport, "Last Record", lResult );
	// Example: 66 opportunities and 10 defects give DPMO 10/66 × 1,000,000 = 151,515, defect 15.15
	// %, yield 84.85 %.
	SigmaCalculator lCalc = new SigmaCalculator( lOpportunities, lDefects );
	lReport.append( "Records: " ).append( lRecordNumber ).append( "\nOpportunities: " ).append( lOpportunities );
	lReport.append( "\nDefects: " ).append( lDefects ).append( "\nDPMO: " ).append( lCalc.getDPMO( 0 ) );
	lReport.append( "\nDefect (%): " ).append( lCalc.getDefectPercent( 2 ) ).append( "\nYield (%): " ).append( lCalc.getYieldPercent( 2 ) );
	lReport.append( "\nSigma: " ).append( lCalc.getSigma( 2 ) ).append( "\nElapsed Time: " ).append( Utils.timeElapsedFormat( lStart, new Date() ) ).append( "\n" );
	report.setText( lReport.toString() );
	// Moves the caret to the start so the scroll pane shows the top of a long report.
	report.setCaretPosition( 0 );
}
/**
 * Writes a heading, then each defect message on its own line indented by two spaces.
 */
private void reportDefects( StringBuffer aReport, String aWhere, ValidationResult aResult ) {
	aReport.append( aWhere ).append( ":\n" );
	for ( int lDefect = 0; lDefect < aResult.getNumDefects(); lDefect++ )
		aReport.append( "  " ).append( aResult.getDefectMessage( lDefect ) ).append( "\n" );
}

/**
 * Perform all actions for this window
 *
 * @param evtaWhat  An ActionEvent.
 */
public void actionPerformed( ActionEvent evtaWhat ) {

	// Handlers are chosen by object identity against the stored fields; events from any other
	// source are ignored.
	Object objlSource = evtaWhat.getSource();
	if ( objlSource == browse ) {
		browseDataFile();
	} else if ( objlSource == check ) {
		checkDataFile();
	} else if ( objlSource == print ) {
		// The fixed font keeps the parsed records under their column ruler.
		new Print().print( report.getText(), false );
	} else if ( objlSource == sigmaCalculator ) {
		// Opens the calculator with this window as its owner.
		new SigmaCalculatorDialog( this ).setVisible( true );
	} else if ( objlSource == exit ) {
		// Ends the process at once, just as closing the window does.
		System.exit( 0 );
	}
}
}
