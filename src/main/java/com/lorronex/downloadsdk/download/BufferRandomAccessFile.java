/*
 * A RandomAccessFile with one extra write overload that takes a buffer and a count and always
 * starts at offset 0.
 */
package com.lorronex.downloadsdk.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferRandomAccessFile extends RandomAccessFile {

	public BufferRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public BufferRandomAccessFile(String file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	/**
	 * Writes the first byteCount bytes of buffer; a byteCount larger than the buffer length throws
	 * IndexOutOfBoundsException.
	 */
	public void write(byte[] buffer, int byteCount) throws IOException{
		super.write(buffer, 0, byteCount);
	}
}
