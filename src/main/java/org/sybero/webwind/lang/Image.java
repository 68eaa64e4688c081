package org.sybero.webwind.lang;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Image
{
	/**
	 * 压缩(裁剪)图片并保存
	 * 
	 * @param file
	 * @param thumbnailFileName
	 * @param thumbnailMaxWidth
	 * @param thumbnailMaxHeight
	 * @throws IOException
	 */
	public static void imageSaveAs(InputStream file, String thumbnailFileName, int thumbnailMaxWidth,
			                         int thumbnailMaxHeight) throws IOException
	{	
		// Any target name not ending in ".png" (case-insensitive) is written as JPEG, whatever its
		// extension.
		String file_format = "jpg";
		if(thumbnailFileName.toLowerCase().endsWith(".png"))
			file_format = "png";
		// A name with no parent directory is written to the working directory.
		File folder = new File(thumbnailFileName).getParentFile();
		if(folder != null)
			folder.mkdirs();
		// The input is decoded before the output file is created, so an unknown format leaves no
		// file behind.
		BufferedImage bufferedImage = ImageIO.read(file);
		if(bufferedImage == null)
			throw new IOException("Unknown image format: " + thumbnailFileName);
		FileOutputStream thumbnailFile = new FileOutputStream(thumbnailFileName);
		try
		{
			// Images already within both limits are written unscaled.
			if(bufferedImage.getHeight() <= thumbnailMaxHeight && bufferedImage.getWidth() <= thumbnailMaxWidth)
			{
				ImageIO.write(bufferedImage, file_format, thumbnailFile);
			}
			else
			{
				double heightRatio = ((double) bufferedImage.getHeight()) / thumbnailMaxHeight;
				double widthRatio = ((double) bufferedImage.getWidth()) / thumbnailMaxWidth;
				// The larger ratio is used, so both sides fit while the aspect ratio is kept; for
				// example 2000x1000 into 500x500 gives ratio 4 and a 500x250 result.
				double ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
				int height = (int) (bufferedImage.getHeight() / ratio);
				int width = (int) (bufferedImage.getWidth() / ratio);
				java.awt.Image thumbnailImg = bufferedImage.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
				// TYPE_INT_RGB has no alpha channel, so transparent PNG areas are not kept.
				BufferedImage thumbnailImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				thumbnailImage.getGraphics().drawImage(thumbnailImg, 0, 0, null);
				ImageIO.write(thumbnailImage, file_format, thumbnailFile);
			}
		}
		finally
		{
			thumbnailFile.close();
		}
	}
	
	
	/**
	 * 拷贝图片到指定文件
	 */
	public static void imageSaveAs(InputStream file, String new_file) throws IOException
	{	
		String file_format = "jpg";
		if(new_file.toLowerCase().endsWith(".png"))
			file_format = "png";
		File folder = new File(new_file).getParentFile();
		if(folder != null)
			folder.mkdirs();
		// ImageIO.read returns null for an unrecognised format, which is refused before the file
		// is created.
		BufferedImage bufferedImage = ImageIO.read(file);
		if(bufferedImage == null)
			throw new IOException("Unknown image format: " + new_file);
		FileOutputStream thumbnailFile = new FileOutputStream(new_file);
		try
		{
			ImageIO.write(bufferedImage, file_format, thumbnailFile);
		}
		finally
		{
			thumbnailFile.close();
		}
	}
}
