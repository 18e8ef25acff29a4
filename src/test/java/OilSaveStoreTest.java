/*
 * Checks the three save calls of OilSaveStore. Each test writes through the game's own store and
 * reads the result from a newly built store, so only values that reached the record count. For
 * progress and scores, the third argument 1 overwrites and 2 only raises; for points, the flag 0
 * takes a new value and 1 only raises it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Saved values packed into the record as base-100 digits and read back by a reopened store. */
public class OilSaveStoreTest extends Play
{
	@Test
	public void progressCheckOneOverwritesAndCheckTwoOnlyRaises()
	{
		OilSaveStore store = game.sprites;
		// 1234567 takes four base-100 digits and reads back as both money and moneyL.
		store.saveProgress(3, 1234567, 1, 0);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(3, saved.stage);
		assertEquals(1234567, saved.money);
		assertEquals(1234567, saved.moneyL);

		store.saveProgress(2, 1000, 2, 0);
		saved = new OilSaveStore();
		assertEquals(3, saved.stage);
		assertEquals(1234567, saved.money);

		store.saveProgress(4, 2000000, 2, 0);
		saved = new OilSaveStore();
		assertEquals(4, saved.stage);
		assertEquals(4, saved.stageL);
		assertEquals(2000000, saved.money);
		assertEquals(2000000, saved.moneyL);

		// With the last argument 1, stage and moneyL drop to the new values, while money keeps
		// 2000000.
		store.saveProgress(1, 500, 1, 1);
		saved = new OilSaveStore();
		assertEquals(1, saved.stage);
		assertEquals(2000000, saved.money);
		assertEquals(500, saved.moneyL);
	}

	@Test
	public void scoresSaveOneOverwritesSaveTwoMustBeatAndSkillsAccumulate()
	{
		OilSaveStore store = game.sprites;
		store.saveScores(5, 123456789, new int[] {1, 2, 3, 4}, 0, 1);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(123456789, saved.score);
		assertEquals(5, saved.level);
		// kindness weights the four counts 0, 1, 2 and 4: 2*1 + 3*2 + 4*4 = 24. The next save adds
		// 4 for its single count in the last slot, giving 28.
		assertEquals(4 * 4 + 2 * 3 + 2, saved.kindness);

		store.saveScores(3, 1000, new int[] {0, 0, 0, 1}, 0, 1);
		saved = new OilSaveStore();
		assertEquals(1000, saved.score);
		assertEquals(3, saved.level);
		// A save with 1 overwrites the score and level even when they are lower; the higher values
		// stay in scoreL and levelL.
		assertEquals(123456789, saved.scoreL);
		assertEquals(5, saved.levelL);
		assertEquals(4 * 5 + 2 * 3 + 2, saved.kindness);

		// A save with 2 must beat 1000: 500 is dropped, and 2000 is kept with level 9 in both
		// fields.
		store.saveScores(9, 500, new int[4], 0, 2);
		assertEquals(1000, new OilSaveStore().score);
		store.saveScores(9, 2000, new int[4], 0, 2);
		saved = new OilSaveStore();
		assertEquals(2000, saved.score);
		assertEquals(9, saved.level);
		assertEquals(9, saved.levelL);

		// With the fourth argument 1, the 70000 reads back as a levelUpScore of 7.
		store.saveScores(2, 70000, new int[4], 1, 1);
		assertEquals(7, new OilSaveStore().levelUpScore);
	}

	@Test
	public void pointsFlagZeroTakesAnyAndFlagOneOnlyRise()
	{
		OilSaveStore store = game.sprites;
		store.savePoints(5, 0);
		store.savePoints(2, 1);
		assertEquals(5, new OilSaveStore().points);
		store.savePoints(7, 1);
		assertEquals(7, new OilSaveStore().points);
		store.savePoints(2, 0);
		// -1 is not stored even with flag 0, so the 2 remains.
		store.savePoints(-1, 0);
		assertEquals(2, new OilSaveStore().points);
	}
}
