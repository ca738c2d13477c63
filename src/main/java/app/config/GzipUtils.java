/*
 * Decompresses gzip data held in memory. gunzip wraps the bytes in a GZIPInputStream and passes it
 * to readBytes with Integer.MAX_VALUE as the limit. readBytes reads 8192-byte segments until the
 * stream ends and joins them into one exact-sized array. When decompression throws, gunzip returns
 * the input unchanged, so the result alone does not show whether the input was compressed.
 */
package app.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

	public static byte[] readBytes(GZIPInputStream in, int expectedLength) throws IOException {
		if (expectedLength < 0) {
			throw new IllegalArgumentException("len < 0");
		}
		List<byte[]> segments = null;
		byte[] firstSegment = null;                     // 只有一段时直接使用
		int capacity = 0;                               // 当前已经读取到的容量
		int read;
		do {
			final int segmentSize = Math.min(expectedLength, 8192);
			final byte[] segment = new byte[segmentSize];
			int totalRead = 0;
			// Fills one segment. Once it is full, the requested length becomes 0, read returns 0
			// and the outer loop starts a new segment; -1 at end of stream ends both loops.
			while (true) {
				read = in.read(segment, totalRead,
						Math.min(segmentSize - totalRead, expectedLength));
				if (read <= 0) { // 结束
					break;
				}
				totalRead += read;
				expectedLength -= read;
			}
			if (totalRead > 0) { // 多段数据 都放在List中
				if (Integer.MAX_VALUE - capacity < totalRead) {
					throw new OutOfMemoryError("Required array size too large");
				}
				capacity += totalRead;
				if (firstSegment == null) {
					firstSegment = segment;
				} else {
					if (segments == null) {
						segments = new ArrayList<>();
						segments.add(firstSegment);
					}
					segments.add(segment);
				}
			}
		} while (read == 0 && expectedLength > 0);
		if (segments == null) {
			// 只有一段 firstSegment就是完整的数据
			if (firstSegment == null) {
				return new byte[0];
			}
			// With one segment, an exactly filled array is returned as is; e.g. 100 bytes read
			// into an 8192-byte segment are copied down to 100.
			if (firstSegment.length == capacity) {
				return firstSegment;
			}
			return Arrays.copyOf(firstSegment, capacity);
		}

		final byte[] resultBuffer = new byte[capacity];
		int totalRead = resultBuffer.length;
		int arrayOffset = 0;
		for (byte[] segment : segments) {
			// Math.min trims the last segment, which may be only partly filled, to the bytes still
			// owed to the result.
			final int count = Math.min(segment.length, totalRead);
			System.arraycopy(segment, 0, resultBuffer, arrayOffset, count);
			arrayOffset += count;
			totalRead -= count;
		}
		return resultBuffer;
	}

	public static byte[] gunzip(byte[] zipData) {
		if (zipData == null || zipData.length == 0) {
			return zipData;
		}
		try {
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(zipData));
			final byte[] buffer = readBytes(gis, Integer.MAX_VALUE);
			gis.close();
			return buffer;
		} catch (Exception ignore) {
		}
		return zipData;
	}

}
