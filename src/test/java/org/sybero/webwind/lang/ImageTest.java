/*
 * Tests Image.imageSaveAs. A picture larger than its limits is scaled down with its aspect kept,
 * and a smaller one is written at its own size. Missing parent folders are created, and a bare
 * file name is written to the working directory. Input that is no picture raises IOException and
 * leaves no file behind.
 */
package org.sybero.webwind.lang;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Encodes a blank RGB image of the given size and format in memory and returns it as a stream.
	 */
	private static ByteArrayInputStream picture(String format, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void aThumbnailKeepsTheAspectWithinBothLimits() throws Exception {
		File thumb = new File(folder.getRoot(), "thumbs/a.jpg");
		Image.imageSaveAs(picture("png", 2000, 1000), thumb.getPath(), 500, 500);
		BufferedImage read = ImageIO.read(thumb);
		// Worked example: 2000x1000 into 500x500 uses the smaller factor, min(500/2000, 500/1000)
		// = 0.25, giving 500x250.
		assertEquals(500, read.getWidth());
		assertEquals(250, read.getHeight());
	}

	@Test
	public void aSmallPictureIsCopiedUnscaledInTheFormatOfItsName() throws Exception {
		File copy = new File(folder.getRoot(), "copies/b.png");
		// The JPEG input is saved under a .png name, and at 40x30, inside both limits, it keeps
		// its width.
		Image.imageSaveAs(picture("jpg", 40, 30), copy.getPath(), 500, 500);
		assertEquals(40, ImageIO.read(copy).getWidth());
		File same = new File(folder.getRoot(), "copies/c.png");
		// The two-argument form applies no limits.
		Image.imageSaveAs(picture("jpg", 40, 30), same.getPath());
		assertEquals(30, ImageIO.read(same).getHeight());
	}

	@Test
	public void aNameWithoutFolderIsSavedAndWhatIsNoPictureIsRefusedWithoutAFile() throws Exception {
		File plain = new File("plain-" + System.nanoTime() + ".png");
		try {
			Image.imageSaveAs(picture("jpg", 40, 30), plain.getPath());
			assertEquals(40, ImageIO.read(plain).getWidth());
		} finally {
			// The file lands in the working directory, so it is deleted in finally.
			plain.delete();
		}
		File refused = new File(folder.getRoot(), "d.jpg");
		try {
			Image.imageSaveAs(new ByteArrayInputStream("no picture".getBytes()), refused.getPath(), 500, 500);
			fail("no picture was saved");
		} catch (java.io.IOException expected) {
		}
		assertFalse(refused.exists());
	}
}
