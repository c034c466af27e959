package com.nd.android.sdp.dm.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileUtils2 {

	public static interface ProgressListener {
		/**
		 * 
		 * @param copiedSize
		 *            拷贝进度
		 * @param totalSize
		 *            总进度
		 * @return true to continue, false if the operation should be cancelled
		 */
		public boolean onProgress(long copiedSize, long totalSize);
	}

	/**
	 * 文件拷贝(32k缓冲区大小)
	 * 
	 * @param progressListener
	 *            进度监听器 (可选)
	 * @return true/false
	 */
	public static boolean copy(InputStream inputStream,
			OutputStream outputStream, ProgressListener progressListener)
			throws IOException {
		return copy(inputStream, outputStream, progressListener, 32 * 1024);
	}

	/**
	 * 文件拷贝
	 * 
	 * @param progressListener
	 *            进度监听器 (可选)
	 * @return true/false
	 */
	public static boolean copy(InputStream inputStream,
			OutputStream outputStream, ProgressListener progressListener,
			int bufferSize) throws IOException {
		int available = inputStream.available();
		// The available count is used only as the total reported to the listener, with 500 KB when
		// the stream reports none.
		available = available > 0 ? available : 500 * 1024;
		byte[] data = new byte[bufferSize];

		// A listener can cancel before any byte is read; the output is left untouched then.
		if (shouldStop(progressListener, 0, available)) {
			return false;
		}
		int totalCopied = 0;
		while (true) {
			int bytesRead = inputStream.read(data, 0, bufferSize);
			// 没有更多的内容了
			if (bytesRead == -1) {
				outputStream.flush();
				break;
			}
			outputStream.write(data, 0, bytesRead);
			totalCopied += bytesRead;
			// On cancel nothing is flushed or closed here; the caller owns both streams.
			if (shouldStop(progressListener, totalCopied, available)) {
				return false;
			}
		}
		return true;
	}

	private static boolean shouldStop(ProgressListener progressListener,
			long copiedSize, long totalSize) {
		return progressListener != null
				&& !progressListener.onProgress(copiedSize, totalSize);
	}

	/**
	 * 关闭流
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param inputStream 数据流
	 * @param file 目标文件
	 * @param bufferSize 缓冲区大小
	 * @param offset 写入起始偏移
	 * @param length 数据长度
	 * @param listener 进度监听器 (可选)
	 * @return true if the whole stream was saved
	 * @throws IOException
	 */
	public static boolean saveStream(InputStream inputStream, File file,
			int bufferSize, long offset, long length, ProgressListener listener)
			throws IOException {
		// 初始化文件父目录
		try {
			final long start = offset;
			ensureParentDir(file);
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			try {
				// Writing starts at offset so a resumed download appends after the bytes already
				// saved.
				randomFile.seek(offset);
				byte[] data = new byte[bufferSize];
				// When the content length is unknown, the stream's available count stands in as
				// the length for progress.
				if (length <= 0) {
					length = inputStream.available();
				}
				// Progress counts the whole file. Example: offset 1000 with length 500 reports
				// 1000 of 1500, ending at 1500 of 1500.
				if (shouldStop(listener, offset, offset + length)) {
					return false;
				}
				while (true) {
					int bytesRead = inputStream.read(data, 0, bufferSize);
					if (bytesRead == -1) {
						// End of stream reached
						break;
					}
					offset += bytesRead;
					randomFile.write(data, 0, bytesRead);
					if (shouldStop(listener, offset, start + length)) {
						// Returning false keeps the partial file, so a later call can resume from
						// its length.
						return false;
					}
				}
			} finally {
				// Both the file and the input stream are closed on every path, including early
				// returns and exceptions.
				closeQuietly(randomFile);
			}
			return true;
		} finally {
			closeQuietly(inputStream);
		}
	}

	private static void ensureParentDir(File file) {
		File parentDirectory = file.getParentFile();
		parentDirectory.mkdirs();
	}

	/**
	 * 拷贝文件
	 * 
	 * @throws IOException
	 */
	public static void copyFile(File source, File target) throws IOException {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			ensureParentDir(target);
			inputStream = new FileInputStream(source);
			outputStream = new FileOutputStream(target);
			copy(inputStream, outputStream, null);
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
	}
}
