package com.ixrivex.locker.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Files the stand-in server makes up when the data folder has none: solid-colour PNGs and zip files named .apk. */
final class Placeholders {
	private Placeholders() {
	}

	/** The made-up bytes for a path, or null when the path's kind is not one it makes. */
	static byte[] make(String path) throws IOException {
		if (path.endsWith(".png")) {
			return png(path);
		}
		if (path.endsWith(".apk")) {
			return apk(path);
		}
		return null;
	}

	/** One solid colour per path (so two images tell apart); wallpapers are portrait, the rest square. */
	static byte[] png(String path) throws IOException {
		boolean wallpaper = path.contains("wallpaper/");
		int width = wallpaper ? 270 : 96;
		int height = wallpaper ? 480 : 96;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		float hue = (path.hashCode() & 0xffff) / 65536f;
		g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A real zip: a manifest, a note naming the file and 256 KB of filler, so a download shows progress. */
	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\r\nCreated-By: locker stand-in server\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
		zip.write(("Placeholder package for " + path + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		byte[] filler = new byte[256 * 1024];
		new Random(path.hashCode()).nextBytes(filler);
		zip.putNextEntry(new ZipEntry("assets/filler.bin"));
		zip.write(filler);
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
