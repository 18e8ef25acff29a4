import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FullOil extends MIDlet{
	
	public Display display = null;
	public PetrolStationCanvas canvas = null;
	
	/*
	 * (none-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public final void startApp(){
		// A new canvas is built on every startApp call, so resuming after a pause replaces the
		// previous canvas and its state.
		this.canvas = new PetrolStationCanvas(this);
		/* Get the Display of this MIDlet. */
		this.display = Display.getDisplay(this);
		/* Establish the Canvas as the current Displayable object on the device. */
		display.setCurrent(canvas); 
	}
	
	/*
	 * (none-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public final void pauseApp()
	{
		
	}

	/*
	 * (none-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp()
	 */
	public final void destroyApp(boolean unconditional)
	{
		
	}

}
