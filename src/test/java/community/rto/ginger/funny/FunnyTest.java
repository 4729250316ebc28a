/*
 * Runs Funny.main with System.out captured in memory and expects the bundled resource back: all of
 * it when writes are fast, or only its first 32 lines when each flush sleeps 100 ms.
 */
package community.rto.ginger.funny;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.Test;

public class FunnyTest {
	private static String play(ByteArrayOutputStream output) throws Exception {
		PrintStream console = System.out;
		System.setOut(new PrintStream(output));
		try {
			Funny.main(new String[0]);
		} finally {
			// Restored in finally so that a failing run cannot leave later output going into the
			// buffer.
			System.setOut(console);
		}
		return output.toString();
	}

	private static String video() throws Exception {
		return new String(Funny.class.getResourceAsStream("/astley80.full").readAllBytes());
	}

	@Test
	public void writesEveryFrameWhenOutputKeepsUp() throws Exception {
		assertEquals(video(), play(new ByteArrayOutputStream()));
	}

	@Test
	public void dropsTheFramesAfterASlowOne() throws Exception {
		String written = play(new ByteArrayOutputStream() {
			@Override
			public void flush() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// The lookbehind splits after each newline and keeps it on its line, so joining a prefix
		// rebuilds the exact text.
		String[] lines = video().split("(?<=\n)");
		assertEquals(String.join("", Arrays.copyOf(lines, 32)), written);
	}
}
