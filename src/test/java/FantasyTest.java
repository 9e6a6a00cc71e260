/*
 * Runs the Fantasy MIDlet in a headless MicroEmulator host and checks its canvas, commands and
 * Turtle class. A single class setup starts the host and keeps the MIDlet, its canvas, its Display
 * and an offscreen Image with its Graphics in static fields that every test shares. The helpers
 * run code on the host's event thread, read private Command fields by reflection, paint one frame
 * from a forced state, read single pixels and count the threads that are inside FantasyCanvas.run.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// one MIDlet for all tests, as the host starts it once; the Exit test sorts last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FantasyTest {
	static final int WHITE = 0xFFFFFF;
	static Fantasy midlet;
	static FantasyCanvas fc;
	static Display display;
	static Image img;
	static Graphics g;

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Fantasy" });
		// Reads the MIDlet back from the bridge, so Headless.main must already have started it by
		// the time it returns.
		midlet = (Fantasy) MIDletBridge.getCurrentMIDlet();
		fc = midlet.fc;
		display = Display.getDisplay(midlet);
		onEventThread(() -> img = Image.createImage(fc.getWidth(), fc.getHeight()));
		g = img.getGraphics();
		// Paints a first frame before any test runs, so every test starts from a canvas that has
		// painted at least once.
		onEventThread(() -> fc.paint(g));
	}

	// runs r on the host's event thread between two frames, then waits for what r posted there
	static void onEventThread(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			r.run();
			// The latch is released from a second queued call, not straight after r, so anything r
			// queued runs first. The 5 second timeout fails the test instead of hanging it.
			display.callSerially(done::countDown);
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	// the MIDlet's own command, to give as a soft key gives it
	static Command command(String name) throws Exception {
		// getDeclaredField finds only fields declared in Fantasy itself, and the name must match
		// exactly.
		Field f = Fantasy.class.getDeclaredField(name);
		f.setAccessible(true);
		return (Command) f.get(midlet);
	}

	// paints one frame from the given state; true when that frame ends the pattern
	static boolean endsPattern(int mode, int step, double turtleX) throws Exception {
		boolean[] ends = new boolean[1];
		onEventThread(() -> {
			// Clears the flag first, so reading it after paint shows whether this frame set it.
			// Fixing count and z leaves mode, step and turtleX as the only inputs.
			fc.needInitializing = false;
			fc.mode = mode;
			fc.step = step;
			fc.count = 0;
			fc.z = 1;
			fc.tur.x = turtleX;
			fc.tur.y = fc.SizeY / 2;
			fc.paint(g);
			ends[0] = fc.needInitializing;
		});
		return ends[0];
	}

	static int pixel(int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// Masks off alpha so results compare directly with 0xRRGGBB values such as WHITE.
		return p[0] & 0xFFFFFF;
	}

	// threads running the canvas's repaint loop, once a stopped one has left its sleep
	static int repaintThreads() throws Exception {
		Thread.sleep(300);
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("FantasyCanvas") && e.getMethodName().equals("run"))
					n++;
		return n;
	}

	static void fill(int color) {
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
	}

	@Test
	public void aboutShowsTheAuthorAndBackBeginsANewPattern() throws Exception {
		Command about = command("AboutMIDlet");
		onEventThread(() -> midlet.commandAction(about, fc));
		assertSame(midlet.ac, display.getCurrent());
		fill(WHITE);
		midlet.ac.paint(g);
		// A black pixel at 0,0 shows the about screen paints its own background. A white pixel in
		// rows 50 to 109 shows text was drawn.
		assertEquals(0, pixel(0, 0));
		int[] text = new int[img.getWidth() * 60];
		img.getRGB(text, 0, img.getWidth(), 0, 50, img.getWidth(), 60);
		boolean white = false;
		for (int p : text)
			white |= (p & WHITE) == WHITE;
		assertTrue(white);
		Command back = command("GoBack");
		boolean[] renewing = new boolean[1];
		onEventThread(() -> {
			// Cleared here so that only GoBack can set it before it is read.
			fc.needInitializing = false;
			midlet.commandAction(back, midlet.ac);
			renewing[0] = fc.needInitializing;
		});
		assertTrue(renewing[0]);
		assertSame(fc, display.getCurrent());
	}

	@Test
	public void keyPressBeginsANewPattern() throws Exception {
		fill(WHITE);
		onEventThread(() -> {
			fc.keyPressed(Canvas.KEY_NUM5);
			fc.paint(g);
		});
		assertNotEquals(WHITE, pixel(0, 0));
		assertTrue(fc.step <= 1);
	}

	@Test
	public void patternEndsAtTheScreenSizeOrAFifthOffTheScreen() throws Exception {
		// For a 240x320 canvas, max is 320, so mode 0 ends at step 319 but not at 318. right is
		// 240 + 48 = 288, so mode 1 ends at x 289 but not at 288.
		int max = Math.max(fc.SizeX, fc.SizeY), right = fc.SizeX + fc.SizeX / 5;
		assertFalse(endsPattern(0, max - 2, 0));
		assertTrue(endsPattern(0, max - 1, 0));
		assertFalse(endsPattern(1, 0, right));
		assertTrue(endsPattern(1, 0, right + 1));
	}

	@Test
	public void startShowsTheAnimatedCanvasWithTheCornerImage() throws Exception {
		assertSame(fc, display.getCurrent());
		int step = fc.step;
		Thread.sleep(300);
		// A step that changes within 300 ms shows the repaint loop is running without any help
		// from the test.
		assertNotEquals(step, fc.step);
		fill(0);
		onEventThread(() -> fc.paint(g));
		assertEquals(WHITE, pixel(fc.SizeX - 2, fc.SizeY - 2));
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		onEventThread(() -> {
			host.pauseApp();
			try {
				host.startApp();
			} catch (MIDletStateChangeException e) {
				throw new IllegalStateException(e);
			}
		});
		// Pausing and then starting again must leave exactly one repaint thread, not a second one
		// next to the first.
		assertEquals(1, repaintThreads());
	}

	@Test
	public void turtleKeepsItsAngleInARoundAndHeadsWhereItPoints() {
		Turtle t = new Turtle(10, 10, 0);
		t.left(10);
		// Turning left 10 from 0 wraps to 350. Turning right 370 from 350 reaches 720, which wraps
		// back to 0.
		assertEquals(350, t.a, 0);
		t.right(370);
		assertEquals(0, t.a, 0);
		fill(WHITE);
		g.setColor(0);
		t.forward(g, 5);
		// Heading 0 moves up the screen, so y goes from 10 to 5. After a right turn of 90 the
		// turtle moves along +x, so x goes from 10 to 15.
		assertEquals(5, t.y, 1e-9);
		assertEquals(0, pixel(10, 7));
		t.right(90);
		t.forward(g, 5);
		assertEquals(15, t.x, 1e-9);
		assertEquals(0, pixel(13, 5));
	}

	@Test
	public void whenExitIsGivenTheHostNoLongerRunsFantasy() throws Exception {
		midlet.commandAction(command("ExitMIDlet"), fc);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Fantasy);
		// After exit, no thread may still be running the canvas loop.
		assertEquals(0, repaintThreads());
	}
}
