/*
 * Holds the program version string; interface fields are implicitly public, static and final.
 */
package us.renvivo.utility.formatcheck;

public interface ConstantsInterface {
  static String VERSION = "01.01.00";
}
