package community.rto.ginger.funny;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

public class Funny {
	public static final int FRAMERATE = 25;
	public static final double FRAMETIME = 1000.0 / FRAMERATE;

	public static void main(String[] args) throws IOException, InterruptedException {
		// The buffer must hold a whole 32-line frame, or put overflows.
		CharBuffer buffer = CharBuffer.allocate(64 * 1024);
		InputStreamReader astley = new InputStreamReader(Funny.class.getResourceAsStream("/astley80.full"));
		int lineOfFrame = 0;
		double framesToDrop = 0.0;
		long startedFrameAt = System.currentTimeMillis();

		while (true) {
			int read = astley.read();

			if (read == -1) {
				return;
			}

			char character = (char)read;

			buffer.put(character);

			// A frame is 32 lines; skip frames when rendering fell behind
			if (character == '\n' && ++lineOfFrame == 32) {
				lineOfFrame = 0;

				if (framesToDrop > 0.0) {
					framesToDrop -= 1.0;
				} else {
					// Flip so appending writes exactly the characters of this frame; clear
					// afterwards readies the buffer for the next one.
					buffer.flip();
					System.out.append(buffer);
					System.out.flush();

					long delta = System.currentTimeMillis() - startedFrameAt;

					if (delta < FRAMETIME) {
						Thread.sleep((long)(FRAMETIME - delta));
					} else {
						// Behind schedule, so drop whole frames to catch up, e.g. a 90 ms frame is
						// 50 ms past its own 40 ms slot, which gives ceil(1.25) = 2 frames skipped.
						framesToDrop = Math.ceil((delta - FRAMETIME) / FRAMETIME);
					}
				}

				startedFrameAt = System.currentTimeMillis();
				buffer.clear();
			}
		}
	}
}
