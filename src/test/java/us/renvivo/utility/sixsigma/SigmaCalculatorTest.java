/*
 * Tests SigmaCalculator figures, the effect of the sigma shift, and how it clamps out-of-range
 * inputs.
 */
package us.renvivo.utility.sixsigma;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SigmaCalculatorTest {
  @Test
  public void figuresAndSigmaShift () {
    SigmaCalculator lCalc = new SigmaCalculator (1000, 10);
    // 10 defects in 1,000 opportunities is 1 %, or 10,000 per million.
    assertEquals ("10,000", lCalc.getDPMO (0));
    assertEquals ("1.00", lCalc.getDefectPercent (2));
    assertEquals ("99.00", lCalc.getYieldPercent (2));
    assertEquals ("3.83", lCalc.getSigma (2));
    lCalc.setSigmaShift (-1.5);
    // Setting the shift to -1.5 lowers the sigma from 3.83 to 2.33.
    assertEquals ("2.33", lCalc.getSigma (2));
  }

  @Test
  public void clampsDefectRateAndSigma () {
    // Zero defects or zero opportunities both give the 6.00 cap.
    assertEquals ("6.00", new SigmaCalculator (100, 0).getSigma (2));
    assertEquals ("6.00", new SigmaCalculator (0, 5).getSigma (2));
    assertEquals ("0", new SigmaCalculator (100, -5).getDPMO (0));
    SigmaCalculator lCalc = new SigmaCalculator (100, 200);
    // More defects than opportunities clamp to 1,000,000 DPMO and 0 % yield.
    assertEquals ("1,000,000", lCalc.getDPMO (0));
    assertEquals ("0.00", lCalc.getYieldPercent (2));
    assertEquals ("-3.50", lCalc.getSigma (2));
    lCalc.setDefects (0);
    lCalc.setSigmaShift (-1.5);
    // With zero defects the 6.00 cap moves with the shift to 4.50.
    assertEquals ("4.50", lCalc.getSigma (2));
  }
}
