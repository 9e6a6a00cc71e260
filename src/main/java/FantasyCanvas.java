/*
 * Animates random patterns. A background thread requests a repaint every Interval milliseconds,
 * and each paint adds one frame over the last without clearing. Each pattern is either shapes
 * growing from the centre or a turtle spiral. Setting needInitializing, whether by a key press, by
 * the MIDlet or when a pattern ends, makes the next paint reload the corner image, reread the
 * size, choose new parameters and fill the screen with a random colour.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FantasyCanvas extends Canvas implements Runnable {
	int SizeX = this.getWidth(), SizeY = this.getHeight();
	boolean needInitializing = true;
	Image imgr;
	Random rand = new Random();
	int a, b, c, step, count, jitter, x, y, z, segment, mode;
	int Interval = 15;
	Turtle tur = new Turtle(0, 0, 0);
	volatile Thread t;

	/**
	 * Returns 0 when Amount is 0, because nextInt rejects a zero bound.
	 */
	public int random(int Amount) {
		if (Amount == 0)
			return 0;
		return rand.nextInt(Amount);
	}

	public void ellipse(Graphics g, int X1, int Y1, int X2, int Y2) {
		g.drawArc(X1, Y1, X2 - X1, Y2 - Y1, 0, 360);
	}

	/**
	 * Four arcs, each shifted by one pixel vertically or horizontally, give a line about two
	 * pixels thick.
	 */
	public void thickEllipse(Graphics g, int X1, int Y1, int X2, int Y2) {
		g.drawArc(X1, Y1 - 1, X2 - X1, Y2 - Y1 + 2, 0, 360);
		g.drawArc(X1 - 1, Y1, X2 - X1 + 2, Y2 - Y1, 0, 360);
		g.drawArc(X1, Y1, X2 - X1, Y2 - Y1, 0, 360);
		g.drawArc(X1 - 1, Y1 - 1, X2 - X1 + 2, Y2 - Y1 + 2, 0, 360);
	}

	public void rectangle(Graphics g, int X1, int Y1, int X2, int Y2) {
		g.drawRect(X1, Y1, X2 - X1, Y2 - Y1);
	}

	public void start() {
		t = new Thread(this);
		t.start();
		initialize();
	}

	public void run() {
		while (t == Thread.currentThread()) {
			repaint();
			try {
				Thread.sleep(Interval);
			} catch (InterruptedException exc) {
			}
		}
	}

	public void initialize() {
		// mode 0: growing shapes from the centre; mode 1: turtle spiral
		mode = random(2);
		if (mode == 0) {
			step = -1;
			jitter = random(50);
			count = random(2);
			c = random(2);
			// Nesting random three times skews the colour factors towards small values, for
			// example 1 when any inner call returns 0, and never more than 28.
			x = random(random(random(30))) + 1;
			y = random(random(random(30))) + 1;
			z = random(random(random(30))) + 1;
			Interval = 15;
		} else {
			x = y = 0;
			step = 0;
			count = random(1000) + 200;
			z = random(2);
			a = random(3);
			b = random(3);
			c = random(3);
			tur.x = SizeX / 2;
			tur.y = SizeY / 2;
			Interval = 100;
		}
	}

	public void paint(Graphics g) {
		if (needInitializing) {
			needInitializing = false;
			try {
				imgr = Image.createImage("/r.png");
			} catch (IOException exc) {
			}
			SizeX = g.getClipWidth();
			SizeY = g.getClipHeight();
			initialize();
			g.setColor(random(255), random(255), random(255));
			g.fillRect(0, 0, SizeX, SizeY);
		}

		if (mode == 0) {
			step++;
			// Each channel grows with step times its factor, wrapping modulo 256; with x = 4, step
			// 100 gives red 200.
			g.setColor((step * x / 2) % 256, (step * y / 2) % 256,
					(step * z / 2) % 256);
			if (count == 0 && c == 0)
				thickEllipse(g, SizeX / 2 - step, SizeY / 2 - step, SizeX / 2
						+ step, SizeY / 2 + step);
			if (count == 1 && c == 0)
				rectangle(g, SizeX / 2 - step, SizeY / 2 - step, SizeX / 2
						+ step, SizeY / 2 + step);
			if (count == 0 && c == 1)
				ellipse(g, SizeX / 2 - step - random(jitter), SizeY / 2 - step
						- random(jitter), SizeX / 2 + step + random(jitter),
						SizeY / 2 + step + random(jitter));
			if (count == 1 && c == 1)
				rectangle(g, SizeX / 2 - step - random(jitter), SizeY / 2 - step
						- random(jitter), SizeX / 2 + step + random(jitter),
						SizeY / 2 + step + random(jitter));
			// The shape is finished once its half-size reaches the larger screen dimension.
			if (step == Math.max(SizeX, SizeY))
				needInitializing = true;
		} else {
			segment = 0;
			step++;
			g.setColor((step * count * a) % 256, (step * count * b) % 256,
					(step * count * c) % 256);
			// With z at 0 every frame redraws the spiral from the centre; otherwise the turtle
			// continues from where the last frame ended.
			if (z == 0) {
				tur.x = SizeX / 2;
				tur.y = SizeY / 2;
			}
			// Each frame draws count segments of length step and turns right by 1, 2, 3… degrees,
			// so n segments add n(n+1)/2 degrees of turn.
			while (segment < count) {
				segment++;
				tur.forward(g, step);
				tur.right(segment);
			}
			x = (int) tur.x;
			y = (int) tur.y;
			// A new pattern starts once the turtle ends more than a fifth of the screen size
			// outside it.
			if (x < -SizeX / 5 || y < -SizeY / 5 || x > SizeX + SizeX / 5
					|| y > SizeY + SizeY / 5)
				needInitializing = true;
		}
		g.drawImage(imgr, SizeX - 1, SizeY - 1, Graphics.RIGHT
				| Graphics.BOTTOM);
	}

	protected void keyPressed(int keyCode) {
		needInitializing = true;
	}
}
