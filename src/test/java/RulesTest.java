/*
 * Pins the rules play rests on. Each test sets one part of the canvas's state directly, paints one
 * or a few frames and checks what the frame logic made of it. Play.lane puts lane 0 into a given
 * state with a plain car, so payouts compare across tests. laneResults carries a rating that state
 * 38 pays out. computeRevenue, getTipReward, advanceLaneProgress and updateLevelProgress are also
 * called directly, without starting play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that play rests on, one lane or bar set up at a time. */
public class RulesTest extends Play
{
	@Test
	public void pumpRatingFollowsWhenPumpingStops()
	{
		play(0, 0);
		// laneTimers counts frames since the tank filled. With laneTargets at 0, pumping stops
		// within one frame, and the rating falls with lateness: 0 frames gives 3, 19 gives 2, 31
		// gives 1.
		int[][] framesSinceFullAndRating = {{0, 3}, {19, 2}, {31, 1}};
		for(int i = 0; i < framesSinceFullAndRating.length; i++){
			lane(32);
			game.laneProgress[0] = 100;
			game.laneTimers[0] = framesSinceFullAndRating[i][0];
			game.laneTargets[0] = 0;
			frames(1);
			assertEquals(38, game.laneStates[0]);
			assertEquals(framesSinceFullAndRating[i][1], game.laneResults[0]);
		}
		lane(32);
		game.laneProgress[0] = 0;
		game.laneTargets[0] = 0;
		frames(1);
		assertEquals(38, game.laneStates[0]);
		assertEquals(0, game.laneResults[0]);

		// A lane left pumping at 100 times out into state 39 and resets its rating to 0.
		lane(32);
		game.laneProgress[0] = 100;
		game.laneResults[0] = 3;
		untilLane(0, 39);
		assertEquals(0, game.laneResults[0]);
	}

	@Test
	public void payoutFollowsTheServiceTableAndEveryTwentiethComboPaysABonus()
	{
		play(0, 0);
		// A plain car at rating 3 pays 1753 (see the combo case below); grade 2 and type 6 raise
		// this to 7058.
		lane(38);
		game.laneResults[0] = 3;
		game.laneGrades[0] = 2;
		game.laneTypes[0] = 6;
		frames(1);
		assertEquals(7058, game.score);

		game.score = 0;
		// Rating 1 pays 635 at grade 1 and resets a combo of 5 to 0.
		game.comboCount = 5;
		lane(38);
		game.laneResults[0] = 1;
		game.laneGrades[0] = 1;
		frames(1);
		assertEquals(635, game.score);
		assertEquals(0, game.comboCount);

		game.score = 0;
		// The top rating that lifts the combo from 19 to 20 starts the bonus, which lands within
		// four frames as 10000 on top of the 1753.
		game.comboCount = 19;
		lane(38);
		game.laneResults[0] = 3;
		frames(1);
		assertEquals(20, game.comboCount);
		assertTrue(game.bonusActive);
		frames(4);
		assertEquals(1753 + 10000, game.score);
	}

	@Test
	public void itemRightKeepsTheRatingWrongGivesSixAndNoneTimesOut()
	{
		play(0, 0);
		// With laneKeys at 8, key 42 keeps rating 3 and key 35 turns it into 6; both pass through
		// state 41 to state 39. With no key, the lane times out with 0.
		int[][] keyAndResult = {{42, 3}, {35, 6}};
		press(49);
		for(int i = 0; i < keyAndResult.length; i++){
			lane(34);
			game.laneSubtypes[0] = 1;
			game.laneResults[0] = 3;
			game.laneKeys[0] = 8;
			press(keyAndResult[i][0]);
			frames(1);
			assertEquals(41, game.laneStates[0]);
			assertEquals(keyAndResult[i][1], game.laneResults[0]);
			untilLane(0, 39);
		}
		lane(34);
		game.laneSubtypes[0] = 1;
		game.laneResults[0] = 3;
		game.laneKeys[0] = 8;
		untilLane(0, 39);
		assertEquals(0, game.laneResults[0]);
	}

	@Test
	public void greenKeyAnswersRequestsAndDrinks()
	{
		play(0, 1);
		press(49);
		lane(40);
		game.laneSubtypes[0] = 3;
		// In state 40 with subtype 3, -10 answers the request: state 39, result 4.
		press(-10);
		frames(1);
		assertEquals(39, game.laneStates[0]);
		assertEquals(4, game.laneResults[0]);

		// Left unanswered, the request times out with result 5, and 10 comes off the score within
		// three frames.
		lane(40);
		game.laneSubtypes[0] = 3;
		game.laneKeys[0] = -1;
		game.score = 100;
		untilLane(0, 39);
		assertEquals(5, game.laneResults[0]);
		frames(3);
		assertEquals(90, game.score);

		// In state 43, the gauge climbs by 4, 8, then 12 over three frames and the flash starts;
		// -10 then sends the lane to state 30 and stops the flash.
		lane(43);
		game.laneKeys[0] = -1;
		game.gaugeValue = 0;
		frames(3);
		assertEquals(4 + 8 + 12, game.gaugeValue);
		assertTrue(game.flashActive);
		press(-10);
		frames(1);
		assertEquals(30, game.laneStates[0]);
		assertFalse(game.flashActive);
	}

	@Test
	public void carWashEndsOnePressAfterItsCountOrTimesOut()
	{
		play(0, 0);
		// With laneRepeats 2, the first 49 starts washing (state 36) and two more count hits 1 and
		// 2. A frame alone does not end it; the next press does, raising the rating from 2 to 3.
		lane(35);
		game.laneSubtypes[0] = 4;
		game.laneRepeats[0] = 2;
		game.laneResults[0] = 2;
		press(49);
		frames(1);
		assertEquals(36, game.laneStates[0]);
		for(int hit = 1; hit <= 2; hit++){
			press(49);
			frames(1);
			assertEquals(hit, game.laneHits[0]);
		}
		frames(1);
		assertEquals(36, game.laneStates[0]);
		press(49);
		frames(1);
		assertEquals(39, game.laneStates[0]);
		assertEquals(3, game.laneResults[0]);

		// A wash with no hits times out into state 39 with 0.
		lane(36);
		game.laneHits[0] = 0;
		game.laneResults[0] = 2;
		untilLane(0, 39);
		assertEquals(0, game.laneResults[0]);
	}

	@Test
	public void tireRotationPassedRaisesTheRatingAndFailedGivesZero()
	{
		play(0, 0);
		// The tire game runs as screen 18. Fixing tireDigits after six frames makes the answer
		// known, so keys 49, 50, 51 and 52 pass and raise the rating from 2 to 3, while the other
		// order fails with 0.
		int[][] keysAndResult = {{49, 50, 51, 52, 3}, {50, 49, 50, 51, 0}};
		for(int i = 0; i < keysAndResult.length; i++){
			lane(44);
			game.laneSubtypes[0] = 5;
			game.laneResults[0] = 2;
			press(49);
			frames(1);
			assertEquals(18, game.screenState);
			frames(6);
			game.tireDigits = new int[] {1234, 1, 2, 3, 4};
			frames(40);
			assertTrue(game.tireActive);
			press(keysAndResult[i][0], keysAndResult[i][1], keysAndResult[i][2], keysAndResult[i][3]);
			until(13);
			frames(1);
			assertEquals(39, game.laneStates[0]);
			assertEquals(keysAndResult[i][4], game.laneResults[0]);
		}
	}

	@Test
	public void revenueTipAndTankRules()
	{
		// The pay depends on stage and level as well as the arguments: at stage 2, (3, 1, 0) gives
		// 700 but (3, 2, 0) gives 60, and at level 20, (3, 0, 1) gives 860.
		game.stage = 1;
		assertEquals(450, game.computeRevenue(1, 0, 0));
		assertEquals(300, game.computeRevenue(1, 2, 0));
		assertEquals(300, game.computeRevenue(2, 3, 0));
		assertEquals(600, game.computeRevenue(3, 0, 0));
		assertEquals(600, game.computeRevenue(1, 5, 0));
		game.stage = 2;
		assertEquals(700, game.computeRevenue(3, 1, 0));
		assertEquals(60, game.computeRevenue(3, 2, 0));
		game.level = 20;
		assertEquals(860, game.computeRevenue(3, 0, 1));

		// Tips come only at some combo counts: 50 gets nothing, while 20, 60 and 900 do.
		int[][] comboAndTip = {{20, 10000}, {50, 0}, {60, 30000}, {900, 250000}};
		for(int i = 0; i < comboAndTip.length; i++){
			game.comboCount = comboAndTip[i][0];
			assertEquals(comboAndTip[i][1], game.getTipReward());
		}

		// One step adds 4 at stage 3 and 8 at stage 4, doubled when the last argument is 1 (4 to
		// 12, then 20 to 36). At 100 the call returns true and progress stays at 100.
		game.laneProgress[0] = 0;
		game.stage = 3;
		assertFalse(game.advanceLaneProgress(0, 0, 30, 0));
		assertEquals(4, game.laneProgress[0]);
		game.advanceLaneProgress(0, 0, 30, 1);
		assertEquals(12, game.laneProgress[0]);
		game.stage = 4;
		game.advanceLaneProgress(0, 0, 30, 0);
		assertEquals(20, game.laneProgress[0]);
		game.advanceLaneProgress(0, 0, 30, 1);
		assertEquals(36, game.laneProgress[0]);
		game.laneProgress[0] = 100;
		assertTrue(game.advanceLaneProgress(0, 0, 30, 1));
		assertEquals(100, game.laneProgress[0]);
	}

	@Test
	public void levelRisesWhenTheRewardIsEarnedAtMostEverySecondCall()
	{
		// The return value is the score needed for the next level: 20000 at level 1, 120000 at
		// level 24. A level rises at most every second call: the second call lifts 1 to 2, the
		// third holds 2, and by the sixth the level is 4.
		game.level = 1;
		game.bestLevel = 1;
		game.score = 19999;
		assertEquals(20000, game.updateLevelProgress());
		assertEquals(1, game.level);
		game.score = 1000000;
		game.updateLevelProgress();
		assertEquals(2, game.level);
		assertTrue(game.levelUpReady);
		game.score = 2000000;
		game.updateLevelProgress();
		assertEquals(2, game.level);
		game.updateLevelProgress();
		game.updateLevelProgress();
		game.score = 3000000;
		game.updateLevelProgress();
		assertEquals(4, game.level);
		assertEquals(1, game.unlockedIndex);
		game.level = 24;
		assertEquals(120000, game.updateLevelProgress());
	}

	@Test
	public void nightCostsALifeTurboDoublesPumpingAndSevenTopRatingsAddALife()
	{
		// -3 starts night at once and costs a life. A second -3 during night costs nothing, night
		// ends within 300 frames, and with no lives left -3 leaves nightTimer at 0.
		play(0, 0);
		press(-3);
		frames(1);
		assertEquals(2, game.lives);
		assertEquals(3, game.dayPhase);
		press(-3);
		assertEquals(2, game.lives);
		frames(300);
		assertFalse(game.nightActive);
		game.lives = 0;
		press(-3);
		assertEquals(0, game.nightTimer);

		// With turbo on, one pumping frame takes progress from 0 to 24, and turbo ends within 200
		// frames.
		press(-4);
		lane(32);
		game.laneProgress[0] = 0;
		frames(1);
		assertEquals(24, game.laneProgress[0]);
		lane(31);
		frames(200);
		assertFalse(game.turboActive);

		// A streak of 6 plus one more top rating gives a life back, 2 to 3.
		game.lives = 2;
		game.topRatingStreak = 6;
		lane(39);
		game.laneResults[0] = 3;
		frames(3);
		assertEquals(3, game.lives);
	}

	@Test
	public void missionOneOpensPumpRowsThenClearsSavesAndGoesOn()
	{
		// A gauge of -3720 meets the sub-stage goal: subStage becomes 2, the gauge resets and lane
		// 3 opens in state 30. On sub-stage 3 it clears the mission instead, into state 16, with
		// stage 2 saved.
		play(0, 0);
		game.gaugeValue = -3720;
		frames(1);
		assertEquals(2, game.subStage);
		assertEquals(0, game.gaugeValue);
		assertEquals(30, game.laneStates[3]);
		game.subStage = 3;
		game.gaugeValue = -3720;
		frames(2);
		assertEquals(16, game.screenState);
		assertEquals(2, game.stage);
		assertEquals(2, new OilSaveStore().stage);
		frames(7);
		// A key after seven frames leads to the next loading, state 12, at level 10.
		press(53);
		assertEquals(12, game.screenState);
		assertEquals(10, game.level);
	}

	@Test
	public void competitorAheadEndsTheGameWithRetryOrExit()
	{
		// After a stage-2 load with 30000, an accumulator of 2000 against a score of 45000 ends
		// the game in state 15. A key at once is ignored, and after 11 frames 49 retries from the
		// saved 30000.
		game.sprites.saveProgress(2, 30000, 1, 0);
		play(1, 0);
		game.score = 45000;
		game.gaugeAccumulator = 2000;
		frames(1);
		assertEquals(15, game.screenState);
		press(49);
		assertEquals(15, game.screenState);
		frames(11);
		press(49);
		assertEquals(12, game.screenState);
		assertEquals(30000, game.score);

		until(12);
		press(53, 53, 53);
		// After a retry, a gauge of 960 ends the game again, and 50 exits to the main menu and
		// drops the hand image.
		game.gaugeValue = 960;
		frames(1);
		assertEquals(15, game.screenState);
		press(50);
		assertEquals(1, game.screenState);
		assertNull(game.data.handImage);
	}

	@Test
	public void newGameAsksBeforeErasingSavedCash()
	{
		// With stage 3 cash saved, New Game asks first (state 20) and 50 backs out to state 11.
		// Picking again and answering 49 resets the save to stage 1 with no cash.
		game.sprites.saveProgress(3, 12345, 1, 0);
		toMenu();
		menu(0);
		menu(0);
		assertEquals(20, game.screenState);
		assertTrue(shown().contains("Would you continue?"));
		press(50);
		assertEquals(11, game.screenState);
		menu(0);
		press(49);
		until(12);
		OilSaveStore saved = new OilSaveStore();
		assertEquals(1, saved.stage);
		assertEquals(0, saved.moneyL);
		assertEquals(1, game.stage);
	}

	@Test
	public void missionFiveClearLeadsToTheEnding()
	{
		// Clearing sub-stage 3 of stage 5 leads to state 17 instead of a loading screen. The saved
		// stage stays 5, and after any key the game returns to the main menu.
		play(0, 0);
		game.stage = 5;
		game.subStage = 3;
		game.gaugeValue = -3720;
		frames(2);
		assertEquals(16, game.screenState);
		frames(7);
		press(53);
		assertEquals(17, game.screenState);
		assertEquals(5, new OilSaveStore().stage);
		frames(20);
		assertTrue(shown().contains("press any key"));
		press(53);
		assertEquals(1, game.screenState);
	}
}
