package us.renvivo.utility.sixsigma;

import java.text.DecimalFormat;

/**
 * Perform Six Sigma Calculations.
 */

public class SigmaCalculator {
	/**
	 * The default sigma shift to use in the calculations
	 */
	private static final double SIGMASHIFT_DEFAULT = 0;

	/**
	 * The number of opportunities
	 */
	private double opportunities;

	/**
	 * The number of defects
	 */
	private double defects;

	/**
	 * Offset added to the final sigma after clamping, so the result can fall outside -3.5..6.
	 */
	private double sigmaShift;

	/**
	 * Defects per million opportunities
	 */
	private double DPMO;

	private double DPO;

	/**
	 * Percentage of defects per opportunity.
	 */
	private double defectPercent;

	private double yieldPercent;

	/**
	 * The sigma rating.
	 */
	private double sigma;

/**
 * Creates a calculator for the given opportunities and defects.
 */
public SigmaCalculator( double aOpportunities, double aDefects ) {
	super();
	setOpportunities( aOpportunities );
	setDefects( aDefects );
	// The setters above already called calculate() before sigmaShift was set; this relies on the
	// field defaulting to zero.
	sigmaShift = SIGMASHIFT_DEFAULT;
}

	/**
	 * Calculate the sigma return.
	 *
	 */
	private void calculate() {

		// Calculate the other values
		if ( opportunities != 0 )
			DPO = defects / opportunities;
		else
			DPO = 0;

		// Make sure between 0 and 1.
		if ( DPO < 0 )
			DPO = 0;
		else if ( DPO > 1 )
			DPO = 1;

		DPMO = DPO * 1000000;
		defectPercent = DPO * 100;
		yieldPercent = 100 - defectPercent;

		// Rational approximation of the normal quantile, with t = sqrt(ln(1/DPO^2)). For DPO =
		// 0.01, t is about 3.035 and the result is about 2.33. Adding 1.5 gives about 3.83.
		sigma = ( Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) )
			- ( 2.515517 + 0.802853 * Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) )
				+ 0.010328 * Math.pow( Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) ), 2.0D ) )
					/ ( 1 + 1.432788 * Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) )
						+ 0.189269 * Math.pow( Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) ), 2.0D )
							+ 0.001308 * Math.pow( Math.sqrt( Math.log( 1 / Math.pow( DPO, 2.0D ) ) ), 3.0D ) ) );
		sigma += 1.5D;

		// Sigma calculations must be within bounds
		if ( ( sigma > 6 ) || ( DPO <= 0 ) )
			sigma = 6.0D;
		else if ( DPO >= 1 )
			sigma = -3.5D;

		sigma += getSigmaShift();
	}

public void setOpportunities( double aOpportunities ) {
	opportunities = aOpportunities;
	calculate();
}

public double getOpportunities() {
	return opportunities;
}

public void setDefects( double aDefects ) {
	defects = aDefects;
	calculate();
}

public double getDefects() {
	return defects;
}

	/**
	 * @param aSigmaShift double
	 */
	public void setSigmaShift( double aSigmaShift ) {
		sigmaShift = aSigmaShift;
		calculate();
	}

	public double getSigmaShift() {
		return sigmaShift;
	}

public double getSigma() {
	return sigma;
}

public String getSigma( int aSignificantDigits ) {
	return formatNumber( aSignificantDigits, getSigma() );
}

public double getDPMO() {
	return DPMO;
}

public String getDPMO( int aSignificantDigits ) {
	return formatNumber( aSignificantDigits, getDPMO() );
}

public double getDefectPercent() {
	return defectPercent;
}

public String getDefectPercent( int aSignificantDigits ) {
	return formatNumber( aSignificantDigits, getDefectPercent() );
}

public double getYieldPercent() {
	return yieldPercent;
}

public String getYieldPercent( int aSignificantDigits ) {
	return formatNumber( aSignificantDigits, getYieldPercent() );
}
/**
 * Helper method to format a number.
 *
 * @param aSignificantDigits int The number of significant digits.
 * @param value double The value to format.
 *
 * @return A formatted number.
 */
private String formatNumber( int aSignificantDigits, double value ) {

	// Create mask
	String mask = "#,##0.";
	for ( int sigDigitsLoop = 0; sigDigitsLoop < aSignificantDigits; sigDigitsLoop++ )
		mask = new StringBuffer().append( mask ).append( "0" ).toString();
	DecimalFormat decimalFormatter = new DecimalFormat( mask );

	// Perform formatting
	String result = decimalFormatter.format( value );
	if ( result.endsWith( "." ) ) result = result.substring( 0, result.length() - 1 );
	return result;
}
}
