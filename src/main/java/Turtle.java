/*
 * A pen with a position and a heading in degrees, kept in the range 0 up to 360.
 */
import javax.microedition.lcdui.Graphics;

public class Turtle {
	public double x, y, a;

	public Turtle(double X, double Y, double angle) {
		x = X;
		y = Y;
		a = angle;
	}

	public void right(double angle) {
		a += angle;
		while (a >= 360)
			a = a - 360;
		while (a < 0)
			a = a + 360;
	}

	public void left(double angle) {
		a -= angle;
		while (a >= 360)
			a = a - 360;
		while (a < 0)
			a = a + 360;
	}

	public void forward(Graphics g, double length) {
		// A heading of 0 points up the screen: ra is pi, so x does not change and y falls by
		// length.
		double ox = x, oy = y, ra = (180 - a) / 180 * Math.PI;
		x += length * Math.sin(ra);
		y += length * Math.cos(ra);
		g.drawLine((int) ox, (int) oy, (int) x, (int) y);
	}
}
