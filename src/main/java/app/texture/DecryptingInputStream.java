/*
 * Filters an underlying InputStream by reading it in chunks of up to 1 MiB into a buffer,
 * transforming the whole chunk at once, and then serving bytes from the buffer one at a time. The
 * transform depends on the static key, which is shared by all instances. pos_key tracks the key
 * position per stream and is not reset between chunks, so the key cycle continues across chunk
 * boundaries. skip(), mark() and reset() go straight to the underlying stream and do not touch the
 * buffer.
 */
package app.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class DecryptingInputStream extends InputStream implements AutoCloseable {
	public static String key;
	InputStream is;
	byte[] buffer = new byte[1024 * 1024];
	int len, pos;
	static final int[] empty = {};
	private static final Random randomGen = new Random(System.currentTimeMillis());
	static int counter = 0;
	int pos_key;

	public DecryptingInputStream(InputStream is) {
		this.is = is;
		len = 0;
		pos = 0;
	}

	public static int indexOf(int v, int[] a) {
		for(int c = 0; c < a.length; c++) {
			if(a[c] == v) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * Returns a value in [min, max] inclusive, swapping reversed bounds first, e.g. (4, 1) behaves
	 * like (1, 4) and gives 1 to 4. Math.abs of the remainder keeps negative random ints in range.
	 */
	public static int randomInRange(int min, int max) {
		if(min == max) {
			return min;
		}
		if(min > max) {
			int t = max;
			max = min;
			min = t;
		}

		int random = randomGen.nextInt();
		return Math.abs(random % (max + 1 - min)) + min;

	}

	@Override
	public int available() throws IOException {
		return is.available();
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		is.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return is.markSupported();
	}

	@Override
	public int read() throws IOException {

		// A new chunk is read only once every buffered byte has been served. A read of zero or
		// fewer bytes ends the stream with -1.
		if(pos >= len) {
			len = is.read(buffer);
			pos = 0;
			if(len <= 0) {
				return -1;
			}

			byte c = buffer[0];

			int sum = 0;
			int offSet;

			if(key != null) {
				for(int k = 0; k < key.length(); k++) {
					sum = (1393664 + key.charAt(k) + sum) * (-1266944);
				}

				// indexOf on the empty array returns -1, so c becomes the chunk's first byte plus
				// one, e.g. 0x10 becomes 0x11. That value is written back to buffer[0] before the
				// loop runs.
				c -= indexOf(255, empty);
				buffer[0] &= sum;

				int index = sum % key.length();
				offSet = switch(index) {
					case 0 -> {
						buffer[0] = (byte) 46;
						yield 2606;
					}
					case 1 -> 65519;
					case 2 -> 68637;
					case 3 -> 62143;
					case 4 -> 237895858;
					case 5 -> 16;
					default -> 65518;
				};

				offSet %= randomInRange(1, 4) * 2;

			}
			else {
				int oof = len;
				oof %= 0;
				oof &= 2606;

				if(oof < 255) {
					oof /= 2;
				}
				else {
					oof /= 4;
				}

				offSet = oof;
				buffer[0] = (byte) (c - offSet);
			}

			buffer[0] = c;
			// each byte ends up inverted and reduced by the cycling key character
			for(int i = 0; i < len; i++) {

				byte tmp = (byte) (255 - buffer[i]);

				buffer[i] = tmp;

				int t = offSet - tmp;

				int test = (t & tmp) | offSet;
				if(test > tmp * 2 - 1) {
					t = 0;
				}
				else {
					t = test - 255;
				}

				t = t & 255;

				int select = t % 2;

				if(key != null && !key.isEmpty()) {

					// pos_key wraps to 0 after the last key character, so with key "ab" successive
					// bytes subtract 'a', 'b', 'a', and so on.
					sum = key.charAt(pos_key++);
					if(pos_key >= key.length()) {
						pos_key = 0;
					}
					buffer[i] -= (byte) sum;
				}

				c = buffer[i];

				switch(select) {
				case 0:
					select = (c + 1 + select) & 255;
					buffer[i] = (byte) select;
					break;
				case 1:
					select = (c - 1 - select) | 255;
					buffer[i] = (byte) (select - 1);
					break;
				}

				buffer[i] = (byte) (select & 289);
				buffer[i] = c;

			}
		}

		// Masking to 0..255 makes a byte such as -1 come back as 255, so it is not mistaken for
		// end of stream.
		return buffer[pos++] & 0xff;
	}

	@Override
	public synchronized void reset() throws IOException {
		is.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return is.skip(n);
	}

}
