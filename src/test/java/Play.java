import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs FullOil in MicroEmulator's headless host, with a fresh save before each test, and plays
 * its canvas as a player does: keys by keyPressed and frames by paint. A form is made current so
 * the canvas's own thread does not paint while a test drives the frames.
 */
abstract class Play
{
	static FullOil midlet;
	PetrolStationCanvas game;
	Image screen;

	@Before
	public final void freshGame() throws Exception
	{
		if(midlet == null){
			// The emulator starts once per JVM, and later tests reuse the same MIDlet.
			Headless.main(new String[] {"--usesystemclassloader", "FullOil"});
			midlet = (FullOil) MIDletBridge.getCurrentMIDlet();
		}
		try{
			// A store that does not exist throws, and that is ignored.
			RecordStore.deleteRecordStore("FullOilDB118");
		}
		catch(Exception e){
		}
		screen = Image.createImage(176, 220);
		restart();
	}

	void restart() throws InterruptedException
	{
		midlet.startApp();
		game = midlet.canvas;
		Form other = new Form("");
		// setCurrent takes effect later, so this waits until the form is on screen before any
		// frame is painted by hand.
		midlet.display.setCurrent(other);
		while(!other.isShown()){
			Thread.sleep(1);
		}
	}

	void frames(int count)
	{
		for(int i = 0; i < count; i++){
			game.paint(screen.getGraphics());
		}
	}

	void press(int... keys)
	{
		for(int i = 0; i < keys.length; i++){
			game.keyPressed(keys[i]);
		}
	}

	/** Paints frames until the screen is reached, failing after 400. */
	void until(int screenState)
	{
		// At 400 frames the loop gives up, and the assert reports the screen actually reached.
		for(int i = 0; i < 400 && game.screenState != screenState; i++){
			frames(1);
		}
		assertEquals(screenState, game.screenState);
	}

	void untilLane(int lane, int state)
	{
		for(int i = 0; i < 400 && game.laneStates[lane] != state; i++){
			frames(1);
		}
		assertEquals(state, game.laneStates[lane]);
	}

	/** Paints one frame and returns the strings it drew, one a line. */
	String shown()
	{
		final Graphics real = screen.getGraphics();
		final StringBuffer text = new StringBuffer();
		game.paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); real.drawString(s, x, y, anchor); }
			public void drawImage(Image image, int x, int y, int anchor) { real.drawImage(image, x, y, anchor); }
			public void drawRect(int x, int y, int w, int h) { real.drawRect(x, y, w, h); }
			public void fillRect(int x, int y, int w, int h) { real.fillRect(x, y, w, h); }
			public void drawLine(int x1, int y1, int x2, int y2) { real.drawLine(x1, y1, x2, y2); }
			public void setClip(int x, int y, int w, int h) { real.setClip(x, y, w, h); }
			public void setColor(int rgb) { real.setColor(rgb); }
			public void setColor(int r, int g, int b) { real.setColor(r, g, b); }
			public void setFont(Font font) { real.setFont(font); }
		});
		return text.toString();
	}

	/** Logo and intro skipped by a key, then the start-up load chain to the main menu. */
	void toMenu()
	{
		frames(1);
		press(53);
		frames(1);
		press(53);
		until(1);
	}

	/** Moves down a menu to the item and picks it. */
	void menu(int item)
	{
		// Moves down only, relying on the menu to wrap; it never ends if the item is not in the
		// menu.
		while(game.selectedIndex != item){
			press(-2);
		}
		press(-5);
	}

	/** New Game or Load, a mode, through its loading and intro (and the story and briefing in
	 *  stage mode) into play; cars are held back until a test lets one arrive. */
	void play(int slot, int mode)
	{
		toMenu();
		menu(slot);
		menu(mode);
		until(12);
		press(53);
		// Stage mode has two more screens, each taking a key.
		if(mode == 0){
			press(53, 53);
		}
		assertEquals(13, game.screenState);
		frames(1);
		for(int lane = 0; lane < 9; lane++){
			// A delay this large keeps all nine lanes empty.
			game.laneDelays[lane] = 100000;
		}
	}

	/** Puts lane 0 in a state with a plain car: grade 0, type 0, no extra request. */
	void lane(int state)
	{
		game.laneStates[0] = state;
		game.laneTimers[0] = 0;
		game.laneTypes[0] = 0;
		game.laneGrades[0] = 0;
		game.laneSubtypes[0] = 6;
		game.laneOffsets[0] = 12;
		game.laneTargets[0] = 10;
	}
}
