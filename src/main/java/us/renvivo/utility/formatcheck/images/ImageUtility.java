/*
 * Loads resources by name, resolved relative to this class. The lazily created instance only
 * supplies that class object. The byte-array loader reads each resource twice: one pass counts its
 * bytes, then a fresh stream fills an array of exactly that size.
 */
package us.renvivo.utility.formatcheck.images;

import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 *
 * Utility form retrieving or loading an image.
 *
 */
public class ImageUtility {
	private ImageUtility() {}

	private static synchronized ImageUtility instance() {
		if (objcSingleton == null) {
			objcSingleton = new ImageUtility();
		}
		return objcSingleton;
	}

	public static InputStream getImageAsStream(String saImageName) {
		return instance().getClass().getResourceAsStream(saImageName);
	}

	public static byte[] getImageAsByteArray (String saImageName) {
		InputStream istImage = getImageAsStream(saImageName);
		byte[] byaImage = null;
		byte[] byaTemp = new byte[icReadSize];
		int ilSize = 0;
		int ilRead = 0;

		logger.info("Image [" + saImageName + "]");
		try {
			// This pass only counts bytes, and the buffer contents are discarded. A missing
			// resource gives a null stream whose read throws; the exception is caught, the size
			// stays zero, and the result stays null.
			while ((ilRead = istImage.read(byaTemp)) >= 0) {
				ilSize+=ilRead;
			}
			istImage.close();
		}
		catch (Exception excAny) {
			logger.error("Error reading image file", excAny);
		}
		logger.info("Image Size [" + ilSize + "]");
		// A zero size, whether from an empty or an unreadable resource, skips the second pass, so
		// the method returns null rather than an empty array.
		if (ilSize > 0) {
			try {
				istImage = getImageAsStream(saImageName);
				byaImage = new byte[ilSize];
				int ilPosit = 0;
				// Each read asks only for the bytes still missing, so it never writes past the
				// array. Once the array is full, a zero-length read happens before the position
				// check ends the loop.
				while ((ilRead = istImage.read(byaImage, ilPosit, ilSize - ilPosit)) > -1 && (ilPosit < ilSize)) {
					ilPosit = ilPosit + ilRead;
					logger.debug("Loading, Bytes[" + ilRead + "]  Total[" + ilPosit + "]  Expect[" + ilSize + "]");
				}
				istImage.close();
			}
			catch (Exception excAny) {
				logger.error("Error loading image", excAny);
			}
		}
		return byaImage;
	}

	public static URL getImageAsURL(String saImageName) {
		logger.info("Image [" + saImageName + "]");
		logger.info("Class [" + instance().getClass() + "]");
		logger.info("URL [" + instance().getClass().getResource(saImageName) + "]");
		return instance().getClass().getResource(saImageName);
	}

	private static ImageUtility objcSingleton;
	private static int icReadSize = 1000;
    private static final Logger logger = Logger.getLogger(ImageUtility.class);
}
