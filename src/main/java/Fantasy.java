/*
 * Shows the animated canvas full screen and switches between it and the about screen through
 * commands handled in commandAction. startApp registers the commands, makes the canvas current and
 * starts its repaint thread. Going back asks the canvas to start a new pattern, and exit stops
 * that thread.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Fantasy extends MIDlet implements CommandListener {
	private Command ExitMIDlet = new Command("Вихід", Command.EXIT, 3),
			AboutMIDlet = new Command("Про...", Command.HELP, 1),
			GoBack = new Command("Назад", Command.BACK, 2);
	FantasyCanvas fc = new FantasyCanvas();
	AboutScreen ac = new AboutScreen();

	public void startApp() {
		fc.addCommand(ExitMIDlet);
		fc.addCommand(AboutMIDlet);
		fc.setFullScreenMode(true);
		ac.addCommand(GoBack);
		fc.setCommandListener(this);
		Display.getDisplay(this).setCurrent(fc);
		fc.start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Clearing t ends the canvas loop, because its while condition compares t with the running
		// thread.
		fc.t = null;
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable s) {
		if (c == AboutMIDlet) {
			ac.setCommandListener(this);
			Display.getDisplay(this).setCurrent(ac);
		}
		if (c == GoBack) {
			fc.setCommandListener(this);
			Display.getDisplay(this).setCurrent(fc);
			fc.needInitializing = true;
		}
		if (c == ExitMIDlet) {
			destroyApp(false);
		}
	}
}
