package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which is not served anywhere we can reach. It plays
 * nothing on a speaker; it keeps the state that a clip reports: 0 while playing, 1 once stopped.
 */
public class Sound
{
	private int state = 1;

	public Sound(byte[] data, int type)
	{
	}

	public void play(int loop)
	{
		// Stays 0 until stop(); a real clip returns to 1 when it ends.
		state = 0;
	}

	public void stop()
	{
		state = 1;
	}

	public int getState()
	{
		return state;
	}
}
