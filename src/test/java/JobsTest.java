/*
 * Plays each menu job of the game end to end through Play: keys go in by press, frames come out by
 * frames or shown. Each test then checks the canvas's screenState and selectedIndex, the text
 * drawn, or what a newly opened OilSaveStore reads back. Every test starts on a deleted record
 * store, so any saved value seen here was written by that test. Tests that need a saved game write
 * it through game.sprites and call restart, so the midlet starts again on that record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** One test a job, played through FullOil and its canvas. */
public class JobsTest extends Play
{
	@Test
	public void startShowsLogoIntroLoadingThenAWrappingMainMenu()
	{
		// Before any frame the canvas is in state 8; 25 painted frames later it has reached state
		// 0 with no key pressed.
		assertEquals(8, game.screenState);
		frames(25);
		assertEquals(0, game.screenState);
		frames(8);
		assertTrue(shown().contains("press any key"));
		// 53 is the key Play also uses to skip the start-up screens.
		press(53);
		frames(1);
		assertEquals(60, game.screenState);
		assertTrue(shown().contains("L o a d i n g.."));
		// until gives the load chain at most 400 frames to reach state 1.
		until(1);
		assertTrue(shown().contains("Top Score"));
		// The menu wraps both ways: from item 0, -1 lands on item 6, and -2, the step Play's menu
		// uses to move down, goes from 6 back to 0.
		press(-1);
		assertEquals(6, game.selectedIndex);
		press(-2);
		assertEquals(0, game.selectedIndex);
	}

	@Test
	public void optionsSaveSoundAndSpeedAndTheFrameDelayFollows()
	{
		toMenu();
		menu(2);
		assertTrue(shown().contains("ON"));
		// The first pick switches sound to OFF; a step down and a pick change the speed to medium,
		// with a frame delay of 325, and the next pick gives 300.
		press(-5);
		press(-2, -5);
		assertEquals(325, game.getFrameDelay());
		assertTrue(shown().contains("OFF"));
		assertTrue(shown().contains("medium"));
		press(-5);
		assertEquals(300, game.getFrameDelay());
		// Leaving gives state 1, and a reopened store reads 0 in slot 8 and 2 in slot 24.
		press(-7);
		assertEquals(1, game.screenState);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(0, saved.record[8]);
		assertEquals(2, saved.record[24]);
	}

	@Test
	public void helpPagesWrapAndExitReturnsWhereHelpWasOpened()
	{
		toMenu();
		menu(3);
		assertTrue(shown().contains("[1 / 27]"));
		// Help has 27 pages and wraps, so one step back from page 1 shows page 27.
		press(-3);
		assertTrue(shown().contains("[27 / 27]"));
		press(-5);
		assertTrue(shown().contains("Pumping petrol is"));
		// Help opened from the main menu returns to state 1 with item 3, Help, still selected.
		press(-7);
		assertEquals(1, game.screenState);
		assertEquals(3, game.selectedIndex);

		// Help opened during play: three 53 presses pass the screens after loading, -6 opens the
		// in-game menu, and a step down and a pick open help as state 4; leaving returns to state
		// 9.
		menu(0);
		menu(0);
		until(12);
		press(53, 53, 53, -6, -2, -5);
		assertEquals(4, game.screenState);
		assertTrue(shown().contains("[1 / 27]"));
		press(-7);
		assertEquals(9, game.screenState);
	}

	@Test
	public void topScoreShowsWhatWasSaved() throws Exception
	{
		// Both saves are written before restart, so the Top Score screen reads them back from the
		// record.
		game.sprites.saveScores(7, 123456, new int[] {0, 1, 2, 3}, 0, 1);
		game.sprites.saveProgress(3, 45000, 1, 0);
		restart();
		toMenu();
		menu(4);
		String text = shown();
		assertTrue(text.contains("7 lv"));
		assertTrue(text.contains("123456 $"));
		// 17 is the counts {0, 1, 2, 3} weighted 0, 1, 2 and 4, as OilSaveStoreTest's kindness
		// sums show: 1 + 4 + 12.
		assertTrue(text.contains("\n17\n"));
		assertTrue(text.contains("\n3\n"));
		assertTrue(text.contains("45000 $"));
		press(53);
		assertEquals(1, game.screenState);
	}

	@Test
	public void aboutOpensAndAnyKeyCloses()
	{
		toMenu();
		menu(5);
		assertTrue(shown().contains("Version 1.0.5"));
		// Any key closes About, and item 5 stays selected.
		press(53);
		assertEquals(1, game.screenState);
		assertEquals(5, game.selectedIndex);
	}

	@Test
	public void stageModeServesACarForCash()
	{
		play(0, 0);
		// Slot 8 of the record holds 1 once stage play has started.
		assertEquals(1, new OilSaveStore().record[8]);
		// Lane 0 gets a car at once, with the same plain values Play.lane sets.
		game.laneDelays[0] = 0;
		game.laneTypes[0] = 0;
		game.laneGrades[0] = 0;
		game.laneSubtypes[0] = 6;
		frames(2);
		// 49 starts pumping (state 32). The loop stops at progress 100, and the second 49 ends
		// pumping at the top rating. The 1753 paid is the same amount RulesTest finds for rating 3
		// on grade 0 and type 0.
		press(49);
		untilLane(0, 32);
		while(game.laneProgress[0] < 100){
			frames(1);
		}
		press(49);
		untilLane(0, 33);
		assertEquals(1753, game.score);
		assertEquals(1, game.serviceCounts[3]);
		assertEquals(1, game.comboCount);
	}

	@Test
	public void entrepreneurModeLevelsUpSavesPointsAndEndsOnResults()
	{
		play(0, 1);
		// Each added 20000 reaches the next level within six frames, taking the level from 2 to 4.
		for(int level = 2; level <= 4; level++){
			game.score += 20000;
			frames(6);
			assertEquals(level, game.level);
		}
		OilSaveStore saved = new OilSaveStore();
		assertEquals(4, saved.level);
		assertEquals(6, saved.levelUpScore);
		assertEquals(1, saved.points);

		// A gauge of 1600 ends the round in state 23, and the results show 60000, the three added
		// 20000s. A key then moves on to state 15.
		game.gaugeValue = 1600;
		frames(1);
		assertEquals(23, game.screenState);
		frames(20);
		assertTrue(shown().contains("60000"));
		press(53);
		assertEquals(15, game.screenState);
		assertTrue(shown().contains("1:Retry  2:Exit"));
	}

	@Test
	public void loadResumesEachMode() throws Exception
	{
		// Load is slot 1, and each mode resumes from the save written for it before restart.
		game.sprites.saveProgress(3, 12345, 1, 0);
		game.sprites.saveScores(5, 70000, new int[4], 1, 1);
		restart();
		play(1, 0);
		assertEquals(3, game.stage);
		assertEquals(12345, game.score);
		assertEquals(3, game.subStage);

		restart();
		play(1, 1);
		assertEquals(5, game.level);
		assertEquals(70000, game.score);
	}

	@Test
	public void usePointsBuysABuildingUntilNoPointIsLeft()
	{
		toMenu();
		// The point is saved after the menu is up; item 2 under New Game opens state 10.
		game.sprites.savePoints(1, 0);
		menu(0);
		menu(2);
		assertEquals(10, game.screenState);
		// The first pick spends the only point on one building. The second, with no point left,
		// shows "Point!" for fewer than 11 frames and buys nothing.
		press(-5);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(0, saved.points);
		assertEquals(1, saved.buildings);
		press(-5);
		assertTrue(shown().contains("Point!"));
		frames(11);
		assertFalse(shown().contains("Point!"));
		assertEquals(1, game.sprites.buildings);
	}

	@Test
	public void pauseAndPauseMenuResumeAndMainMenuSaves()
	{
		play(0, 0);
		// -7 pauses into state 7; after a frame, a second -7 resumes to state 13.
		press(-7);
		assertEquals(7, game.screenState);
		frames(1);
		press(-7);
		assertEquals(13, game.screenState);
		// -6 opens the in-game menu, and picking its first item returns to play.
		press(-6);
		assertTrue(shown().contains("Main Menu"));
		press(-5);
		assertEquals(13, game.screenState);
		game.score = 5000;
		press(-6);
		// Item 2 sets slot 8 to 0, as the sound switch in options does. Main Menu, item 3, saves
		// stage 1 and the 5000 in moneyL on the way out.
		menu(2);
		assertEquals(0, new OilSaveStore().record[8]);
		menu(3);
		until(1);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(0, saved.record[8]);
		assertEquals(1, saved.stage);
		assertEquals(5000, saved.moneyL);
	}
}
