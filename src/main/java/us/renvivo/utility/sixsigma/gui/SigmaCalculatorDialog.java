/*
 * Modal dialog that reads opportunities, defects and an optional sigma shift as text, passes them
 * to a new SigmaCalculator on each Calculate press, and shows DPMO, defect percent, yield percent
 * and sigma. The dialog is both the action listener for its two buttons and its own window
 * listener: actionPerformed routes by event source, and both the Exit button and the close box end
 * in dispose. Each field is checked separately and every error goes into one message. On any error
 * all result labels are cleared rather than partly filled.
 */
package us.renvivo.utility.sixsigma.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import us.renvivo.utility.sixsigma.SigmaCalculator;

/**
 * Perform Six Sigma calculations via GUI
 */
public class SigmaCalculatorDialog extends JDialog implements ActionListener, WindowListener {

	JTextField opportunities;
	JTextField defects;
	JTextField sigmaShift;
	JButton calculate;
	JButton close;
	JLabel DPMO;
	JLabel defectPercent;
	JLabel yieldPercent;
	JLabel sigma;
public SigmaCalculatorDialog( Frame aParent ) throws HeadlessException {
	super( aParent, "Sigma Calculator", true );
	addWindowListener( this );
	// The close box is left to windowClosing, which disposes the dialog.
	setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	setupGUI();
	// The button only exists after setupGUI, so this must follow it; Enter in any field then
	// triggers Calculate.
	this.getRootPane().setDefaultButton( calculate );
	// Runs after pack in setupGUI, so center sees the real dialog size; a null parent centers on
	// the screen.
	center( this, aParent );
}
private void setupGUI() {
	getContentPane().setLayout( new BorderLayout() );
	JPanel temp = new JPanel();
	// Zero rows means any number of rows; components fill it in label/value pairs.
	temp.setLayout( new GridLayout( 0, 2 ) );
	temp.add( new JLabel( "Opportunities:" ) );
	temp.add( opportunities = new JTextField( 10 ) );
	temp.add( new JLabel( "Defects:" ) );
	temp.add( defects = new JTextField( 10 ) );
	temp.add( new JLabel( "Sigma Shift:" ) );
	temp.add( sigmaShift = new JTextField( 5 ) );
	temp.add( new JLabel( "DPMO:" ) );
	temp.add( DPMO = new JLabel() );
	temp.add( new JLabel( "Defect (%):" ) );
	temp.add( defectPercent = new JLabel() );
	temp.add( new JLabel( "Yield (%):" ) );
	temp.add( yieldPercent = new JLabel() );
	temp.add( new JLabel( "Sigma:" ) );
	temp.add( sigma = new JLabel() );
	getContentPane().add( temp, BorderLayout.CENTER );
	temp = new JPanel();
	temp.setLayout( new FlowLayout() );
	temp.add( calculate = new JButton( "Calculate" ) );
	calculate.setMnemonic( 'C' );
	calculate.addActionListener( this );
	temp.add( close = new JButton( "Exit" ) );
	close.setMnemonic( 'x' );
	close.addActionListener( this );
	getContentPane().add( temp, BorderLayout.SOUTH );
	pack();
}
private boolean isEmpty( String value ) {
	return ( value == null || value.trim().length() == 0 );
}
/**
 * Any exception, whether the IllegalArgumentException for blank text or a parse failure such as
 * "12a", turns into false; Double.parseDouble also accepts "NaN" and "Infinity".
 */
private boolean isNumber( String value ) {
	try {
		// Check for emptiness
		if ( isEmpty( value ) ) throw new IllegalArgumentException( "Value is empty" );
		// Check for number
		doubleValue( value );
		return true;
	} catch ( Throwable t ) {
		return false;
	}
}
private double doubleValue( String value ) {
	return Double.parseDouble( value );
}
private void calculateSigma() {
	// Get values from fields
	String lOpportunities = opportunities.getText();
	String lDefects = defects.getText();
	String lSigmaShift = sigmaShift.getText();

	// Starts at zero; each setter below recomputes the results, so the last one set decides the
	// shown values.
	SigmaCalculator calc = new SigmaCalculator( 0, 0 );

	// Set values checking for numeric and set calculations and status
	String errorMessage = "";
	// The fields are checked independently, so one message can list every bad field.
	if ( isNumber( lOpportunities ) )
		calc.setOpportunities( doubleValue( lOpportunities ) );
	else
		errorMessage = new StringBuffer().append( errorMessage ).append( "Opportunities is not a number (" ).append( lOpportunities ).append( ")\n" ).toString();
	if ( isNumber( lDefects ) )
		calc.setDefects( doubleValue( lDefects ) );
	else
		errorMessage = new StringBuffer().append( errorMessage ).append( "Defects is not a number (" ).append( lDefects ).append( ")\n" ).toString();
	// Default the sigma shift to zero if not set
	if ( isEmpty( lSigmaShift ) ) lSigmaShift = "0.0";
	// A blank shift has become "0.0" above, so only non-numeric text makes the shift an error.
	if ( isNumber( lSigmaShift ) )
		calc.setSigmaShift( doubleValue( lSigmaShift ) );
	else
		errorMessage = new StringBuffer().append( errorMessage ).append( "Sigma Shift is not a number (" ).append( lSigmaShift ).append( ")\n" ).toString();

	// Make sure everything was set correctly
	if ( errorMessage.length() == 0 ) {
		// DPMO is shown as a whole number with grouping, e.g. 6209.7 as "6,210"; the other values
		// have two decimals.
		DPMO.setText( calc.getDPMO( 0 ) );
		defectPercent.setText( calc.getDefectPercent( 2 ) );
		yieldPercent.setText( calc.getYieldPercent( 2 ) );
		sigma.setText( calc.getSigma( 2 ) );
	} else {
		DPMO.setText( "" );
		defectPercent.setText( "" );
		yieldPercent.setText( "" );
		sigma.setText( "" );
		// Modal on this dialog; the fields keep the bad text so it can be corrected.
		JOptionPane.showMessageDialog( this, errorMessage, "Incorrect Value", JOptionPane.ERROR_MESSAGE );
	}
}
private void closeApplication() {
	dispose();
}
/**
 * Centers one window to its parent or the screen, if no parent is specified.
 *
 * @param winaChild (Window)
 * @param winaParent (Window) Parent window.  If null, the screen is used.
 */
private void center( Window winaChild, Window winaParent ) {

	Dimension dimlMySize = winaChild.getSize();
	Dimension dimlParentSize;
	Point ptlUpperLeft;
	int ilX;
	int ilY;

	if ( winaParent == null ) {
		dimlParentSize = Toolkit.getDefaultToolkit().getScreenSize();
		ptlUpperLeft = new Point( 0, 0 );
	} else {
		dimlParentSize = winaParent.getSize();
		ptlUpperLeft = winaParent.getLocation();
		// The parent is used only if it is larger than the dialog in both width and height;
		// otherwise the screen is used.
		if ( ( dimlMySize.width >= dimlParentSize.width ) || ( dimlMySize.height >= dimlParentSize.height ) ) {
			dimlParentSize = Toolkit.getDefaultToolkit().getScreenSize();
			ptlUpperLeft = new Point( 0, 0 );
		}
	}
	// Example: a 300x200 dialog in an 800x600 parent at (100,50) gives x = 250 + 100 = 350 and y =
	// 200 + 50 = 250.
	if ( dimlParentSize.width >= dimlMySize.width )
		ilX = ( dimlParentSize.width - dimlMySize.width ) / 2;
	else
		ilX = 0;
	if ( dimlParentSize.height >= dimlMySize.height )
		ilY = ( dimlParentSize.height - dimlMySize.height ) / 2;
	else
		ilY = 0;
	ilX += ptlUpperLeft.x;
	ilY += ptlUpperLeft.y;
	winaChild.setLocation( ilX, ilY );
}

/**
 * Perform all actions for this dialog
 *
 * @param evtaWhat  An ActionEvent.
 */
public void actionPerformed( ActionEvent evtaWhat ) {

	Object objlSource = evtaWhat.getSource();
	// Sources are compared by identity against the two buttons; any other source is ignored.
	if ( objlSource == calculate ) {
		calculateSigma();
	} else if ( objlSource == close ) {
		closeApplication();
	}
}
public void windowActivated( WindowEvent evtaWhat ) {
}
public void windowClosed( WindowEvent evtaWhat ) {
	// don't do anything for default close
}

/**
 * Closing window destroys it.
 *
 * @param evtaWhat  A WindowEvent.
 */
public void windowClosing( WindowEvent evtaWhat ) {
	// Needed because the default close operation does nothing.
	closeApplication();
}
public void windowDeactivated( WindowEvent evtaWhat ) {
}
public void windowDeiconified( WindowEvent evtaWhat ) {
}
public void windowIconified( WindowEvent evtaWhat ) {
}
public void windowOpened( WindowEvent evtaWhat ) {
}
}
