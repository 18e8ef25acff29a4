/*
 * Runs a pump-station game on a Nokia FullCanvas. The constructor loads images through ImageBank,
 * saved data through OilSaveStore and seven tone clips, then starts a thread that sleeps
 * getFrameDelay milliseconds and forces a synchronous repaint, so each paint call is one game
 * tick. paint dispatches on screenState, and each screen both draws and advances its own counters;
 * keyPressed only sets screenState, flags and cursors that the next paint acts on. In play,
 * updateLanes steps nine pump lanes through states 30 to 44 held in parallel arrays, and
 * drawProgressBar turns gaugeValue into the bar that decides clear or game over.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * run is executed by the thread the constructor starts, while keyPressed arrives on the system's
 * event calls; both read and write the fields below with no synchronization, each acting on what
 * the other last wrote.
 */
public final class PetrolStationCanvas extends FullCanvas implements  Runnable{
	FullOil midlet = null;
	ImageBank data = null;
	/**
	 * sprites.record holds the stored options read throughout this class: index 8 is the sound
	 * switch (above 0 means on), 9 is volumeOption and 24 the speed 0-2.
	 */
	OilSaveStore sprites = null;
	Random random = null;
	/**
	 * The clips live as long as the canvas; soundIndex names the long clip (1 intro, 2 mission, 3
	 * game over, 4 ending) that showNotify restarts.
	 */
	Sound introSound = null, endingSound = null, gameOverSound = null, missionSound = null, menuMoveSound = null, pumpSound = null, carSound = null;
	/**
	 * The nine-entry lane arrays are indexed by pump: index k belongs to key k+1 and is drawn at
	 * column k%3, row k/3. serviceCounts counts tallied results by rating 0-3, and tireDigits
	 * holds a four-digit code in entry 0 and its digits in entries 1-4.
	 */
	int soundIndex, screenHeight, screenWidth, centerX, centerY, screenState, stateTimer, roadOffset, animTimer, needsRedraw, selectedIndex, dayPhase, textScroll, savedSpeed, gameMode, stage, score, activePump, pumpColumn, pumpRow, frameDelay, soundOption, volumeOption, level, subStage, speedLevel, servedCount, blinkTimer, newPumpsTimer, turboTimer, lives, nightTimer, topRatingStreak, comboCount, tireTimer, tireKeyIndex, tireStep, tireKeyCount, stripSlide, eventType, unlockedIndex, gaugeValue, gaugeAccumulator, lastPrice, spawnLimit, pauseResumed, bonusTimer, bestLevel, bestScore, selectedSlot, loadingFrames, loadProgress, serviceCounts[] = new int[4], tireDigits[] = new int[5], laneStates[] = new int[9], laneDelays[] = new int[9], laneTypes[] = new int[9], laneSubtypes[] = new int[9], laneResults[] = new int[9], laneRepeats[] = new int[9], laneHits[] = new int[9], laneTargets[] = new int[9], laneKeys[] = new int[9], laneGrades[] = new int[9], laneTimers[] = new int[9], laneOffsets[] = new int[9], laneProgress[] = new int[9],  laneCombos[] = new int[9];
	/**
	 * turboActive and nightActive block a second trigger while their effect runs; loadingActive
	 * makes screens 9, 11 and 20 show the loading bar and route onward instead of drawing their
	 * menu.
	 */
	boolean helpFromMenu = true, turboActive, nightActive, tireActive, eventFlag, levelUpReady, pointsExhausted, bonusActive, flashActive, poorService, resumeFlag, loadingActive, speedReset;
	/**
	 * levelThresholds lists the entrepreneur levels that advance unlockedIndex, 19 steps from 3 to
	 * 70. leftXs and rightXs are the seven x positions used by logo frames 10 to 16.
	 */
	int levelThresholds[] = {3, 6, 10, 15, 18, 22, 25, 28, 30, 33, 36, 39, 41, 45, 48, 51, 55, 60, 70}, leftXs[], rightXs[];
	/**
	 * Order matters: sprites must exist before the option fields read its record, and loadSounds
	 * must run before anything calls stopAllSounds, which uses the clips.
	 */
	public PetrolStationCanvas(FullOil fullMidlet) {
		screenHeight = getHeight();
		screenWidth = getWidth();
		centerX = (getWidth() / 2);
		centerY = (getHeight() / 2);
		speedLevel = 2;
		lives = 3;
		tireStep = -1;
		lastPrice = 0;
		helpFromMenu = true;
		// The left copy moves from centerX-120 to centerX in 20 px steps and the right copy
		// mirrors it, so the two meet in the middle on logo frame 16.
		leftXs = new int[]{centerX - 120, centerX - 100, centerX - 80, centerX - 60, centerX - 40, centerX - 20, centerX};
		rightXs = new int[]{centerX + 120, centerX + 100, centerX + 80, centerX + 60, centerX + 40, centerX + 20, centerX};
		midlet = fullMidlet;
		data = new ImageBank();
		sprites = new OilSaveStore();
		// The story screen saves these with its speed, so they start as stored.
		soundOption = sprites.record[8];
		volumeOption = sprites.record[9];
		random = new Random();
		data.loadIntro();
		loadSounds();
		// On screens shorter than 140 px every layout built on centerY moves up 10 px.
		if(getHeight() < 140){
			centerY = (getHeight() / 2) - 10;
		}
		// run sleeps one frame delay before its first repaint; paint then begins at the logo
		// screen, state 8.
		new Thread(this).start();
		screenState = 8;
	}
	/**
	 * Item positions are the selectedIndex values keyPressed switches on: main menu 0-6, stage
	 * menu 0-3 and the two points-screen items 0-1.
	 */
	String mainMenuItems[] = {"New Game", "Load", "Option", "Help", "Top Score", "About", "Exit"}, stageMenuItems[] = {"Stage Mode", "Entrepreneur Mode", "Use Points", "Back to Main Menu"}, entrepreneurMenuItems[] = {"Use Points", "Exit"};
	/**
	 * Called when the canvas becomes visible again. needsRedraw makes the pause and help screens
	 * repaint the full game backdrop on their next frame, and the clip named by soundIndex
	 * restarts from the beginning; soundIndex 0 restarts nothing.
	 */
	public final void showNotify() {
		needsRedraw = 1;
        if (sprites.record[8] > 0) {
            stopAllSounds();
            try {
				if (soundIndex == 1) {
					introSound.play(1);
				} else if (soundIndex == 2) {
					missionSound.play(1);
				} else if (soundIndex == 3) {
					gameOverSound.play(1);
				} else if (soundIndex == 4) {
					endingSound.play(1);
				}
            } catch (Exception ex) {
            }
        }
    }

	/**
	 * Silences any playing clip whenever the canvas is hidden; showNotify uses soundIndex to
	 * restart the long clip later.
	 */
	public final void hideNotify() {
        stopAllSounds();
    }
	
	/**
	 * Each Sound is built from the resource bytes with format code 1, and each later play(1) plays
	 * the clip once.
	 */
	public final void loadSounds() {
        // All seven clips load at construction.
        introSound = new Sound(readResource("/sound/intro.ott"), 1);
        gameOverSound = new Sound(readResource("/sound/gameover.ott"), 1);
        endingSound = new Sound(readResource("/sound/ending.ott"), 1);
        missionSound = new Sound(readResource("/sound/mission.ott"), 1);
        menuMoveSound = new Sound(readResource("/sound/menu_move.ott"), 1);
        pumpSound = new Sound(readResource("/sound/secha.ott"), 1);
        carSound = new Sound(readResource("/sound/car.ott"), 1);
    }

	// Reads the resource twice: once to count its bytes, once to fill the buffer.
	private byte[] readResource(String path) {
		byte bytes[] = null;
		InputStream input;
		int length = 0;
		// Any exception is swallowed: if opening or counting fails the result is null, and a
		// failure during the second read returns a buffer of the counted length that may be only
		// partly filled.
		try {
			input = this.getClass().getResourceAsStream(path);
			while(input.read() != -1) {
				++length;
			}
			input.close();
			input = this.getClass().getResourceAsStream(path);
			bytes = (new byte[length]);
			new DataInputStream(input).readFully(bytes);
			input.close();
		} catch(Exception ex) {
		}
		return bytes;
	}

	/**
	 * Each pass sleeps the speed-dependent delay (300, 325 or 350 ms), repaints the whole screen
	 * and waits in serviceRepaints until paint returns, so ticks never overlap. Exceptions are
	 * ignored so the loop keeps running.
	 */
	public final void run() {
        while (true) {
            try {
				Thread.sleep(getFrameDelay());
				Thread.yield();
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
            } catch (Exception ex) {
            }
        }
    }
	
	/**
	 * Every screen's per-frame logic lives here, chosen by screenState. Counters like stateTimer,
	 * roadOffset and dayPhase are reused with different meanings on different screens.
	 */
	public final void paint(Graphics graphics) {
        // Reset each tick because the briefing and result screens switch to plain or small fonts
        // while the other screens expect bold medium.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        switch (screenState) {
            case 0: //intro
                // The intro clip starts on the first intro frame only; soundIndex 1 lets
                // showNotify restart it.
                if (stateTimer == 0) {
                    needsRedraw = 0;
                    if (sprites.record[8] > 0) {
                    	soundIndex = 1;
                		try {
                            introSound.play(1);
                        } catch (Exception ex) {
                        }
                    }
                }
                stateTimer++;
                // For frames 1 to 6 the title drops 8 px per frame, so roadOffset ends at 48 and
                // the title settles at y 13 (-35 + 48).
                if (stateTimer < 7) {
                    roadOffset += 8;
                }
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0x000000);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(data.introImage, centerX, 15, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(data.introTitleImage, centerX, -35 + roadOffset, Graphics.TOP | Graphics.HCENTER);
                // From frame 8 the prompt blinks: stateTimer/3%3 is below 2 for two of every three
                // 3-frame groups, giving orange for 6 frames and cyan for 3. The black copy one
                // pixel lower acts as its shadow.
                if (stateTimer >= 8 && stateTimer < 600) {
                    graphics.setColor(0x000000);
					graphics.drawString("press any key", centerX + 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
                    if (stateTimer / 3 % 3 < 2) {
                        graphics.setColor(0xff8000);
                    } else {
                        graphics.setColor(0x00FFff);
                    }
					graphics.drawString("press any key", centerX, screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // Frame 600, or any key, which keyPressed turns into frame 600, ends the intro on
                // that frame.
                if (stateTimer < 600) {
                    break;
                }
                
                // The intro images are released and roadOffset and dayPhase cleared, because
                // drawBackground reuses both as menu animation counters from zero.
                drawLoadingBar(graphics);
                stateTimer = 0;
                dayPhase = 0;
                roadOffset = 0;
                if (sprites.record[8] > 0) {
					stopAllSounds();
				}
                data.unloadIntro();
                System.gc();
                soundIndex = 0;
                // States 60 to 66 load one image group per frame before the main menu appears.
                screenState = 60;
                break;
            // stateTimer on the menu only drives the one-pixel bob of the selection bars in
            // drawMainMenu.
            case 1: //menu screen
                drawBackground(graphics);
                drawMainMenu(graphics);
                stateTimer++;
                break;
            case 2: //op screen
                drawBackground(graphics);
                drawOptionsMenu(graphics);
                ++stateTimer;
                break;
            case 4: //help screen
                // Opened from the main menu the animated background repaints every frame; opened
                // from the pause menu the game backdrop is painted once, when needsRedraw is set,
                // and the help panel is drawn over it.
                if (helpFromMenu) {
                    drawBackground(graphics);
                }
                else if (!helpFromMenu && needsRedraw == 1) {
                    drawGameSceneBackdrop(graphics);
					needsRedraw = 0;	
                }
                drawHelpScreens(graphics);
                break;
            case 5: //score screen
                drawBackground(graphics);
                drawHighScores(graphics);
                break;
            case 6: //about screen
                drawBackground(graphics);
                drawAboutScreen(graphics);
                break;
            // The lanes are not stepped in this state, so play stays frozen until the right soft
            // key returns to state 13.
            case 7: //pause screen
                drawPauseScreen(graphics);
                break;
            // Frames 1-9 show the logo on white, 10-16 slide two images together, and nothing new
            // is drawn until frame 25 hands over to the intro. A key jumps stateTimer to 35, which
            // also passes the 25 test on the next frame.
            case 8: //logo screen
                stateTimer++;
                if (stateTimer < 10) {
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xffffff);
                	graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(data.logoImage, centerX, centerY-15, Graphics.TOP | Graphics.HCENTER);
                } else if (stateTimer >= 10 && stateTimer <= 16) {
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0x000000);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					// stateTimer-10 runs 0 to 6, exactly the seven entries of leftXs and rightXs.
					graphics.drawImage(data.redBoomImage, leftXs[stateTimer - 10], centerY - 15, Graphics.TOP | Graphics.HCENTER);
					graphics.drawImage(data.redBoomImage, rightXs[stateTimer - 10], centerY - 15, Graphics.TOP | Graphics.HCENTER);
                } else if (stateTimer >= 25) {
					stateTimer = 0;
					dayPhase = 0;
					screenState = 0;
                }
                break;
            case 9: //pause menu
            	// Without a pending load the pause menu is drawn each frame, preceded by the game
            	// backdrop only when needsRedraw asks. After Main Menu is chosen, loadingActive
            	// shows the bar on the first frame and switches to the main menu on the second.
            	if(loadingActive != true){
					if (needsRedraw == 1) {
						drawGameSceneBackdrop(graphics);
						drawPauseMenu(graphics);
						needsRedraw = 0;
               		}
					drawPauseMenu(graphics);
            	} else if(loadingActive != true){
            		return;
            	} else if(loadingActive == true){
            		// loadingFrames counts frames of the loading pause; it returns to 0 before the
            		// screen changes so the next load starts counting from 1 again.
            		++loadingFrames;
            		if(loadingFrames < 2){
            			drawLoadingBar(graphics);
            		}
            		if(loadingFrames < 2){
            			return;
            		} else if(loadingFrames >= 2){
						loadingFrames = 0;
						loadingActive = false;
						screenState = 1;
            		}
            	}
                return;
            case 10: //use points screen
            	// The panel is redrawn each frame over the animated background; stateTimer only
            	// bobs the selection bars.
            	++stateTimer;
                drawBackground(graphics);
                graphics.setColor(155, 175, 240);
                graphics.fillRect(centerX - 52, centerY - 68 - 23, 100, 20);
                graphics.setColor(65, 70, 159);
                graphics.drawRect(centerX - 52, centerY - 68 - 23, 100, 20);
				graphics.setColor(0x000000);
				graphics.drawString("Point:", centerX - 48, centerY - 66 - 20, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 0, 0);
				graphics.drawString("" + sprites.points + "", centerX + 42, centerY - 66 - 20, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(36, 11, 213);
                for (int item = 0; item < entrepreneurMenuItems.length; ++item) {
					graphics.setColor(0x000000);
                    graphics.drawString(entrepreneurMenuItems[item], centerX, centerY - 48 - 5 + item * 20, Graphics.TOP | Graphics.HCENTER);
                    if (selectedIndex == item) {
                        graphics.setColor(109, 219, 68);
                    } else {
                        graphics.setColor(0, 100, 255);
                    }
					graphics.drawString(entrepreneurMenuItems[item], centerX - 1, centerY - 48 - 5 - 1 + item * 20, Graphics.TOP | Graphics.HCENTER);
                }
                // The two bars flank the selected item and sit 1 px lower on odd frames.
                if (stateTimer % 2 == 0) {
                    graphics.drawImage(data.menuBarImage, centerX - 55, centerY - 46 - 10 + selectedIndex * 20, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(data.menuBarImage, centerX + 55, centerY - 46 - 10 + selectedIndex * 20, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawImage(data.menuBarImage, centerX - 55, centerY - 46 - 10 + 1 + selectedIndex * 20, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(data.menuBarImage, centerX + 55, centerY - 46 - 10 + 1 + selectedIndex * 20, Graphics.TOP | Graphics.HCENTER);
                }
                // The 'No more Point!' box stays while pointsExhausted is set: animTimer counts 1
                // to 11, then the flag and counter clear and keyPressed accepts Use Points again.
                if(pointsExhausted != true){
                	break;
                }
                ++animTimer;
                graphics.setColor(155, 175, 240);
                graphics.fillRect(centerX - 50, centerY - 23, 100, 50);
                graphics.setColor(65, 70, 159);
                graphics.drawRect(centerX - 50, centerY - 23, 100, 50);
				graphics.setColor(0x000000);
				graphics.drawString("No more", centerX, centerY - 15, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("Point!", centerX, centerY + 5, Graphics.TOP | Graphics.HCENTER);
                if (animTimer > 10) {
					pointsExhausted = false;
					animTimer = 0;
                }
                break;
            case 11: //mode select screen
            	// After a mode is chosen, loadingActive replaces the menu with the bar for one
            	// frame; on the second frame stage mode goes to the load chain at 50, while
            	// entrepreneur mode loads its images at once and goes to the mission intro.
            	if(loadingActive != true){
					drawBackground(graphics);
					drawStageMenu(graphics);
					stateTimer++;
                break;
            	} else if(loadingActive != true){
            		return;
            	} else if(loadingActive == true){
            		++loadingFrames;
            		if(loadingFrames < 2){
            			drawLoadingBar(graphics);
            		}
            		if(loadingFrames < 2){
            			return;
            		} else if(gameMode == 0){
            			screenState = 50;
            		} else if(gameMode == 1){
						stateTimer = 0;
						data.loadVenture();
						screenState = 12;
						stateTimer = 0;
            		}
					loadingFrames = 0;
					loadingActive = false;
            	}
                return;
            case 12: //mission intro
                // The mission clip starts only on the first frame; soundIndex 2 lets showNotify
                // restart it.
                if (stateTimer == 0) {
					soundIndex = 2;
					if (sprites.record[8] > 0) {
						stopAllSounds();
						missionSound.play(1);
					}
                }
                // textScroll is zeroed every frame so the story text later starts at its right
                // edge, and speedReset tells the story screen to capture the stored speed once.
                textScroll = 0;
				speedReset = true;
                stateTimer++;
                drawMissionIntro(graphics);
                break;
            case 13: //main game screen
                // The playfield base (grey fill and the two strips at x 41 and 90) is refilled on
                // the first frame, after a redraw request or resume, or while an overlay timer
                // runs, since those overlays are drawn across the playfield. pauseResumed,
                // needsRedraw and resumeFlag are one-shot requests and are cleared here.
                if (stateTimer == 0 || needsRedraw == 1 || turboTimer > 0 || nightTimer > 0 || newPumpsTimer > 0 || tireTimer > 0 || pauseResumed > 0 || bonusTimer > 0 || roadOffset > 0 || resumeFlag) {
					graphics.setColor(174, 193, 205);
				    graphics.setClip(0, 0, 148, 177);
					graphics.fillRect(0, 0, 148, 177);
					graphics.setClip(41, 47, 16, 124);
					graphics.drawImage(data.directImage, 41, 47, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(90, 47, 16, 124);
					graphics.drawImage(data.directImage, 90, 47, Graphics.TOP | Graphics.LEFT);
                    pauseResumed = 0;
					needsRedraw = 0;
					resumeFlag = false;
                }
                if (stateTimer == 0 || needsRedraw == 1) {
                    drawRoadside(graphics);
					needsRedraw = 0;
                }
                drawPumpStation(graphics);
                // stateTimer is the day-phase clock; it stops while nightTimer runs.
                if (nightTimer == 0) {
                    stateTimer++;
                }
                // dayPhase was just set by drawPumpStation from stateTimer, or flipped by the
                // night effect; each phase 0-3 has its own sky colour.
                if (dayPhase == 0) {
                    graphics.setColor(0, 185, 245);
                } else if (dayPhase == 1) {
                    graphics.setColor(0, 55, 245);
                } else if (dayPhase == 2) {
                    graphics.setColor(200, 128, 0);
                } else if (dayPhase == 3) {
                    graphics.setColor(20, 20, 20);
                }
                graphics.setClip(0, 0, screenWidth, 40);
				graphics.fillRect(0, 0, screenWidth, 40);
				graphics.drawImage(data.backBgImages[1], centerX, 5, Graphics.TOP | Graphics.HCENTER);
				// The hand marks the pump chosen by the last number key; keyPressed sets
				// pumpColumn and pumpRow together with activePump.
				drawPumpSlotCursor(graphics,pumpColumn,pumpRow);
                // Only the first subStage*3 lanes are stepped: 3, 6 or 9 pumps, so stage 1 opens
                // rows one at a time while later stages and entrepreneur mode run all nine.
                updateLanes(graphics,subStage*3);
                // In entrepreneur mode drawHud also runs updateStageRules and updateLevelProgress,
                // so the level can change during this draw.
                drawHud(graphics);
                // Every 20th top rating in a row sets bonusActive. The tip comes from
                // getTipReward, with 10000 when the combo lies outside its bands. bonusTimer steps
                // 1 to 5, lifting the banner 4 px per frame; the tip is added to score only on the
                // frame it reaches 4, and the frame after 5 clears the flag.
                if (bonusActive) {
                    int drawTip;
                    if ((drawTip = getTipReward()) == 0) {
                        drawTip = 10000;
                    }
                    if (bonusTimer < 5) {
						++bonusTimer;
                        if(bonusTimer == 1 && sprites.record[8] > 0){
							stopAllSounds();
							menuMoveSound.play(1);	
						}
						graphics.setClip(centerX - 45, centerY + 5 - 6 - bonusTimer * 4, 71, 61);
						graphics.drawImage(data.comboImage, centerX - 45, centerY + 5 - 6 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(0x000000);
						graphics.drawString("+" + drawTip + "$", centerX - 42, centerY + 23 - 6 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
						graphics.drawString("+" + drawTip + "$", centerX - 41, centerY + 23 - 6 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
                        if (gameMode == 1) {
                            graphics.setColor(0, 0, 0);
                            graphics.drawImage(data.kindStringImage, centerX - 45, centerY + 35 - 6 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
                            // Entrepreneur mode also shows two per full thousand of the tip, e.g.
                            // a 30000 tip shows +60.
                            graphics.drawString("+" + (drawTip / 1000) * 2 + "" , centerX - 42, centerY + 52 - 5 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
                            graphics.drawString("+" + (drawTip / 1000) * 2 + "" , centerX - 41, centerY + 52 - 5 - bonusTimer * 4, Graphics.TOP | Graphics.LEFT);
                        }
						if(bonusTimer == 4){
							score += drawTip;
						}
                    } else if (bonusTimer >= 5) {
						bonusTimer = 0;
						bonusActive = false;
                    }
                }
				// Turbo runs 200 frames; while turboTimer is above 0, pumps fill at double rate.
				if (turboTimer > 0) {
					// turboActive is set on the first turbo frame, so keyPressed ignores the right
					// key until turboTimer passes 200 and clears it.
					if(turboTimer == 1){
						turboActive = true;
						if(sprites.record[8] > 0){
							stopAllSounds();
							menuMoveSound.play(1);	
						}
					}
					drawTurboAlert(graphics);
					++turboTimer;
                    if (turboTimer > 200) {
						turboTimer = 0;
						turboActive = false;
                    }
                }
                // Started by keyPressed at the cost of a life. On its first frame the sky jumps to
                // phase 3, or to 1 when already 3; stateTimer is frozen meanwhile, so
                // drawPumpStation leaves dayPhase alone until nightTimer passes 300. In phase 3
                // updateStageRules also stretches entrepreneur spawn delays.
                if (nightTimer > 0 && lives >= 0) {
					if(nightTimer == 1){
						nightActive = true;
						if(sprites.record[8] > 0){
							stopAllSounds();
							menuMoveSound.play(1);	
						}
						if(dayPhase == 3){
							dayPhase = 1;
						} else if(dayPhase != 3){
							dayPhase = 3;
						}
					}
					drawNightAlert(graphics);
					++nightTimer;
                    if (nightTimer > 300) {
						nightTimer = 0;
						nightActive = false;
                    }
                }  
                // When drawProgressBar opens another row in stage 1 it sets newPumpsTimer to 1,
                // and this banner rises for four frames.
                if (gameMode == 0 && stage == 1 && newPumpsTimer > 0) {
                    if (newPumpsTimer < 5) {
						++newPumpsTimer;
                        if (newPumpsTimer == 1 && sprites.record[8] > 0) {
							stopAllSounds();
							menuMoveSound.play(1);
                        }
						graphics.setClip(centerX - 60, centerY + 5 - newPumpsTimer * 4, 109, 30);
						graphics.drawImage(data.oilPushImage, centerX - 60, centerY + 5 - newPumpsTimer * 4, Graphics.TOP | Graphics.LEFT);
                    } else if (newPumpsTimer >= 5) {
						newPumpsTimer = 0;
                    }
                } else if (gameMode == 1 && levelUpReady) {
                    if (tireTimer <= 4) {
                        if (tireTimer == 0) {
                            sprites.saveScores(level, score, serviceCounts, 1, selectedSlot);
                            if (unlockedIndex >= sprites.buildings) {
                                unlockedIndex -= sprites.buildings;
                                sprites.savePoints(unlockedIndex, 1);
                            }
                            if (sprites.record[8] > 0) {
								stopAllSounds();
								menuMoveSound.play(1);	
                            }
                        }
						graphics.setClip(centerX - 50, centerY + 5 - tireTimer * 4, 71, 20);
						graphics.drawImage(data.levelUpImage, centerX - 50, centerY + 5 - tireTimer * 4, Graphics.TOP | Graphics.LEFT);
						++tireTimer;
                    } else if (tireTimer > 4) {
						levelUpReady = false;
						tireTimer = 0;
                    }
                }
                // Drawn last because it may switch screenState to clear or game over, which takes
                // effect from the next tick.
                drawProgressBar(graphics);
                return;
            case 15: //gameover
            	// On the first game-over frame stage-mode progress is saved with flag 1 and the
            	// clip starts; soundIndex 3 lets showNotify restart it.
            	++stateTimer;
            	if(stateTimer == 1){
            		if(gameMode == 0){
						sprites.saveProgress(stage, score, selectedSlot,1);
            		}
					if (sprites.record[8] > 0) {
						soundIndex = 3;
						stopAllSounds();
						gameOverSound.play(1);	
					}
            	}
                drawRetryScreen(graphics);
                break;
            case 16: //mission clear
            	++stateTimer;
            	// Frame 1 advances stage to at most 6 and sets spawnLimit to 100 - 10*stage, e.g.
            	// 70 after clearing stage 2. Progress is saved only for stages 1-5; reaching 6
            	// means the last mission is done, and keyPressed sends that to the ending.
            	if(stateTimer == 1){
					if(stage < 6){
						++stage;
					}
					spawnLimit = 100 - (stage * 10);
					if(stage < 6){
						sprites.saveProgress(stage, score, selectedSlot, 0);
					}
            	}
				// The clear image shows for frames 1-7, during which keyPressed ignores keys;
				// after that the tally panel opens.
				if(stateTimer <= 7){
					graphics.drawImage(data.missionClearImage, centerX, centerY - 10, Graphics.TOP | Graphics.HCENTER);
            	} else if(stateTimer > 7){
                	drawStageClearResults(graphics);  
            	}
            break;
            case 17: //endgame
				// stateTimer wraps after 270, so the ending clip restarts when the counter reaches
				// 1 again.
				++stateTimer;
				if(stateTimer > 270){
					stateTimer = 0;
				}
                drawEndingScene(graphics);
                if(stateTimer == 1 && sprites.record[8] > 0){
		     		stopAllSounds();
		     		endingSound.play(1);
                }
                break;
            case 18: //tire rotation
                // No lane is stepped in this state, so every pump waits while the tire minigame
                // runs.
                drawTireRotation(graphics);
                return;
            case 20: //new game confirmation
                // Same routing as state 11: after the player confirms with 1, one frame of loading
                // bar, then stage mode goes to the load chain and entrepreneur mode loads its
                // images and starts the mission intro.
                if(loadingActive==true){
            		++loadingFrames;
            		if(loadingFrames < 2){
            			drawLoadingBar(graphics);
            			return;
            		}
            		if(loadingFrames < 2){
            			return;
            		} else if(gameMode == 0){
            			screenState = 50;
            		} else if(gameMode == 1){
						data.loadVenture();
						stateTimer = 0;
						screenState = 12;
            		}
					loadingFrames = 0;
					loadingActive = false;
            	} else{
                	drawConfirmDialog(graphics);
                }
            	return;
            case 21: //story screen
                // The panels are drawn once per 201-frame cycle; only the text strip beneath them
                // is repainted every frame.
                if (stateTimer == 0) {
                    drawIntroScene(graphics);
                }
                ++stateTimer;
                if (stateTimer > 200) {
					stateTimer = 0;
                }
				// savedSpeed is captured once per story visit, then speed 0 (350 ms frames) is
				// stored every frame so the text scrolls slowly; keyPressed restores savedSpeed
				// when the story is left.
				if(speedReset){
					speedReset = false;
					savedSpeed = sprites.record[24];
				}
                speedLevel = 0;
                sprites.saveSettings(soundOption, volumeOption, speedLevel);
                drawStoryText(graphics);
                return;
            case 22: //mission briefing
                ++stateTimer;
                drawMissionIntro(graphics);
                drawMissionBriefing(graphics);
                break;
            case 23: //entrepreneur results
            	++stateTimer;
            	// Entrepreneur scores are saved with flag 0 on the first results frame.
            	if(stateTimer == 1 && gameMode == 1){
            		sprites.saveScores(level, score, serviceCounts, 0, selectedSlot);
            	}
                drawEntrepreneurResults(graphics);
                break;
            case 50:
				// Stage-mode load chain: each state loads one image group and widens the bar (25,
				// 50, 75, 111 px) before state 54 opens the mission intro.
				data.loadScenario();
				loadProgress = 25;
				drawLoadingBar(graphics);
				screenState = 51;
				return; 
            case 51:
				 data.loadPaper();
				 loadProgress = 50;
				 drawLoadingBar(graphics);
				 screenState = 52;
				 return;
            case 52:
            	data.loadTier();
				loadProgress = 75;
				drawLoadingBar(graphics);
				screenState = 53;
				return;
            case 53:
            	data.loadEnding();
            	loadProgress = 111;
            	drawLoadingBar(graphics);
            	screenState = 54;
            	return;
            case 54:
            	loadProgress = 0;
				stateTimer = 0;
				screenState = 12;
				return;
			case 60:
				// Startup chain after the intro: six groups at 17 px of bar each, ending at 111
				// px, then the main menu.
				data.loadGameBackground();	
				loadProgress = 17;
				drawLoadingBar(graphics);
				screenState = 61;
				return;
			case 61:
				data.loadHud();
				loadProgress = 34;
				drawLoadingBar(graphics);
				screenState = 62;
				return;
			case 62:
				data.loadEvents();
				loadProgress = 51;
				drawLoadingBar(graphics);
				screenState = 63;
				return;
			case 63:
				data.loadStatus();
				loadProgress = 68;
				drawLoadingBar(graphics);
				screenState = 64;
				return;
			case 64:
				data.loadPause();
				loadProgress = 85;
				drawLoadingBar(graphics);
				screenState = 65;
				return;
			case 65:
				data.loadCars();
				loadProgress = 111;
				drawLoadingBar(graphics);
				screenState = 66;
				return;
			case 66:
				// Clearing loadProgress leaves the next loading bar empty until its own chain
				// widens it.
				loadProgress = 0;
				screenState = 1;
				return;
			default:
				return;
		}
	}
	
	public final void drawBackground(Graphics graphics) {
        // roadOffset picks one of three backgrounds per 60 frames. dayPhase is reused as
        // a 0-400 cloud drift. Each point of sprites.buildings adds one building; the 19th moves
        // at half the cloud speed.
        ++roadOffset;
		// Frames 1-60 show background 0, 61-120 background 1 and 121-180 background 2; on 181
		// roadOffset returns to 0 and the cycle restarts.
		if (roadOffset <= 60) {
			graphics.drawImage(data.menuBgImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		} else if (roadOffset > 60 && roadOffset <= 120) {
            graphics.drawImage(data.menuBgImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (roadOffset > 120 && roadOffset <= 180) {
            graphics.drawImage(data.menuBgImages[2], 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (roadOffset > 180) {
			roadOffset = 0;
        }
        graphics.drawImage(data.oilBgImage, screenWidth, centerY + 68, Graphics.TOP | Graphics.RIGHT);
        graphics.drawImage(data.roadImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(data.roadImage, 120, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		if (dayPhase < 400) {
			++dayPhase;
        } else if (dayPhase >= 400) {
			dayPhase = 0;
        }
        graphics.drawImage(data.cloudImage, centerX - 200 + dayPhase, centerY - 75, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(data.cloudImage, centerX - 130 + dayPhase, centerY - 48, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(data.cloudImage, centerX - 160 + dayPhase, centerY - 28, Graphics.TOP | Graphics.LEFT);
        // The tests are cumulative: a count of n draws the first n placements, each at a fixed
        // offset from the screen centre.
        if (sprites.buildings > 0) {
            graphics.drawImage(data.buildStationImages[0], centerX - 58 - 29, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 1) {
            graphics.drawImage(data.buildStationImages[0], centerX - 43 - 21, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 2) {
            graphics.drawImage(data.buildStationImages[0], centerX - 28 - 13, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 3) {
            graphics.drawImage(data.buildStationImages[0], centerX - 13 - 5, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 4) {
            graphics.drawImage(data.buildStationImages[0], centerX + 2 + 3, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 5) {
            graphics.drawImage(data.buildStationImages[0], centerX + 17 + 11, centerY + 48 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 6) {
            graphics.drawImage(data.buildStationImages[1], centerX + 26 + 27, centerY + 38 + 26 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 7) {
            graphics.drawImage(data.buildStationImages[2], centerX - 53 - 24, centerY + 40 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 8) {
            graphics.drawImage(data.buildStationImages[2], centerX - 8 - 24, centerY + 40 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 9) {
            graphics.drawImage(data.buildStationImages[3], centerX - 47 - 6, centerY + 49 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 10) {
            graphics.drawImage(data.buildStationImages[3], centerX - 2 - 6, centerY + 49 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 11) {
            graphics.drawImage(data.buildStationImages[4], centerX + 20, centerY + 22 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 12) {
            graphics.drawImage(data.buildStationImages[5], centerX + 30 + 15, centerY - 2 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 13) {
            graphics.drawImage(data.buildStationImages[5], centerX + 43 + 15, centerY - 2 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 14) {
            graphics.drawImage(data.buildStationImages[6], centerX - 55 - 10, centerY + 18 + 20 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 15) {
            graphics.drawImage(data.buildStationImages[6], centerX + 30 + 20, centerY - 66 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 16) {
            graphics.drawImage(data.buildStationImages[6], centerX - 55 - 18, centerY - 75 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 17) {
            graphics.drawImage(data.buildStationImages[7], centerX - 25 + 30, centerY + 43 + 28 + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (sprites.buildings > 18) {
            graphics.drawImage(data.buildStationImages[8], centerX - 125 + (dayPhase / 2), centerY - 75 + 8 + 4, Graphics.TOP | Graphics.LEFT);
        }
    }
	
	/**
	 * Each item is drawn twice, black at its row and again 1 px up and left in green for the
	 * selection or blue otherwise, giving a shadowed look. Rows are 22 px apart from centerY-72,
	 * and the flanking bars bob 1 px on alternate stateTimer values.
	 */
	public final void drawMainMenu(Graphics graphics) {
		for (int item = 0; item < mainMenuItems.length; ++item) {
			graphics.setColor(0x000000);
            graphics.drawString(mainMenuItems[item], centerX, centerY - 72 + item * 22, Graphics.TOP | Graphics.HCENTER);
            if (selectedIndex == item) {
				graphics.setColor(0x6DDB44);
            } else {
				graphics.setColor(0x0064FF);
            }
            graphics.drawString(mainMenuItems[item], centerX - 1, centerY - 73 + item * 22, Graphics.TOP | Graphics.HCENTER);
        }
        if (stateTimer % 2 == 0) {
            graphics.drawImage(data.menuBarImage, centerX - 55, centerY - 75 + selectedIndex * 22, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(data.menuBarImage, centerX + 55, centerY - 75 + selectedIndex * 22, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawImage(data.menuBarImage, centerX - 55, centerY - 74 + selectedIndex * 22, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(data.menuBarImage, centerX + 55, centerY - 74 + selectedIndex * 22, Graphics.TOP | Graphics.HCENTER);
        }
    }
	
	/**
	 * Same shadowed text as drawMainMenu for the four mode items, starting at centerY-60; this
	 * screen draws no flanking bars.
	 */
	public final void drawStageMenu(Graphics graphics) {
		for (int item = 0; item < stageMenuItems.length; ++item) {
			graphics.setColor(0x000000);
            graphics.drawString(stageMenuItems[item], centerX, centerY - 60 + item * 22, Graphics.TOP | Graphics.HCENTER);
            if (selectedIndex == item) {
				graphics.setColor(0x6DDB44);
            } else {
				graphics.setColor(0x0064FF);
            }
            graphics.drawString(stageMenuItems[item], centerX - 1, centerY - 59 + item * 22, Graphics.TOP | Graphics.HCENTER);
        }
    }
	
	public final void drawConfirmDialog(Graphics graphics) {
		graphics.setColor(0xC6F1A5);
	    graphics.fillRect(centerX - 82, centerY - 75, 165, 136);
        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 82, centerY - 75, 165, 136);
        graphics.setColor(0, 0, 0);
		graphics.drawString("The existing game will", centerX, centerY - 38 - 7, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("be erased if a new", centerX, centerY - 20 - 7, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("game is started.", centerX, centerY - 2 - 7, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("Would you continue?", centerX, centerY + 22 - 7, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("1: Yes      2: No", centerX, centerY + 42 - 7, Graphics.TOP | Graphics.HCENTER);
    }

	/**
	 * The options are reloaded from sprites.record every frame, so the screen shows what
	 * keyPressed last saved rather than any earlier field value. The orange highlight and its two
	 * side markers move 42 px per selectedIndex step.
	 */
	public final void drawOptionsMenu(Graphics graphics) {
		String menuItems[] = {"Sound", "Speed"};
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 77, centerY - 75, 155, 136);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 77, centerY - 75, 155, 136);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 75, centerY - 73, 152, 17);
        graphics.setColor(255, 255, 0);
		graphics.drawString("Option", centerX, centerY - 71, Graphics.TOP | Graphics.HCENTER);
        soundOption = sprites.record[8];
        volumeOption = sprites.record[9];
        speedLevel = sprites.record[24];
        graphics.setColor(255, 128, 0);
        graphics.fillRect(centerX - 75, centerY - 33 - 9 + selectedIndex * 42, 152, 20);
		graphics.drawImage(data.optionBarImage, centerX - 74, centerY - 33 - 5 + selectedIndex * 42, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(data.optionBarImage, centerX + 64, centerY - 33 - 5 + selectedIndex * 42, Graphics.TOP | Graphics.LEFT);
        for (int item = 0; item < menuItems.length; ++item) {
			graphics.setColor(0x000000);
            graphics.drawString(menuItems[item], centerX - 38 - 17, centerY - 38 + item * 42, Graphics.TOP | Graphics.LEFT);
            if (selectedIndex == item) {
				graphics.setColor(0xFFFFFF);
            }
            graphics.drawString(menuItems[item], centerX - 38 - 17, centerY - 38 + item * 42, Graphics.TOP | Graphics.LEFT);
        }
        if (selectedIndex == 0) {
			graphics.setColor(0xFFFFFF);
        } else {
            graphics.setColor(0, 0, 0);
        }
        if (soundOption == 0) {
            graphics.drawString("OFF", centerX + 2, centerY - 33 - 3 - 2, Graphics.TOP | Graphics.LEFT);
		} else if (soundOption == 1) {
            graphics.drawString("ON", centerX + 2, centerY - 33 - 3 - 2, Graphics.TOP | Graphics.LEFT);
        }
        if (selectedIndex == 1) {
			graphics.setColor(0xFFFFFF);
        } else {
			graphics.setColor(0x000000);
        }
        if (speedLevel == 0) {
            graphics.drawString("slow", centerX + 2, centerY - 10 + 14, Graphics.TOP | Graphics.LEFT);
		} else if (speedLevel == 1) {
            graphics.drawString("medium", centerX + 2, centerY - 10 + 14, Graphics.TOP | Graphics.LEFT);
		} else if (speedLevel == 2) {
            graphics.drawString("fast", centerX + 2, centerY - 10 + 14, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0, 0, 255);
        graphics.drawString("Toggle", 15, centerY + 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Exit", screenWidth - 15, centerY + 45, Graphics.TOP | Graphics.RIGHT);
    }
	
	/**
	 * 27 pages of five lines; selectedIndex is the page, 0 to 26, and keyPressed wraps it. The
	 * nested loop scans every page for each line and draws only the current one.
	 */
	public final void drawHelpScreens(Graphics graphics) {
		String pages[][] = {
        {"Pumping petrol is", "more than fun", "when you do it", "with 9 full-service", "gas pumps."}, 
        {"You are committed", "to providing", "customers with the", "best service around.", "When the customer"},
        {"satisfaction level", "rises, your", "fortune increases.", "Good luck!", ""},
        {"When a vehicle", "pulls up, start", "filling up the", "vehicle by pressing", "the number button"},
        {"that matches the ", "pump. Stop pumping", "by pressing the", "same button", "when the fuel"},
        {"gauge reaches the", "desired level.", "", "", ""},
        {"When the car wash", "is requested, press", "the number", "corresponding to the", "pump and keep"},
        {"pressing the button", "until the car wash", "is done.", "", ""},
        {"When the tire", "rotation is", "requested, try to", "remember the", "numbers displayed"}, 
        {"on the bolts and", "press the", "corresponding keys", "in order after all", "four numbers are"},
        {"displayed.", "", "", "", ""},
        {"", "", "If your gauge", "reaches 0 or if the", "competitor\u2019s gauge"},
        {"reaches 100 before", "yours does, the", "game is over.", "", ""},
        {"1 to 9 : Pump", "Selection (start &", "stop pumping)", "*,0,#: Serve Free", "Items"},
        {"Green Button: Catch", "the burglar", "<: Switch between", "Night and Day Modes", "(Night Mode is less"},
        {"busy)", ">: Turbo Mode On", "(Temporarily ", "increases the speed", "of the pumps)"}, 
        {"", "", "", "", ""},
        {"Always try to serve", "the vehicle that", "comes first. The", "traffic signal", "indicates how long"}, 
        {"a vehicle has been", "waiting.", "When a drink is", "requested, select", "the pump and press"}, 
        {"*, #, or 0.", "Do not fill up", "electric vehicles.", "They are at a", "wrong place."}, 
        {"Give special", "attention to luxury", "vehicles as they", "buy high-priced gas.", ""}, 
        {"Switch to Night", "Mode by pressing <", "to get some rest.", "Turn the turbo mode", "on by pressing >"}, 
        {"to temporarily", "increase the speed", "of the pumps.", "When a robbery is", "in progress, select"}, 
        {"the pump and then", "press the \u2018GREEN\u2019", "key. (Appears in", "the entrepreneur", "mode)"}, 
        {"You can decorate", "the Main Menu", "screen by", "purchasing items.", "From the Game"}, 
        {"Menu, select", "'Use Points'.", "Points earned in", "Entrepreneur mode", "can be used to"}, 
        {"purchase items for", "your station.", "", "", ""}
    };
        graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 80, centerY - 70, 158, 146);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 80, centerY - 70, 158, 146);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 78, centerY - 68, 155, 20);
        graphics.setColor(0, 0, 0);
        for (int line = 0; line < 5; ++line) {
            for (int page = 0; page < pages.length; ++page) {
                if (page == selectedIndex) {
                    graphics.drawString(pages[page][line], centerX, centerY - 36 + 16 * line, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // Pages 11 and 16 add a picture above their text, and those pages begin with blank lines
        // to leave it room.
        if (selectedIndex == 11) {
            graphics.drawImage(data.helpImages[0], centerX, centerY - 43, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex == 16) {
            graphics.drawImage(data.helpImages[1], centerX, centerY - 43, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(255, 255, 0);
        // The heading follows the page range: 0-2, 3-5, 6-7, 8-10, 11-12, 13-15, 16, and 17-26
        // each share one topic title.
        if (selectedIndex < 3) {
            graphics.drawString("Help", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 3 && selectedIndex < 6) {
            graphics.drawString("Pumping", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 6 && selectedIndex < 8) {
            graphics.drawString("Car wash", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 8 && selectedIndex < 11) {
            graphics.drawString("Tire Rotation", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 11 && selectedIndex < 13) {
            graphics.drawString("Satisfaction Gauge", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 13 && selectedIndex < 16) {
            graphics.drawString("Controls", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex == 16) {
            graphics.drawString("Events", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        } else if (selectedIndex >= 17) {
            graphics.drawString("Tips", centerX, centerY - 65, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0, 0, 255);
        graphics.drawString("Next", 15, centerY + 45 + 16, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Exit", screenWidth - 15, centerY + 45 + 16, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(255, 255, 0);
        graphics.drawString("["+(selectedIndex + 1)+" / 27]", centerX, centerY + 45 + 16, Graphics.TOP | Graphics.HCENTER);
    }
	
	/**
	 * Entrepreneur values (level, score, kindness) sit above the second header bar and stage-mode
	 * values (stage, money) below it, all read straight from sprites.
	 */
	public final void drawHighScores(Graphics graphics) {
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 75, centerY - 85, 151, 173);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 75, centerY - 85, 151, 173);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 73, centerY - 83, 148, 20);
        graphics.fillRect(centerX - 73, centerY + 22, 148, 20);
        graphics.setColor(0x000000);
		graphics.drawString("Best Level", centerX - 55 - 10, centerY - 44 - 7 - 6, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Best Score", centerX - 55 - 10, centerY - 32 - 6, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Kindness Point", centerX - 55 - 10, centerY - 10 + 10 - 6, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Best Stage", centerX - 55 - 10, centerY + 23 + 21, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Best Score", centerX - 55 - 10, centerY + 37 + 23, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);
        graphics.drawString("" + sprites.levelL + " lv", centerX + 52 + 10, centerY - 44 - 7 - 6, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("" + sprites.scoreL + " $", centerX + 52 + 10, centerY - 21 + 3 - 6, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("" + sprites.kindness + "", centerX + 52 + 10, centerY + 3 + 10 - 5, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("" + sprites.stage + "", centerX + 52 + 10, centerY + 23 + 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("" + sprites.moneyL + " $", centerX + 52 + 10, centerY + 48 + 26, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(0xffff00);
		graphics.drawString("Entrepreneur Mode", centerX, centerY - 66 - 14, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("Stage Mode", centerX, centerY + 26, Graphics.TOP | Graphics.HCENTER);
    }
	
	public final void drawAboutScreen(Graphics graphics) {
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 80, centerY - 85, 160, 170);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 80, centerY - 85, 160, 170);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(centerX - 78, centerY - 83, 156, 166);
		graphics.setColor(0x000000);
		graphics.drawString("'Petrol Tycoon'", centerX, centerY - 75, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("Version 1.0.5", centerX, centerY - 60, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(87, 87, 87);
		graphics.drawString("Published by", centerX, centerY - 40, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("SAMPLE PUBLISHER", centerX, centerY - 25, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(155, 155, 155);
		graphics.drawString("Developed by", centerX, centerY - 5, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("Example Studio", centerX, centerY + 10, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(data.copyImage, centerX+14, centerY + 31, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(220, 220, 220);
		graphics.drawString("Copyright   2005,", centerX, centerY + 30, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("Example Studio", centerX, centerY + 45, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("All rights reserved.", centerX, centerY + 60, Graphics.TOP | Graphics.HCENTER);
    }
	
	/**
	 * loadProgress is the red bar's width in pixels from centerX-55, so 111 ends at centerX+56,
	 * inside the 121 px box.
	 */
	public final void drawLoadingBar(Graphics graphics) {
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 60, centerY - 15, 121, 36);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 60, centerY - 15, 121, 36);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("L o a d i n g..", centerX, centerY - 5, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("L o a d i n g..", centerX+1, centerY - 5, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(centerX - 55, centerY + 13, loadProgress, 5);
	}
	
	/**
	 * Shared by the mission intro and, beneath the briefing panel, state 22; the picture depends
	 * on gameMode, and the prompt blinks with the same stateTimer/3%3 rule as the intro.
	 */
	public final void drawMissionIntro(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(data.introImage, centerX, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 60, centerY - 40, 121, 60);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 60, centerY - 40, 121, 60);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 59, centerY - 39, 120, 10);
        graphics.fillRect(centerX - 59, centerY + 10, 120, 10);
        if (gameMode == 0) {
			graphics.drawImage(data.pictureImage, centerX, centerY - 16, Graphics.TOP | Graphics.HCENTER);
        } else if (gameMode == 1) {
            graphics.drawImage(data.ventureImage, centerX, centerY - 23, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0x000000);
        graphics.drawString("press any key", centerX + 1, screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        if (stateTimer / 3 % 3 < 2) {
            graphics.setColor(0xff8000);
        } else {
            graphics.setColor(0xffffff);
        }
        graphics.drawString("press any key", centerX, screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
    }
    
    //Draw Intro Story Scene
    public final void drawIntroScene(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(data.storyBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(6, 20, 42, 40);
        // paperImage is a strip of 42 px frames: drawing it 42*(stage-1) px further left inside a
        // 42x40 clip shows the current stage's frame, e.g. stage 3 shifts it 84 px.
        // paperTitleImage does the same with 21 px rows stacked vertically.
        graphics.drawImage(data.paperImage, 6 - (42 * (stage - 1)), 20, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 100, 120, 98);
        graphics.drawImage(data.storyBackImage, 0, 100, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(6, 120, 42, 40);
        graphics.drawImage(data.paperImage, 6 - (42 * (stage - 1)), 120, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(146, 0, 120, 98);
		graphics.drawImage(data.storyBackImage, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
		graphics.setClip(146, 100, 120, 98);
        graphics.drawImage(data.storyBackImage, screenWidth, 100, Graphics.TOP | Graphics.RIGHT);
		graphics.setClip(28, 0, 120, 98);
        graphics.drawImage(data.storyBackImage, centerX, centerY - 130, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(34, 0, 42, 40);
        graphics.drawImage(data.paperImage, 34 - (42 * (stage - 1)), 0, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(28, centerY + 10, 120, 98);
        graphics.drawImage(data.storyBackImage, centerX, centerY + 10, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(28, centerY - 60, 120, 98);
        graphics.drawImage(data.storyBackImage, centerX, centerY - 60, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(centerX - 8, centerY - 42, 63, 21);
        graphics.drawImage(data.paperTitleImage, centerX - 8, (centerY - 42) - (21 * (stage - 1)), Graphics.TOP | Graphics.LEFT);
		graphics.setClip(centerX - 54, centerY - 40, 42, 40);
        graphics.drawImage(data.paperImage, (centerX - 54) - (42 * (stage - 1)), centerY - 40, Graphics.TOP | Graphics.LEFT);
    }

    //Draw Comments of Story Scene
	public final void drawStoryText(Graphics graphics) {
		String story[] = {
			"'Full-Service' petrol station finally opens in Gastown. The townspeople hope the station will stay open by offering good service.", 
			"Fill-Up station entered in the local market. The full-service station competes with promotional giveaways. Who will survive?", 
			"The 96 station leaves competition in the dust by providing carwash services.",
			"Full-Service Station is challenged by DP station\u2019s maintenance service.", 
			"Shill Station, the largest petrol station franchise in the world, lands in Gastown. Full-Service station meets its biggest challenge since its opening. "
		};
        // textScroll grows 20 px per frame, moving the sentence left from centerX+150; only the 20
        // px strip under it is cleared, so the panels drawn once by drawIntroScene remain.
        textScroll += 20;
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, centerY + 42, screenWidth, 20);
		graphics.fillRect(0, centerY + 46, screenWidth, 20);
        graphics.setColor(255, 255, 255);
        for (int line = 0; line < story.length; ++line) {
            // story[stage-1] is the only sentence drawn, so stage must be 1 to 5 for any text to
            // appear.
            if (stage - 1 == line) {
				graphics.drawString(story[line], centerX + 150 - textScroll, centerY + 49, Graphics.TOP | Graphics.LEFT);
            }
        }
		graphics.setClip(centerX - 60, centerY + 60, 120, 60);
        graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 60, centerY + 70, 120, 20);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 60, centerY + 70, 120, 20);
        graphics.setColor(0X000000);
        graphics.drawString("press any key", centerX - 1, screenHeight - 17, Graphics.BOTTOM | Graphics.HCENTER);
        if (stateTimer / 3 % 3 < 2) {
            graphics.setColor(0xff8000);
        } else {
            graphics.setColor(0xffffff);
        }
		graphics.drawString("press any key", centerX, screenHeight - 18, Graphics.BOTTOM | Graphics.HCENTER);
    }
    
	public final void drawMissionBriefing(Graphics graphics) {
		String briefing[][] = {
        {"Expand your station", "from 3 pumps to 9 pumps.", "Add more pumps to your", "station by increasing the", "customer satisfaction level.", "", ""},
        {"Beat your competitor\u2019s", "customer satisfaction", "level by giving", "away free items.", "", "", ""}, 
        {"Beat your competitor\u2019s", "customer satisfaction", "level by giving", "away free car washes.", "", "", ""}, 
        {"Beat your competitor\u2019s", "customer satisfaction", "level by giving", "away free maintenance", "service.", "", ""},
        {"Be quicker than your", "competition to survive.", "", "", "", "", ""}
        };
		graphics.setClip(centerX - 82, centerY - 75, 169, 131);
        graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 82, centerY - 75, 166, 130);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 82, centerY - 75, 166, 130);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 80, centerY - 73, 163, 25);
        graphics.setColor(0xffff00);
		graphics.drawString("MISSION " + stage + "", centerX, centerY - 68, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0x000000);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // The row shown is briefing[stage-1]; each line is drawn twice, 1 px apart, to thicken the
        // plain font set just above.
        for (int line = 0; line < briefing.length; ++line) {
            for (int mission = 0; mission < 5; ++mission) {
                if (mission == stage - 1) {
					graphics.drawString(briefing[mission][line], centerX, centerY - 42 + (line * 17), Graphics.TOP | Graphics.HCENTER);
					graphics.drawString(briefing[mission][line], centerX + 1, centerY - 42 + (line * 17), Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
    }
	
	/**
	 * The box width follows centerX (centerX+25), and the orange highlight moves 17 px per
	 * selectedIndex over the five items keyPressed wraps through 0-4. The sound state is reread
	 * from record[8] every frame.
	 */
	public final void drawPauseMenu(Graphics graphics) {
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 71, centerY - 36, centerX + 25, 103);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 71, centerY - 36, centerX + 25, 103);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 69, centerY - 34, centerX + 22, 15);
        graphics.setColor(255, 128, 0);
        graphics.fillRect(centerX - 69, centerY - 19 + (17 * selectedIndex), centerX + 22, 17);
		graphics.drawImage(data.optionBarImage, centerX + 28, centerY - 16 + (17 * selectedIndex), Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xffff00);
		graphics.drawString("MENU", centerX - 36, centerY - 34, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("Resume", centerX - 65, centerY - 17, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Help", centerX - 65, centerY, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Sound", centerX - 65, centerY + 17, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Main Menu", centerX - 65, centerY + 33, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Exit", centerX - 65, centerY + 50, Graphics.TOP | Graphics.LEFT);
        soundOption = sprites.record[8];
		graphics.setColor(0xffffff);
		if (soundOption == 0) {
            graphics.drawString("OFF", centerX - 3, centerY + 17, Graphics.TOP | Graphics.LEFT);
        } else if (soundOption == 1) {
			graphics.drawString("ON", centerX - 3, centerY + 17, Graphics.TOP | Graphics.LEFT);
        }
    }
	
	/**
	 * Only the small pause label blinks; nothing else is drawn in state 7.
	 */
	public final void drawPauseScreen(Graphics graphics) {
		++blinkTimer;
		graphics.setColor(155, 175, 240);
        graphics.fillRect(centerX - 35, centerY - 20, 71, 30);
        graphics.setColor(36, 0, 171);
        graphics.drawRect(centerX - 35, centerY - 20, 71, 30);
        graphics.setColor(65, 70, 159);
        graphics.fillRect(centerX - 34, centerY - 19, 70, 5);
        graphics.fillRect(centerX - 34, centerY + 5, 70, 5);
        if (blinkTimer / 3 % 3 < 2) {
			graphics.setClip(centerX - 24, centerY - 11, 48, 16);
			graphics.drawImage(data.pauseImage, centerX - 39 - 24, centerY - 11, Graphics.TOP | Graphics.LEFT);
        }
    }
    
	public final void drawEntrepreneurResults(Graphics graphics) {
		// dayPhase grows 3 per frame from its value on entry while the panel opens both ways
		// around centerY-15 with height 3*dayPhase-3; once it passes 41 the totals are drawn, best
		// rating first from serviceCounts[3] down to serviceCounts[0].
		if (dayPhase < 41) {
			dayPhase += 3;
            graphics.setColor(155, 175, 240);
            graphics.fillRect(centerX - 82, (centerY - 15) - dayPhase, 132, -3 + dayPhase * 3);
            graphics.setColor(65, 70, 159);
            graphics.drawRect(centerX - 82, (centerY - 15) - dayPhase, 132, -3 + dayPhase * 3);
            return;
        } else if (dayPhase >= 41) {
			graphics.drawImage(data.ventureTotalImage, centerX - 15, (centerY - 53), Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0xff7800);
			graphics.drawString("" + score + "", centerX + 12 + 18, centerY - 31 - 3 - 7,  Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[3] + "", centerX + 12 + 18, centerY - 18 - 7,  Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[2] + "", centerX + 12 + 18, centerY - 3 - 8, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[1] + "", centerX + 12 + 18, centerY + 13 - 7,  Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[0] + "", centerX + 12 + 18, centerY + 27 - 7,  Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + sprites.kindness + "", centerX + 12 + 18, centerY + 42 - 7, Graphics.TOP | Graphics.RIGHT);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(65, 70, 159);
            graphics.fillRect(centerX - 82, 155, 132, 16);
            if (stateTimer / 3 % 3 < 2) {
				graphics.setColor(0xffffff);
            } else {
				graphics.setColor(0xff8000);
            }
            graphics.drawString("press any key", centerX - 18, centerY + 52 + 12, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
	}
	
	public final void drawRetryScreen(Graphics graphics) {
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(data.gameOverBgImage, centerX, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 255);
        graphics.drawString("1:Retry  2:Exit", centerX, centerY + 77 - 4, Graphics.TOP | Graphics.HCENTER);
    }

	public final void drawStageClearResults(Graphics graphics) {
		// Same 14-frame opening as drawEntrepreneurResults before the stage totals.
		if (dayPhase < 41) {
			dayPhase += 3;
            graphics.setColor(155, 175, 240);
            graphics.fillRect(centerX - 82, (centerY - 15) - dayPhase, 132, -3 + dayPhase * 3);
            graphics.setColor(65, 70, 159);
            graphics.drawRect(centerX - 82, (centerY - 15) - dayPhase, 132, -3 + dayPhase * 3);
            return;
        } else if (dayPhase >= 41) {
			graphics.drawImage(data.sceneTotalImage, centerX - 16, (centerY - 53), Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(255, 128, 0);
			// The served count is shown with three times its value beside it, then the score and
			// the rating counts from best to worst across one row.
			graphics.drawString("" + servedCount + "", centerX + 29, centerY - 39, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + (servedCount * 3) + "", centerX + 29, centerY - 20, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + score + "", centerX + 29, centerY + 1, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[3] + "", centerX - 53, centerY + 36, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[2] + "", centerX - 17, centerY + 36, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[1] + "", centerX + 16, centerY + 36, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + serviceCounts[0] + "", centerX + 43, centerY + 36, Graphics.TOP | Graphics.RIGHT);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(65, 70, 159);
            graphics.fillRect(centerX - 82, 155, 132, 16);
            if (stateTimer / 3 % 3 < 2) {
				graphics.setColor(0xffffff);
            } else {
				graphics.setColor(0xff8000);
            }
            graphics.drawString("press any key", centerX - 18, centerY + 52 + 12, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
	}
	
	public final void drawEndingScene(Graphics graphics) {
		String message = "You beat all your competitors and finally own Gastown.";
		graphics.drawImage(data.endingImage, centerX, 0, Graphics.TOP | Graphics.HCENTER);
        // dayPhase rises 2 per frame, so from 5 the message moves 20 px per frame.
        if (dayPhase >= 5) {
			graphics.setColor(255, 255, 255);
			 graphics.fillRect(0, 7, screenWidth, 18);
            graphics.setColor(0, 0, 0);
			// keyPressed sets dayPhase to 0 before the ending, so it takes even values and the
			// first drawn frame has 6, placing the message at centerX+78.
			graphics.drawString(message, centerX + 138 - (dayPhase * 10), 10, Graphics.TOP | Graphics.LEFT);
            if (stateTimer / 3 % 3 < 2) {
				graphics.setColor(0xff8000);
            } else {
				graphics.setColor(0xffffff);
            }
            graphics.drawString("press any key", centerX, screenHeight - 14, Graphics.BOTTOM | Graphics.HCENTER);
        }
		dayPhase = dayPhase + 2;
    }
	
	/**
	 * Rebuilds the whole game frame for screens drawn over play (pause menu, help from pause). It
	 * calls updateLanes, so lanes advance one step each time it runs, and it repeats the day-phase
	 * and sky logic of paint case 13.
	 */
	public final void drawGameSceneBackdrop(Graphics graphics) {
		graphics.setColor(174, 193, 205);
        graphics.setClip(0, 0, 148, 177);
		graphics.fillRect(0, 0, 148, 177);
		graphics.setClip(41, 47, 16, 124);
		graphics.drawImage(data.directImage, 41, 47, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(90, 47, 16, 124);
		graphics.drawImage(data.directImage, 90, 47, Graphics.TOP | Graphics.LEFT);
        drawRoadside(graphics);
        drawPumpStation(graphics);
		if(dayPhase == 0){
				graphics.setColor(0, 185, 245);
		} else if(dayPhase == 1){
			graphics.setColor(0, 55, 245);
		} else if(dayPhase == 2){
			graphics.setColor(200, 128, 0);
		} else if(dayPhase == 3){
			graphics.setColor(20,20,20);
		}
		graphics.setClip(0, 0, screenWidth, 40);
		graphics.fillRect(0, 0, screenWidth, 40);
		graphics.drawImage(data.backBgImages[1], centerX, 5, Graphics.TOP | Graphics.HCENTER);
		drawPumpSlotCursor(graphics,pumpColumn,pumpRow);
        updateLanes(graphics,subStage*3);
        drawHud(graphics);
        drawProgressBar(graphics);
    }
	
	/**
	 * pauseImage is drawn twice under different clips so each window shows a different part of the
	 * same image; alertBarImage likewise fills two windows on the right, one above and one below
	 * the HUD.
	 */
	public final void drawRoadside(Graphics graphics) {
		graphics.setColor(50, 70, 38);
		graphics.setClip(0, centerY+73, screenWidth, 31);
		graphics.fillRect(0, centerY+73, screenWidth, 31);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(0, centerY+82, screenWidth, centerY+82);
		graphics.setColor(0xFF8000);
		graphics.drawLine(0, centerY+90, screenWidth, centerY+90);
		graphics.setClip(38, centerY + 80, 100, 24);
		graphics.drawImage(data.backBgImages[0], centerX, centerY + 80, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(0, centerY + 84, 38, 17);
		graphics.drawImage(data.pauseImage, 0, centerY + 84, Graphics.TOP| Graphics.LEFT);
		graphics.setClip(centerX + 38, centerY + 84, 50, 17);
		graphics.drawImage(data.pauseImage, centerX, centerY + 84, Graphics.TOP| Graphics.LEFT);
		graphics.setClip(centerX+60,centerY-64,29,52);
		graphics.drawImage(data.alertBarImage, centerX+60, centerY-64, Graphics.TOP| Graphics.LEFT);
		graphics.setClip(centerX+60,centerY+54,29,19);
		graphics.drawImage(data.alertBarImage, centerX+60, centerY+54, Graphics.TOP| Graphics.LEFT);
	}
	
	public final void drawPumpStation(Graphics graphics) {
		// level%5 picks one of five floor tiles for the 3x3 grid of 32 px cells, spaced 49 px
		// across and 43 px down.
		int tile = level % 5;
		for(int column = 0;column<3;column++){
			for(int row = 0;row<3;row++){
				graphics.setClip(centerX - 80 + column * 49, (centerY - 51) + row * 43, 32, 32);
				graphics.drawImage(data.backImages[tile], centerX - 80 + column * 49, (centerY - 51) + row * 43, Graphics.TOP | Graphics.LEFT);
			}
		}
		// In stage 1 the rows not yet opened are covered: subStage 1 covers rows 1 and 2, subStage
		// 2 only row 2.
		if (gameMode == 0) {
            if (stage == 1 && subStage == 1) {
				for(int column = 0;column<3;column++){
					for(int row = 0;row<2;row++){
						graphics.setClip(centerX - 80 + column * 49, (centerY - 8) + row * 43, 32, 32);
						graphics.drawImage(data.dangerImage, centerX - 80 + column * 49, (centerY - 8) + row * 43, Graphics.TOP | Graphics.LEFT);

					}
				}
            } else if (stage == 1 && subStage == 2) {
				for(int column = 0;column<3;column++){
					graphics.setClip(centerX - 80 + column * 49, (centerY + 35), 32, 32);
					graphics.drawImage(data.dangerImage, centerX - 80 + column * 49, (centerY + 35), Graphics.TOP | Graphics.LEFT);
				}
            }
		}
		// Day clock: stateTimer 0-249 is phase 0, 250-499 phase 1, 500-749 phase 2, 750-999 phase
		// 3, and 1000 restarts it at 1. It is skipped during night so the flipped phase holds.
		if (nightTimer == 0) {
            if (stateTimer < 250) {
				dayPhase = 0;
            } else if (stateTimer >= 250 && stateTimer < 500) {
				dayPhase = 1;
            } else if (stateTimer >= 500 && stateTimer < 750) {
				dayPhase = 2;
            } else if (stateTimer >= 750 && stateTimer < 1000) {
				dayPhase = 3;
            } else if (stateTimer >= 1000) {
				stateTimer = 1;
            }
		}
		graphics.setClip(centerX + 60, (centerY - 53) + 6, 26, 29);
		// timeImage holds 26 px frames; shifting it 26*dayPhase to the left shows the clock face
		// for the current phase.
		graphics.drawImage(data.timeImage, centerX + 60 - 26 * dayPhase, (centerY - 53) + 6, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawPumpSlotCursor(Graphics graphics,int column,int row) {
		// Uses the pump grid geometry: columns 49 px apart from centerX-80, rows 43 px apart from
		// centerY-51.
		graphics.setClip(centerX - 80 + column * 49, (centerY - 51) + row * 43, 32, 32);
		graphics.drawImage(data.handImage, centerX - 80 + column * 49, (centerY - 51) + row * 43, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawPumpCustomer(Graphics graphics, int slot, int grade) {
		// Slots 0-2 are row 0, 3-5 row 1 and 6-8 row 2, the same as slot/3; the other slot helpers
		// below repeat this mapping.
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		// This call also adds fuel to the lane, and its result tells whether the tank was already
		// full on entry.
		boolean over = advanceLaneProgress(slot, grade, level, turboTimer);
		//oiler
		graphics.setClip(centerX - 60 + column * 49, (centerY - 47) + row * 43, 10, 26);
		graphics.drawImage(data.oilerImage, centerX - 60 + column * 49, (centerY - 47) + row * 43, Graphics.TOP | Graphics.LEFT);
		//white bar
		graphics.setColor(239, 252, 150);
		// The pale bar shrinks one pixel per 20 units of fuel, e.g. 180 units leaves 11 px of its
		// 20.
		graphics.setClip(centerX - 56 + column * 49, (centerY - 42) + row * 43, 5, 20 - laneProgress[slot] / 20);
		graphics.fillRect(centerX - 56 + column * 49, (centerY - 42) + row * 43, 5, 20 - laneProgress[slot] / 20);
		//pipeline
		graphics.setClip(centerX - 60 + column * 49, (centerY - 32) - 4 * grade + row * 43, 10, 7);
		// Once the tank is full the pipeline blinks between its two frames on the 3-frame rule.
		if(!over){
			graphics.drawImage(data.oilBarImages[0], centerX - 60 + column * 49, (centerY - 32 ) - 4 * grade + row * 43, Graphics.TOP | Graphics.LEFT);
		} else if(over){
			// While the day clock waits, nightTimer drives the blink instead.
			if(nightTimer == 0){
				if (stateTimer / 3 % 3 < 2) {
					graphics.drawImage(data.oilBarImages[0], centerX - 60 + column * 49, (centerY - 32) - 4 * grade + row * 43, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(data.oilBarImages[1], centerX - 60 + column * 49, (centerY - 32) - 4 * grade + row * 43, Graphics.TOP | Graphics.LEFT);
				}
            } else if(nightTimer > 0){
				if (nightTimer / 3 % 3 < 2) {
					graphics.drawImage(data.oilBarImages[0], centerX - 60 + column * 49, (centerY - 32) - 4 * grade + row * 43, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(data.oilBarImages[1], centerX - 60 + column * 49, (centerY - 32) - 4 * grade + row * 43, Graphics.TOP | Graphics.LEFT);
				}
            }
		}
	}
	
	public final void drawPumpGauge(Graphics graphics, int slot) {
		int column = slot % 3;
		int row = 0;
		if (slot < 3 || slot > 5) {
			if (slot >= 6 && slot <= 8) {
				row = 2;
			} else {
				row = 0;
			}
		} else {
			row = 1;
		}
		graphics.setClip(centerX - 59 + column * 49, (centerY - 48) + row * 43, 10, 29);
		graphics.drawImage(data.mineGaugeImage, centerX - 59 + column * 49, (centerY - 48) + row * 43, Graphics.TOP | Graphics.LEFT);
		int waitLevel = 0;
		// speedBands[getSpeedBand()] shortens the wait as level rises, from 95 frames below level
		// 5 to 40 from level 70. Example with delay 40 at band 95: waiting level 2 from frame 59,
		// level 3 from frame 71.
		int speedBands[] = {95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40};
		// Waiting level 2 starts past delay + band/5 and level 3 past band/3. At level 3 the
		// clip height is negative and nothing is drawn.
		if (laneTimers[slot] >= laneDelays[slot] + speedBands[getSpeedBand()] / 5) {
			waitLevel = 2;
		}
		if (laneTimers[slot] >= laneDelays[slot] + speedBands[getSpeedBand()] / 3) {
			waitLevel = 3;
		}
		graphics.setClip(centerX - 58 + column * 49, (centerY - 48) + row * 43, 10, 28 - waitLevel * 10);
		graphics.drawImage(data.timeWhiteImage, centerX - 58 + column * 49, (centerY - 38) + row * 43, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(data.timeWhiteImage, centerX - 58 + column * 49, (centerY - 46) + row * 43, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawHud(Graphics graphics) {
        if (gameMode == 0) {
			graphics.setClip(centerX + 60, centerY - 15 + 3, 28, 66);
			graphics.drawImage(data.tierImage, centerX + 60, centerY - 15 + 3, Graphics.TOP | Graphics.LEFT);
        } else if (gameMode == 1) {
			graphics.setClip(centerX + 60, centerY - 15 + 3, 28, 66);
            graphics.drawImage(data.scoreBar1Image, centerX + 60, centerY - 15 + 3, Graphics.TOP | Graphics.LEFT);
        }
		graphics.setClip(centerX + 61, centerY + 54 + 13, 28, 11);
		// Up to five life icons, 5 px apart, inside a 28 px wide clip.
		if((lives > 0) && (lives <= 5)){
			for (int i = 1; i <= lives; i++) {
            graphics.drawImage(data.changeImage, centerX + 56 + 5 * i, centerY + 54 + 13, Graphics.TOP | Graphics.LEFT);
			}
		}
        // Seven top ratings in a row, counted in updateLanes state 39, add a life up to five and
        // restart the streak.
        if (topRatingStreak == 7) {
            if (lives < 5) {
				lives++;
            }
			topRatingStreak = 0;
        }
        if (gameMode == 0) {
			// The stage-mode score is shown as two four-digit rows, score/10000 above and
			// score%10000 below; a place is blanked (-1) when the number has no digit there, e.g.
			// 123456 shows 12 above and 3456 below.
			int lower = score % 10000;
			int upper = score / 10000;
            int lowerDigits[] = new int[4];
            int upperDigits[] = new int[4];

            // numImage is a strip of digit frames 6 px apart; drawing it 6*d px further left
            // inside a 5 px clip shows frame d. Here the frame index is the stage number.
            for (int i = 1; i < 6; i++) {
                if (stage == i) {
					graphics.setClip(centerX + 71, centerY - 5 + 1, 5, 10);
					graphics.drawImage(data.numImage, centerX + 71 - i * 6, centerY - 5 + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (upper / 1000 > 0) {
				upperDigits[0] = upper / 1000 % 10;
            } else {
				upperDigits[0] = -1;
            }
            if (upper / 100 > 0) {
				upperDigits[1] = upper / 100 % 10;
            } else {
				upperDigits[1] = -1;
            }
            if (upper / 10 > 0) {
				upperDigits[2] = upper / 10 % 10;
            } else {
				upperDigits[2] = -1;
            }
            if (upper >= 0) {
				upperDigits[3] = upper % 10;
            } else {
				upperDigits[3] = -1;
            }
            for (int j = 0; j < 4; j++) {
                if (upperDigits[j] > -1) {
					graphics.setClip(centerX + 62 + j * 4, centerY + 12 + 2, 5, 7);
					graphics.drawImage(data.numImage, centerX + 62 + j * 4 - upperDigits[j] * 6, centerY + 12 + 2, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (lower / 1000 > 0) {
				lowerDigits[0] = lower / 1000 % 10;
            } else {
				lowerDigits[0] = -1;
            }
            if (lower / 100 > 0) {
				lowerDigits[1] = lower / 100 % 10;
            } else {
				lowerDigits[1] = -1;
            }
            if (lower / 10 > 0) {
				lowerDigits[2] = lower / 10 % 10;
            } else {
				lowerDigits[2] = -1;
            }
            if (lower >= 0) {
				lowerDigits[3] = lower % 10;
            } else {
				lowerDigits[3] = -1;
            }
            for (int k = 0; k < 4; k++) {
                if (lowerDigits[k] > -1) {
					graphics.setClip(centerX + 62 + k * 4, (centerY + 21) + 3, 5, 7);
					graphics.drawImage(data.numImage, centerX + 62 + k * 4 - lowerDigits[k] * 6, centerY + 21 + 3, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (gameMode == 1) { //Entrepreneur score board
            // The entrepreneur rules run every frame from the HUD: spawn delay and stage first,
            // then the level check whose reward sets the target row below.
            updateStageRules();
            int levelReward = updateLevelProgress();
			// Level digits: the ones place always, tens from level 10, hundreds from level 100.
			int hundreds = level / 100 % 10;
            int tens = level / 10 % 10;
            int ones = level % 10;
            int lowerDigits[] = new int[4];
            int upperDigits[] = new int[4];
            int targetDigits[] = new int[4];
			int lower = score % 10000;
			int upper = score / 10000;
            graphics.setClip(centerX + 75, centerY - 3 + 1, 5, 10);
            for (int j = 0; j < 10; j++) {
                if (ones == j) {
					graphics.drawImage(data.numImage, centerX + 75 - j * 6, centerY - 3 + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (level >= 10) {
				graphics.setClip(centerX + 70, centerY - 3 + 1, 5, 10);
                for (int j = 0; j < 10; j++) {
                    if (tens == j) {
						graphics.drawImage(data.numImage, centerX + 70 - j * 6, centerY - 3 + 1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            if (level >= 100) {
				graphics.setClip(centerX + 65, centerY - 3 + 1, 5, 10);
                for (int j = 0; j < 10; j++) {
                    if (hundreds == j) {
						graphics.drawImage(data.numImage, centerX + 65 - j * 6, centerY - 3 + 1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            if (score <= 99999999) {
                if (upper / 1000 > 0) {
					upperDigits[0] = upper / 1000 % 10;
                } else {
					upperDigits[0] = -1;
                }
                if (upper / 100 > 0) {
					upperDigits[1] = upper / 100 % 10;
                } else {
					upperDigits[1] = -1;
                }
                if (upper / 10 > 0) {
					upperDigits[2] = upper / 10 % 10;
                } else {
					upperDigits[2] = -1;
                }
                if (upper >= 0) {
					upperDigits[3] = upper % 10;
                } else {
					upperDigits[3] = -1;
                }
                for (int j = 0; j < 4; j++) {
                    if (upperDigits[j] > -1) {
						graphics.setClip(centerX + 63 + j * 4, centerY + 11 + 3, 5, 7);
                        graphics.drawImage(data.numImage, centerX + 63 + j * 4 - upperDigits[j] * 6, centerY + 11 + 3, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (lower / 1000 > 0) {
					lowerDigits[0] = lower / 1000 % 10;
                } else {
					lowerDigits[0] = -1;
                }
                if (lower / 100 > 0) {
					lowerDigits[1] = lower / 100 % 10;
                } else {
					lowerDigits[1] = -1;
                }
                if (lower / 10 > 0) {
					lowerDigits[2] = lower / 10 % 10;
                } else {
					lowerDigits[2] = -1;
                }
                if (lower >= 0) {
					lowerDigits[3] = lower % 10;
                } else {
					lowerDigits[3] = -1;
                }
                for (int k = 0; k < 4; k++) {
                    if (lowerDigits[k] > -1) {
						graphics.setClip(centerX + 63 + k * 4, (centerY + 20) + 4, 5, 7);
                        graphics.drawImage(data.numImage, centerX + 63 + k * 4 - lowerDigits[k] * 6, centerY + 20 + 4, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else if (score > 99999999) {
                for (int k = 0; k < 4; k++) {
					graphics.setClip(centerX + 73 - k * 4, centerY + 11 + 3, 5, 7);
                    graphics.drawImage(data.numImage, centerX + 19 - k * 4, centerY + 11 + 3, Graphics.TOP | Graphics.LEFT);
                }
                for (int k = 0; k < 4; k++) {
					graphics.setClip(centerX + 73 - k * 4, centerY + 20 + 4, 5, 7);
                    graphics.drawImage(data.numImage, centerX + 19 - k * 4, centerY + 20 + 4, Graphics.TOP | Graphics.LEFT);
                }
            }
            // The third row is the next level-up target in units of 10000, (bestScore +
            // levelReward)/10000; e.g. 20000 plus a 50000 reward shows 7.
            if (bestScore + levelReward <= 99999999) {
                int target;
                if ((target = (bestScore + levelReward) / 10000) <= 9999) {
                    if (target / 1000 > 0) {
						targetDigits[0] = target / 1000 % 10;
                    } else {
						targetDigits[0] = -1;
                    }
                    if (target / 100 > 0) {
						targetDigits[1] = target / 100 % 10;
                    } else {
						targetDigits[1] = -1;
                    }
                    if (target / 10 > 0) {
						targetDigits[2] = target / 10 % 10;
                    } else {
						targetDigits[2] = -1;
                    }
                    if (target >= 0) {
						targetDigits[3] = target % 10;
                    } else {
						targetDigits[3] = -1;
                    }
                    for (int n = 0; n < 4; n++) {
                        if (targetDigits[n] > -1) {
							graphics.setClip(centerX + 62 + n * 4, centerY + 38 + 4, 5, 7);
                            graphics.drawImage(data.numImage, centerX + 62 + n * 4 - targetDigits[n] * 6, centerY + 38 + 4, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            } else if (bestScore + levelReward > 99999999) {
                for (int k = 0; k < 4; k++) {
					graphics.setClip(centerX + 73 - k * 4, centerY + 38 + 4, 5, 7);
                    graphics.drawImage(data.numImage, centerX + 19 - k * 4, centerY + 38 + 4, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
	
	/**
	 * Stage mode blue bar: blueBar = 24 - gaugeValue/40 of 117 px. The bar is full at gaugeValue
	 * -3720 or below and empty at 960 or above. Entrepreneur bar: blueBar = 40 - gaugeValue/40,
	 * empty at 1600; reaching 117 resets gaugeValue to -2000, which is 90 px.
	 */
	public final void drawProgressBar(Graphics graphics) {
        int blueBar = 0;
        if (gameMode == 0) {
			graphics.setClip(centerX - 84, (centerY - 78), 140, 9);
			graphics.drawImage(data.stateBarImage, centerX - 84, (centerY - 78), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 255);
			graphics.setClip(centerX - 63, (centerY - 78) + 3, 117, 4);
            blueBar = 24 - gaugeValue / 40;
			graphics.fillRect(centerX - 63, (centerY - 78) + 3, blueBar, 4);
            // In stage 1 a full bar opens the next pump row and restarts the gauge at 0, which is
            // 24 px; the third full bar clears the mission.
            if (stage == 1) {
                if (blueBar <= 0) {
					stateTimer = 0;
                    soundIndex = 0;
					screenState = 15; //gameover
                } else if (subStage == 1 && blueBar >= 117) {
                    newPumpsTimer = 1;
					gaugeValue = -2200;
					gaugeValue = 0;
                    subStage = 2;
					activateLanes(subStage);
                } else if (subStage == 2 && blueBar >= 117) {
                    newPumpsTimer = 1;
					gaugeValue = -2200;
					gaugeValue = 0;
                    subStage = 3;
					activateLanes(subStage);
                } else if (subStage == 3 && blueBar >= 117) {
					stateTimer = 0;
					if (sprites.record[8] > 0) {
						soundIndex = 0;
						stopAllSounds();
					}
					screenState = 16;
                }
            } else if (stage >= 2) {
				graphics.setClip(centerX - 84, (centerY - 69), 140, 9);
				graphics.drawImage(data.enemyGaugeImage, centerX - 84, (centerY - 69), Graphics.TOP | Graphics.LEFT);
                // Competitor red bar: each frame a roll of 0-5 subtracts 4 (roll 1) or adds 7 or 8
                // (rolls 2, 3). redBar = 22 + 5*stage + gaugeAccumulator/20, so stage 2 starts at
                // 32 px and passes 117 at gaugeAccumulator 1720.
                int competitorRoll = randomCustomerType(0);
                switch (competitorRoll) {
                    case 1:
						gaugeAccumulator -= 3 + competitorRoll;
                        break;
                    case 2:
						gaugeAccumulator += 5 + competitorRoll;
                        break;
                    case 3:
						gaugeAccumulator += 5 + competitorRoll;
                        break;
                    default:
                        break;
                }
                // While a lane is tallying a poor result each frame adds 40, which is 2 px of red
                // bar.
                if (poorService) {
					gaugeAccumulator += 40;
                }
                graphics.setColor(255, 0, 0);
				graphics.setClip(centerX - 63, centerY - 66, 117, 4);
                int redBar = 22 + stage * 5 + gaugeAccumulator / 20;
				graphics.fillRect(centerX - 63, centerY - 66, redBar, 4);
                // Losing is tested first, so a frame where both bars cross counts as game over.
                // Clearing stage 5 goes to the same clear screen without stopping the sounds.
                if (redBar > 117 || blueBar <= 0) {
					stateTimer = 0;
                    soundIndex = 0;
                    screenState = 15; //gameover
                } else if (stage < 5 && blueBar >= 117) {
					stateTimer = 0;
					if (sprites.record[8] > 0) {
						soundIndex = 0;
						stopAllSounds();
					}
					screenState = 16;
                } else if (stage == 5 && blueBar >= 117) {
					stateTimer = 0;
                    soundIndex = 0;
					screenState = 16;
                }
            }
        } else if (gameMode == 1) {
			graphics.setClip(centerX - 84, centerY - 74, 140, 9);
			graphics.drawImage(data.stateBarImage, centerX - 84, centerY - 74, Graphics.TOP | Graphics.LEFT);
            // flashActive, set while a lane is in state 43, alternates the bar between red and
            // blue each frame.
            if (flashActive) {
                if (stateTimer % 2 == 0) {
                    graphics.setColor(255, 0, 0);
                } else {
                    graphics.setColor(0, 0, 255);
                }
            } else {
                graphics.setColor(0, 0, 255);
            }
			graphics.setClip(centerX - 63, centerY - 72, 117, 5);
            blueBar = 40 - gaugeValue / 40;
			graphics.fillRect(centerX - 63, centerY - 72, blueBar, 5);
            // An empty bar ends the entrepreneur run at its results screen; this mode has no
            // mission clear.
            if (blueBar <= 0) {
				stateTimer = 0;
				if (sprites.record[8] > 0) {
					soundIndex = 0;
					stopAllSounds();
				}
				screenState = 23; //entrepreneur results
            } else if (blueBar >= 117) {
				gaugeValue = -2000;
            }
        }
	}
	
	public final void drawCarAtSlot(Graphics graphics, int slot, int carType) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + column * 49, (centerY - 45) + row * 43, 30, 30);
		// item1Image is shifted by laneTimers, which counts up in state 37 and down to -3 in state
		// 38, so it slides one pixel per frame.
		graphics.drawImage(data.item1Image, (centerX - 66) + column * 49 - laneTimers[slot], (centerY - 40) + row * 43, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(centerX - 78 + column * 49, (centerY - 47) + row * 43, 30, 30);
		graphics.drawImage(data.carSideImages[carType], centerX - 78 + column * 49, (centerY - 47) + row * 43, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawRatingSlot(Graphics graphics, int slot, int result, int combo) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		// In state 38 laneTimers runs -1 to -3, so the rating icon rises 1 px per frame. A top
		// rating also shows the combo: hundreds only from 100, tens always, e.g. 7 reads 07.
		graphics.setClip(centerX - 77 + column * 49, (centerY - 38) + row * 43 + laneTimers[slot], 26, 18);
		graphics.drawImage(data.coolImages[result], centerX - 77 + column * 49, (centerY - 38) + row * 43 + laneTimers[slot], Graphics.TOP | Graphics.LEFT);
		if(result == 3){
			int digits[] = new int[3];
			if(combo / 100 > 0){
				digits[0] = combo / 100 % 10;
			} else{
				digits[0] = -1;
			}
			if(combo / 10 > 0){
				digits[1] = combo / 10 % 10;
			} else{
				digits[1] = 0;
			}
			if(combo >= 0){
				digits[2] = combo % 10;
			} else{
				digits[2] = -1;
			}
			for(int f = 0; f < 3; ++f){
				if(digits[f] > -1){
					graphics.setClip(centerX - 73 + column * 49 + f * 4, (centerY - 45) + row * 43 + laneTimers[slot], 6, 7);
					graphics.drawImage(data.numImage, (centerX - 73 + column * 49 + f * 4) - digits[f] * 6, (centerY - 45) + row * 43 + laneTimers[slot], Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
	
	public final void drawEventSlot(Graphics graphics, int kind, int slot) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + column * 49, (centerY - 49) + row * 43, 28, 28);
		// eventImages is indexed by the lane subtype and shows the request in states 34 and 40.
		graphics.drawImage(data.eventImages[kind], centerX - 78 + column * 49, (centerY - 49) + row * 43, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawEffectSlot(Graphics graphics, int kind, int slot) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + column * 49, (centerY - 49) + row * 43, 28, 28);
		// Only subtypes 4 and 5 have an image here; any other kind sets the clip and draws
		// nothing.
		if(kind == 4){
			graphics.drawImage(data.carWashImage, centerX - 78 + column * 49, (centerY - 49) + row * 43, Graphics.TOP | Graphics.LEFT);
		} else if(kind == 5){
			graphics.drawImage(data.expansionImage, centerX - 78 + column * 49, (centerY - 49) + row * 43, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void drawSmokeSlot(Graphics graphics, int slot, int shift) {
        int column = slot % 3;
        int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		// shift is 3 or -3, so the smoke sits 3 px left or right of its base and alternates
		// between car-wash presses.
		graphics.setClip(centerX - 73 + column * 49 - shift, (centerY - 46) + row * 43, 17, 16);
		graphics.drawImage(data.scoreBarImage, centerX - 73 + column * 49 - shift, (centerY - 46) + row * 43, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawCustomerSlot(Graphics graphics, int result, int slot) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + 49 * column, (centerY - 49) + 43 * row, 28, 28);
		// result picks the outcome image; state 39 maps -1 (a car that left unserved) to 0 before
		// calling.
		graphics.drawImage(data.customerImages[result], centerX - 78 + 49 * column, (centerY - 49) + 43 * row, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Each row of lanes has its own clip, and laneOffsets raises the car into view.
	 */
	public final void drawLaneCar(Graphics graphics, int lane, int carType) {
		graphics.setClip(centerX - 78, centerY - 50, 130, 30);
		// laneOffsets runs from -12, which leaves the car's top 2 px inside the row clip, to 12,
		// parked; values above 12 occur while a car backs out.
		if(lane == 0){
			graphics.drawImage(data.carImages[carType], centerX - 78, centerY - 34 - laneOffsets[0], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 1){
			graphics.drawImage(data.carImages[carType], centerX - 29, centerY - 34 - laneOffsets[1], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 2){
			graphics.drawImage(data.carImages[carType], centerX + 20, centerY - 34 - laneOffsets[2], Graphics.TOP | Graphics.LEFT);
		}
		graphics.setClip(centerX - 78, centerY - 7, 130, 30);
		if(lane == 3){
			graphics.drawImage(data.carImages[carType], centerX - 78, centerY + 9 - laneOffsets[3], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 4){
			graphics.drawImage(data.carImages[carType], centerX - 29, centerY + 9 - laneOffsets[4], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 5){
			graphics.drawImage(data.carImages[carType], centerX + 20, centerY + 9 - laneOffsets[5], Graphics.TOP | Graphics.LEFT);
		}
		graphics.setClip(centerX - 78, centerY + 36, 130, 30);
		if(lane == 6){
			graphics.drawImage(data.carImages[carType], centerX - 78, centerY + 52 - laneOffsets[6], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 7){
			graphics.drawImage(data.carImages[carType], centerX - 29, centerY + 52 - laneOffsets[7], Graphics.TOP | Graphics.LEFT);
		} else if(lane == 8){
			graphics.drawImage(data.carImages[carType], centerX + 20, centerY + 52 - laneOffsets[8], Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void drawServiceIcon(Graphics graphics, int slot) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + 49 * column, (centerY - 49) + 43 * row, 28, 28);
		graphics.drawImage(data.serviceImage, centerX - 78 + 49 * column, (centerY - 49) + 43 * row, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawDrinkSlot(Graphics graphics, int slot) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + 49 * column, (centerY - 49) + 43 * row, 28, 28);
		// Drawn on alternate frames for a lane in state 43.
		graphics.drawImage(data.fireImage, centerX - 78 + 49 * column, (centerY - 49) + 43 * row, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawReceiptSlot(Graphics graphics, int slot, int key, int carType) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + column * 49, (centerY - 46) + row * 43, 15, 26);
		graphics.drawImage(data.carSideImages[carType], centerX - 78 + column * 49, (centerY - 46) + row * 43, Graphics.TOP | Graphics.LEFT);
		for(int i = 0; i < 3; i++){
			if(i == key){
				graphics.setClip(centerX - 67 + 49 * column - laneTimers[slot], (centerY - 45) + 43 * row, 11, 12);
				// key is the item key stored by keyPressed (0 for #, 1 for *, 2 for 0) and picks
				// an 11 px frame of phoneImage, which slides with laneTimers.
				graphics.drawImage(data.phoneImage, (centerX - 67 + 49 * column) - key * 11 - laneTimers[slot], (centerY - 45) + 43 * row, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public final void drawMoneySlot(Graphics graphics, int slot, int image) {
		int column = slot % 3;
		int row = 0;
		if((slot < 3) || (slot > 5)){
			if((slot >= 6) && (slot <= 8)){
				row = 2;
			} else{
				row = 0;
			}
		} else{
			row = 1;
		}
		graphics.setClip(centerX - 78 + 49 * column, (centerY - 49) + 43 * row, 28, 28);
		// moneyImages is indexed by the lane grade 0-3.
		graphics.drawImage(data.moneyImages[image], centerX - 78 + 49 * column, (centerY - 49) + 43 * row, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawTurboAlert(Graphics graphics) {
		graphics.setClip(centerX + 63, centerY - 46, 19, 27);
		// Before frame 150 the icon jumps between two positions every frame; from 150 to 200 it
		// switches to the slower 3-frame blink as turbo nears its end. The title rises 4 px per
		// frame during frames 1 to 4.
		if(turboTimer > 0 && turboTimer < 150){
			if(turboTimer % 2 == 0){
				graphics.drawImage(data.turboImage, centerX + 63, centerY - 45, Graphics.TOP | Graphics.LEFT);
			} else{
				graphics.drawImage(data.turboImage, centerX + 45, centerY - 46, Graphics.TOP | Graphics.LEFT);
			}
		} else if(turboTimer >= 150){
			if (turboTimer / 3 % 3 < 2) {
				graphics.drawImage(data.turboImage, centerX + 63, centerY - 45, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(data.turboImage, centerX + 45, centerY - 46, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setClip(centerX - 50, centerY + 5 - turboTimer * 4, 76, 17);
		if(turboTimer < 5){
			graphics.drawImage(data.turboTitleImage, centerX - 50, centerY + 5 - turboTimer * 4, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void drawNightAlert(Graphics graphics) {
		graphics.setClip(centerX + 66, centerY - 59, 13, 13);
		// The clock icon is steady until frame 199, blinks slowly to 259 and flickers every other
		// frame to 299, as the night ends at 300.
		if(nightTimer < 200){
			graphics.drawImage(data.clockImage, centerX + 66, centerY - 59, Graphics.TOP | Graphics.LEFT);
		} else if((nightTimer >= 200) && (nightTimer < 260)){
			if(nightTimer / 3 % 3 < 2){
            graphics.drawImage(data.clockImage, centerX + 66, centerY - 59, Graphics.TOP | Graphics.LEFT);
			}
		} else if((nightTimer >= 260) && (nightTimer < 300)){
			if(nightTimer % 2 == 0){
				graphics.drawImage(data.clockImage, centerX + 66, centerY - 59, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setClip(centerX - 45, centerY + 5 - nightTimer * 4, 62, 16);
        if (nightTimer < 5) {
			graphics.drawImage(data.weatherImage, centerX - 45, centerY + 5 - nightTimer * 4, Graphics.TOP | Graphics.LEFT);
        }
    }
    //Lane State
	public final void activateLanes(int newSubStage) {
		// Puts one pump row into state 30 so it spawns on the next update: subStage 1 row 0, 2 row
		// 1, 3 row 2. Rows opened earlier keep running.
		if(newSubStage == 1){
			for(int lane = 0; lane < 3; lane++){
				laneStates[lane] = 30;
			}
		}
		if(newSubStage == 2){
			for(int lane = 3; lane < 6; lane++){
				laneStates[lane] = 30;
			}
		}
		if(newSubStage == 3){
			for(int lane = 6; lane < 9; lane++){
				laneStates[lane] = 30;
			}
		}
	}
	
	public final void resetLanes(int count) {
		// Only lanes below count are respawned; higher lanes keep their state until a larger count
		// reaches them. The day clock, streaks and every timed effect are also cleared so a retry
		// or new mission starts without leftovers.
		for(int lane = 0; lane < count; lane++){
			laneStates[lane] = 30;
		}
		dayPhase = 0;
		stateTimer = 0;
		topRatingStreak = 0;
		comboCount = 0;
		bonusTimer = 0;
		turboActive = false;
		nightActive = false;
		levelUpReady = false;
		flashActive = false;
		poorService = false;
		resumeFlag = false;
		bonusActive = false;
		turboTimer = 0;
		tireTimer = 0;
		nightTimer = 0;
		newPumpsTimer = 0;
	}
	
	public final void updateLanes(Graphics graphics, int count) {
		int shownResult = 0;
		// The same band table as drawPumpGauge; getSpeedBand picks the entry from level.
		int speedBands[] = {95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40};
		// Rows are the grade (laneGrades 0-3) and columns the rating (laneResults 0-3); rating 0
		// pays 0. The laneResults < 4 test before use keeps the column in range.
		int serviceTable[][] = {
		{0, 255, 935, 1753},
		{0, 635, 1648, 2675},
		{0, 955, 2421, 3529},
		{0, 1050, 3164, 4667}};
		// laneTargets[i] == i means the pump's number key was pressed since the lane last reset it
		// to 10; 11 marks a car-wash press already counted.
		for(int i = 0; i < count; i++){
			int state = laneStates[i];
			
			// Spawn: laneDelays is the arrival delay, 15 to spawnLimit+14 frames. laneGrades
			// is the grade 0-3, which picks the tank limit and the serviceTable row. laneTypes is
			// 0-6.
			if(state == 30){
				// e.g. spawnLimit 70 gives delays of 15 to 84 frames. typeRoll is 0-29: 7 makes a
				// type-7 car outside stage 1, and 9 makes a type-9 lane in entrepreneur mode from
				// level 25, which goes to state 43 instead of arriving.
				laneDelays[i] = randomRange(0, 6);
				laneGrades[i] = randomRange(1, 4);
				laneTypes[i] = randomRange(2, 7);
				int typeRoll = randomValue(1);
				if((typeRoll == 7) && (stage != 1)) {
					laneTypes[i] = 7;
				} else if((typeRoll == 7) && (stage == 1)) {
					laneTypes[i] = randomRange(2, 7);
				}
				if((gameMode == 1 && typeRoll == 9) && (level >= 25)){
					laneTypes[i] = 9;
				}
				// Subtypes: 0-2 ask for an item key, 3 waits for the green key, 4 asks for a car
				// wash, 5 for a tire rotation, 6 and above for nothing. Stage 1 forces 6; below, 3
				// becomes 6 in stage mode and 1 below level 10, 4 needs stage 3, 5 needs stage 4,
				// and entrepreneur mode turns 4 and 5 into 6.
				if (stage == 1) { 
					laneSubtypes[i] = 6;
				} else if (stage > 1) {
					laneSubtypes[i] = randomCustomerType(1);
				}
				if((gameMode == 0 && laneSubtypes[i] == 3)){
					laneSubtypes[i] = 6;
				}
				if((level < 10 && laneSubtypes[i] == 3)){
					laneSubtypes[i] = 1;
				}
				if((stage < 3 && laneSubtypes[i] == 4)){
					laneSubtypes[i] = 6;
				}
				if((stage < 4 && laneSubtypes[i] == 5)){
					laneSubtypes[i] = 6;
				}
				if((gameMode == 1 && laneSubtypes[i] == 5)){
					laneSubtypes[i] = 6;
				} else if((gameMode == 1 && laneSubtypes[i] == 4)){
					laneSubtypes[i] = 6;
				}
				// A car wash needs 2 to 11 presses.
				if((stage > 2 && laneSubtypes[i] == 4)) {
					laneRepeats[i] = randomValue(0);
				}
				laneTimers[i] = 0;
				laneOffsets[i] = -12;
				laneProgress[i] = 0;
				laneResults[i] = 0;
				laneHits[i] = 0;
				if(laneTypes[i] < 9){
					laneStates[i] = 31;
				} else if(laneTypes[i] == 9){
					laneStates[i] = 43;
				}
			
			} else if(state == 31){
				// laneTimers counts from spawn. The car stays hidden until it passes
				// laneDelays, then slides in: 12 px per frame for types below 7 (-12, 0, 12),
				// 6 px for types 7 and above.
				laneTimers[i]++;
				if(laneTimers[i] > laneDelays[i]){
					drawLaneCar(graphics, i, laneTypes[i]);
					if(laneTypes[i] < 7 && laneOffsets[i] == 12){
						drawPumpGauge(graphics, i);
					}
					// Cars of type 0-2 play the car clip on their first visible frame.
					if((laneTimers[i] == laneDelays[i] + 1 && sprites.record[8] > 0)&&(laneTypes[i] < 3)){
						stopAllSounds();
						carSound.play(1);
					}
				}
				// laneTargets stays 10 while the car slides in, so a key pressed before it parks
				// does not count.
				if (laneOffsets[i] < 12) {
					laneTargets[i] = 10;
				}
				if (laneOffsets[i] == 12) {
					laneOffsets[i] = 12;
					if (laneTypes[i] < 7) {
						// An unserved car leaves once waiting passes the delay plus band/3. With
						// delay 40 and band 95 it leaves at frame 72 with result -1, scored
						// like result 0.
						if (laneTimers[i] > laneDelays[i] + (speedBands[getSpeedBand()] /  3 ) && laneTargets[i] != i) {
							laneTimers[i] = 0;
							laneResults[i] = -1;
							comboCount = 0;
							laneStates[i] = 39;
						} else if (laneOffsets[i] == 12 && laneTargets[i] == i) {
							if(sprites.record[8] > 0){
								stopAllSounds();
								pumpSound.play(1);
							}
							laneTimers[i] = 0;
							laneStates[i] = 42;
						}
					} else if (laneTypes[i] >= 7) {
						if (laneTimers[i] > laneDelays[i] + 30 && laneTargets[i] != i) {
							laneOffsets[i] = laneOffsets[i] + 3;
						} else if (laneTargets[i] == i) {
							comboCount = 0;
							laneTimers[i] = 0;
							laneResults[i] = laneTypes[i];
							laneStates[i] = 39;
						}
					}
				}
				// Until the delay passes the car neither moves nor shows.
				if(laneTimers[i] <= laneDelays[i]){
					continue;
				}
				if(laneOffsets[i] != 12 && laneTypes[i] < 7){
					laneOffsets[i] = laneOffsets[i] + 12;
				} else if(laneOffsets[i] != 12 && laneTypes[i] >= 7){
					laneOffsets[i] = laneOffsets[i] + 6;
					// A type-7+ car backing out respawns once past 30, with no tally.
					if(laneOffsets[i] > 30){
						laneStates[i] = 30;
					}
				}
			} else if(state == 32){
				// drawPumpCustomer and the two calls below each add fuel; tankFull is true once
				// laneProgress has reached the grade limit, and laneTimers then counts frames
				// since full.
				drawPumpCustomer(graphics, i, laneGrades[i]);
				drawLaneCar(graphics, i, laneTypes[i]);
				advanceLaneProgress(i, laneGrades[i], level, turboTimer);
				boolean tankFull = advanceLaneProgress(i, laneGrades[i], level, turboTimer);
				if(tankFull){
					laneTimers[i]++;
				}
				// Stopping a full tank rates the timing against the band, e.g. band 95: within 19
				// frames gives 3, within 31 frames 2, later 1.
				if((tankFull)&&(laneTargets[i] == i)){
					if(sprites.record[8] > 0){
						stopAllSounds();
						pumpSound.play(1);
					}
					if (laneTimers[i] <= (speedBands[getSpeedBand()] / 5)) {
						laneResults[i] = 3;
					} else if (laneTimers[i] > (speedBands[getSpeedBand()] / 5) && laneTimers[i] <= (speedBands[getSpeedBand()] / 3)) {
						laneResults[i] = 2;
					} else if (laneTimers[i] > (speedBands[getSpeedBand()] / 3)) {
						laneResults[i] = 1;
					}
					laneTimers[i] = 0;
					laneStates[i] = 38;
				} else if (tankFull && (laneTimers[i] >= speedBands[getSpeedBand()] / 8) && (laneTargets[i] != i)) {
					if (laneTimers[i] % 2 == 0) {
						laneOffsets[i] = 10;
					} else {
						laneOffsets[i] = 12;
					}
					if (laneTimers[i] > (speedBands[getSpeedBand()] / 8) + 20) {
						laneResults[i] = 0;
						comboCount = 0;
						laneTimers[i] = 0;
						laneStates[i] = 39;
					}
				} else if ((!tankFull) && (laneTargets[i] == i)) {
						if(sprites.record[8] > 0){
							stopAllSounds();
							pumpSound.play(1);
						}
						laneTimers[i] = 0;
						laneResults[i] = 0;
						laneStates[i] = 38;
				}
			} else if(state == 33){
				// Drive-out: three frames at 6 px per frame, or 3 px for type 7 and above, then
				// the lane respawns.
				drawLaneCar(graphics, i, laneTypes[i]);
				laneTimers[i]++;
				if(laneTimers[i] < 4){
					if(laneTypes[i] >= 7){
						laneOffsets[i] = laneOffsets[i] + 3;
					} else{
						laneOffsets[i] = laneOffsets[i] + 6;
					}
				} else if(laneTimers[i] >= 4){
					laneStates[i] = 30;
				}
			} else if(state == 34){
				// Item request: with this pump selected, #, * or 0 stores 0, 1 or 2 in laneKeys. A
				// different item makes result 6, the matching one keeps the pump rating, and no
				// answer within band/3 frames makes result 0. The 8 stored on entry stands for no
				// item yet.
				laneTimers[i]++;
				drawEventSlot(graphics, laneSubtypes[i], i);
				if((activePump == i && laneKeys[i] != laneSubtypes[i])&&(laneKeys[i] < 3)){
					laneTimers[i] = 0;
					laneResults[i] = 6;
					laneStates[i] = 41;
				}
                if (activePump == i && laneKeys[i] == laneSubtypes[i]) {
					laneTimers[i] = 0;
					laneStates[i] = 41;
				}
				if((laneSubtypes[i] != 3 && laneTimers[i] >= speedBands[getSpeedBand()] / 3)){
					laneTimers[i] = 0;
					laneResults[i] = 0;
					laneStates[i] = 39;
				}
			} else if(state == 35){
				// The car-wash offer lasts 40 frames; selecting the pump while no tire event is
				// pending starts the wash in state 36, with laneTargets 11 so that press is not
				// counted as a hit.
				laneTimers[i]++;
				drawEffectSlot(graphics, laneSubtypes[i], i);
				if((laneTargets[i] == i && eventType == 0) && (laneSubtypes[i] == 4)){
					laneTargets[i] = 11;
					laneTimers[i] = 0;
					laneStates[i] = 36;
				}
				if(laneTimers[i] > 40){
					laneTimers[i] = 0;
					laneResults[i] = 0;
					eventType = 0;
					tireActive = false;
					laneStates[i] = 39;
				}
			} else if(state == 36){
				// Each new press of the pump key adds one hit and sets laneTargets back to 11, and
				// the smoke alternates sides between presses. With laneHits at laneRepeats the
				// result becomes 3, or stays 1; past 60 frames it is 0.
				laneTimers[i]++;
				drawLaneCar(graphics, i, laneTypes[i]);
				if((laneTargets[i] == i && laneHits[i] < laneRepeats[i])){
					drawSmokeSlot(graphics, i, 3);
					laneHits[i]++;
					laneTargets[i] = 11;
				} else if(laneTargets[i] == 11){
					drawSmokeSlot(graphics, i, -3);
				} else if(laneHits[i] >= laneRepeats[i]){
					laneTimers[i] = 0;
					if(laneResults[i] == 1){
						laneResults[i] = 1;
					} else{
						laneResults[i] = 3;
					}
					laneStates[i] = 39;
				}
				if(laneTimers[i] > 60){
					laneResults[i] = 0;
					laneTimers[i] = 0;
					laneStates[i] = 39;
				}
			} else if(state == 37){
				// Two frames at the pump, then laneTargets is cleared so the press that started
				// pumping does not also stop it.
				laneTimers[i]++;
				drawCarAtSlot(graphics, i, laneTypes[i]);
				if(laneTimers[i] > 1){
					laneTargets[i] = 10;
					laneTimers[i] = 0;
					laneStates[i] = 32;
				}
			} else if(state == 38){
				// laneTimers counts down: serviceTable[grade][rating] is added to score at -1,
				// doubled for type 6, e.g. grade 2 rating 3 adds 3529, or 7058. At -3 the lane
				// moves to the follow-up for its subtype, or straight to the tally when rated 0.
				laneTimers[i]--;
				drawCarAtSlot(graphics, i, laneTypes[i]);
				if(laneResults[i] < 4){
					if(laneTimers[i] == -1){
						if(laneTypes[i] == 6){
							score = score + serviceTable[laneGrades[i]][laneResults[i]] * 2;
						} else{
							score = score + serviceTable[laneGrades[i]][laneResults[i]];
						}
					}
					if(laneTimers[i] == -1){
						// Only rating 3 extends the combo; anything else resets it. Every 20th in
						// a row sets bonusActive for paint case 13, and laneCombos keeps the count
						// shown on this lane's rating.
						if(laneResults[i] == 3){
							comboCount++;
							laneCombos[i] = comboCount;
							if(comboCount % 20 == 0){
								bonusActive = true;
							}
						} else{
							comboCount = 0;
						}
						if(comboCount > 999){
							comboCount = 0;
						}
					}
					drawRatingSlot(graphics, i, laneResults[i], laneCombos[i]);
				}
				if(laneTimers[i] <= -3){
					laneTimers[i] = 0;
					if(laneResults[i] == 0){
						laneStates[i] = 39;
					} else if((laneResults[i] > 0) && (laneSubtypes[i] < 3)){
						laneKeys[i] = 8;
						laneStates[i] = 34;
					} else if((laneResults[i] > 0) && (laneSubtypes[i] == 3)){
						laneStates[i] = 40;
						laneKeys[i] = -1;
					} else if((laneResults[i] > 0) && (laneSubtypes[i] == 4)){
						laneTargets[i] = 10;
						laneStates[i] = 35;
					} else if((laneResults[i] > 0) && (laneSubtypes[i] == 5)){
						laneTargets[i] = 10;
						laneStates[i] = 44;
						// eventFlag stays set while a tire rotation is in progress, so a second
						// one becomes a plain car.
						if((laneSubtypes[i] == 5)&&(eventFlag)){
							laneSubtypes[i] = 6;
							laneStates[i] = 39;
						}
					} else if((laneResults[i] > 0) && (laneSubtypes[i] > 5)){
						laneStates[i] = 39;
					}
				}
			} else if(state == 39){
				// The tally happens when laneTimers reaches 2 and the lane drives out at 3. Poor
				// results (0, 1, 5, 6, above 6) add computeRevenue to gaugeValue, shrinking the
				// blue bar; results 2-4 subtract it, growing the bar. E.g. stage 1, subStage 1,
				// rating 3 subtracts 600, 15 px.
				shownResult = laneResults[i];
				if(shownResult == -1){
					shownResult = 0;
				}
				drawCustomerSlot(graphics, shownResult, i);
				if(laneResults[i] <= 0){
					if(laneTimers[i] == 2){
						if(gameMode == 0){
							servedCount++;
						}
						gaugeValue += computeRevenue(subStage, 0, gameMode);
						serviceCounts[0]++;
						// poorService adds 40 to the competitor bar each frame until a lane leaves
						// state 39. The flag is shared, so any lane leaving clears it.
						poorService = true;
						topRatingStreak = 0;
					}
				} else if(laneResults[i] == 1){
					if(laneTimers[i] == 2){
						serviceCounts[1]++;
						topRatingStreak = 0;
						poorService = true;
						gaugeValue += computeRevenue(subStage, 1, gameMode);
						if(gameMode == 0){
							servedCount++;
						}
					}
				} else if((laneResults[i] > 1) && (laneResults[i] < 5)){
					// topRatingStreak counts rating-3 results in a row; any other result resets it.
					// drawHud turns a count of 7 into one extra life.
					if(laneResults[i] == 3){
						if(laneTimers[i] == 2){
							serviceCounts[3]++;
							topRatingStreak++;
							if(topRatingStreak > 7){
								topRatingStreak = 0;
							}
						}
					} else if(laneResults[i] == 2){
						if(laneTimers[i] == 2){
							serviceCounts[2]++;
							topRatingStreak = 0;
						}
					}
					// Result 4, the answered green-key request from state 40, also lands here: it
					// grows the bar like a good rating but adds to no rating count.
					if(laneTimers[i] == 2){
						if(gameMode == 0){
							servedCount++;
						}
						gaugeValue -= computeRevenue(subStage, laneResults[i], gameMode);
					}
				} else if(laneResults[i] == 5){
					if(laneTimers[i] == 2){
						if(gameMode == 0){
							servedCount++;
						}
						serviceCounts[0]++;
						gaugeValue += computeRevenue(subStage, 0, gameMode);
						score = score - 10;
						topRatingStreak = 0;
						comboCount = 0;
					}
				} else if(laneResults[i] == 6){
					if(laneTimers[i] == 2){
						topRatingStreak = 0;
						comboCount = 0;
						if(gameMode == 0){
							servedCount++;
						}
						serviceCounts[0]++;
						gaugeValue += computeRevenue(subStage, 1, gameMode);
					}
				} else if(laneResults[i] > 6){
					if(laneTimers[i] == 2){
						if(gameMode == 0){
							servedCount++;
						}
						serviceCounts[0]++;
						gaugeValue += computeRevenue(subStage, 0, gameMode);
						topRatingStreak = 0;
						comboCount = 0;
					}
				}
				if(laneTimers[i] >= 3){
					laneTimers[i] = 0;
					laneStates[i] = 33;
					poorService = false;
				}
				laneTimers[i]++;
			} else if(state == 40){
				// Subtype-3 request: the request image shows 12 of every 16 frames and the service
				// image the other 4. The green key with this pump selected gives result 4; waiting
				// band/4 frames gives result 5.
				laneTimers[i]++;
				if(laneTimers[i] / 4 % 4 < 3){
					drawEventSlot(graphics, laneSubtypes[i], i);
				} else{
					drawServiceIcon(graphics, i);
				}
				if(activePump == i && laneKeys[i] == 10){
					laneTimers[i] = 0;
					laneResults[i] = 4;
					laneStates[i] = 39;
				}
				if(laneTimers[i] >= speedBands[getSpeedBand()] / 4){
					laneTimers[i] = 0;
					laneResults[i] = 5;
					laneStates[i] = 39;
				}
			} else if(state == 41){
				// Shows the item given for four frames, then tallies with whatever result is
				// already set.
				drawReceiptSlot(graphics, i, laneKeys[i], laneTypes[i]);
				laneTimers[i]++;
				if(laneTimers[i] >= 4){
					laneTimers[i] = 0;
					laneStates[i] = 39;
				}
			} else if(state == 42){
				// The money icon shows for three frames, then the car appears at the pump and
				// state 37 begins.
				laneTimers[i]++;
				if(laneTimers[i] < 4){
					drawMoneySlot(graphics, i, laneGrades[i]);
				} else if(laneTimers[i] >= 4){
					laneTimers[i] = 0;
					drawCarAtSlot(graphics, i, laneTypes[i]);
					laneStates[i] = 37;
				}
			} else if(state == 43){
				// Type-9 lane: blinks and sets flashActive, and each frame adds 4*laneTimers to
				// gaugeValue, so the cost grows: after 10 frames it totals 220, about 5 px of blue
				// bar. The green key with the pump selected respawns the lane with no tally.
				laneTimers[i]++;
				flashActive = true;
				if(laneTimers[i] / 3 % 3 < 2){
					drawDrinkSlot(graphics, i);
				}
				if(activePump == i && laneKeys[i] == 10){
					laneTimers[i] = 0;
					flashActive = false;
					laneStates[i] = 30;
				}
				gaugeValue += laneTimers[i] * 4;
			} else if(state == 44){
				// Tire-rotation offer: selecting the pump opens screen 18. drawTireRotation
				// reports back through eventType: 1, failed, gives result 0; 2, succeeded, raises
				// the rating one step (1 to 2, 2 to 3).
				laneTimers[i]++;
				drawEffectSlot(graphics, laneSubtypes[i], i);
				if(laneTargets[i] == i && eventType == 0 && laneSubtypes[i] == 5){
					laneTimers[i] = 0;
					eventFlag = true;
					screenState = 18; //tire rotation
				}
				if(eventType == 1){
					laneTimers[i] = 0;
					laneResults[i] = 0;
					eventType = 0;
					tireActive = false;
					laneStates[i] = 39;
				}
				if(eventType == 2){
					laneTimers[i] = 0;
					if(laneResults[i] == 2){
						laneResults[i] = 3;
					} else if(laneResults[i] == 1){
						laneResults[i] = 2;
					}
					eventType = 0;
					tireActive = false;
					laneStates[i] = 39;
				}
			}
		}
	}
	
	//Tire Rotation
	public final void drawTireRotation(Graphics graphics) {
		// animTimer is the minigame's frame clock. Frames 1-5 slide the title strip up 2 px per
		// frame, frame 6 picks one of eight codes, frames 7-45 show its digits one per 10 frames,
		// and from frame 46 tireActive lets keyPressed take digits.
		++animTimer;
		if(animTimer == 6){
			tireDigits[0] = getTireValue(randomValue(-1));
			tireDigits[1] = tireDigits[0] / 1000 % 10;
			tireDigits[2] = tireDigits[0] / 100 % 10;
			tireDigits[3] = tireDigits[0] / 10 % 10;
			tireDigits[4] = tireDigits[0] % 10;
		}
		// tireTimer counts 13-frame steps and the countdown shows digit 9 - tireTimer, since the
		// clip sits 54 - 6*tireTimer px right of the image; at step 9, frame 117, an unfinished
		// code fails.
		if(animTimer % 13 == 0){
			tireTimer++;
		}
		graphics.setClip(centerX - 34, centerY - 20, 42, 60);
		graphics.drawImage(data.tierChangeImage, centerX - 34, centerY - 20, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(centerX - 20, centerY - 18, 6, 7);
		graphics.drawImage(data.numImage, (centerX - 74 + 6 * tireTimer), centerY - 18, Graphics.TOP | Graphics.LEFT);
		if((animTimer < 6)){
			stripSlide = stripSlide + 1;
			graphics.setClip(centerX - 33, (centerY + 17) - stripSlide * 2, 40, 17);
			graphics.drawImage(data.tierStringImage, centerX - 33, (centerY + 17) - stripSlide * 2, Graphics.TOP | Graphics.LEFT);
		}
		// Each correct digit lights one marker next to the place where that digit was shown.
		if(tireActive){
			if(tireStep >= 1){
				graphics.setClip(centerX - 15, centerY + 11, 7, 7);
				graphics.drawImage(data.tierRedImage, centerX - 15, centerY + 11, Graphics.TOP | Graphics.LEFT);
			}
		}
		if(tireActive){
			if(tireStep >= 2){
				graphics.setClip(centerX - 7, centerY + 19, 7, 7);
				graphics.drawImage(data.tierRedImage, centerX - 7, centerY + 19, Graphics.TOP | Graphics.LEFT);
			}
		}
		if(tireActive){
			if(tireStep >= 3){
				graphics.setClip(centerX - 15, centerY + 27, 7, 7);
				graphics.drawImage(data.tierRedImage, centerX - 15, centerY + 27, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Four correct digits slide out the success strip; after 7 frames eventType 2 is reported
		// and play resumes, with resumeFlag forcing a backdrop repaint.
		if(tireActive){
			if(tireStep >= 4){
				stripSlide++;
				graphics.setClip(centerX - 24, centerY + 19, 7, 7);
				graphics.drawImage(data.tierRedImage, centerX - 24, centerY + 19, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(centerX - 30, (centerY + 20) - stripSlide * 2, 38, 17);
				graphics.drawImage(data.tierStringImage, centerX - 73, (centerY + 20) - stripSlide * 2, Graphics.TOP | Graphics.LEFT);
				if(stripSlide > 6){
					animTimer = 0;
					tireTimer = 0;
					tireKeyIndex = 0;
					tireKeyCount = 0;
					tireActive = false;
					tireStep = -1;
					stripSlide = 0;
					eventType = 2;
					eventFlag = false;
					resumeFlag = true;
					screenState = 13;
				}
			} else if(tireStep == 0 || tireTimer == 9){
				stripSlide++;
				graphics.setClip(centerX - 28, (centerY + 20) - stripSlide * 2, 34, 17);
				graphics.drawImage(data.tierStringImage, centerX - 112, (centerY + 20) - stripSlide * 2, Graphics.TOP | Graphics.LEFT);
				if(stripSlide > 6){
					animTimer = 0;
					stripSlide = 0;
					tireKeyIndex = 0;
					tireKeyCount = 0;
					tireTimer = 0;
					tireActive = false;
					tireStep = -1;
					eventType = 1;
					eventFlag = false;
					resumeFlag = true;
					screenState = 13;
				}
			}
		}
		if(!tireActive){
			if(animTimer > 6 && animTimer < 16){
				graphics.setClip(centerX - 15, centerY + 8, 6, 7);
				graphics.drawImage(data.numImage, centerX - 15 - 6 * tireDigits[1], centerY + 8, Graphics.TOP | Graphics.LEFT);
			} else if(animTimer >= 16 && animTimer < 26){
				graphics.setClip(centerX - 7, centerY + 17, 6, 7);
				graphics.drawImage(data.numImage, centerX - 7 - 6 * tireDigits[2], centerY + 17, Graphics.TOP | Graphics.LEFT);
			} else if(animTimer >= 26 && animTimer < 36){
                graphics.setClip(centerX - 15, centerY + 28, 6, 7);
                graphics.drawImage(data.numImage, centerX - 15 - 6 * tireDigits[3], centerY + 28, Graphics.TOP | Graphics.LEFT);
            } else if(animTimer >= 36 && animTimer < 46){
                graphics.setClip(centerX - 24, centerY + 17, 6, 7);
                graphics.drawImage(data.numImage, centerX - 24 - 6 * tireDigits[4], centerY + 17, Graphics.TOP | Graphics.LEFT);
            } else if(animTimer >= 46){
				tireActive = true;
				stripSlide = 0;
            }
		}
	}
	
	/**
	 * Maps 0-7 to eight fixed four-digit codes, and any other index to 0; every code has four
	 * digits, so the split into tireDigits 1-4 covers it.
	 */
	public final int getTireValue(int i) {
		int tire = 0;
		if(i == 0){
			tire = 1760;
		} else if(i == 1){
			tire = 5492;
		} else if(i == 2){
			tire = 2196;
		} else if(i == 3){
			tire = 5836;
		} else if(i == 4){
			tire = 9432;
		} else if(i == 5){
			tire = 3084;
		} else if(i == 6){
			tire = 6418;
		} else if(i == 7){
			tire = 7250;
		}
		return tire;
	}
	
	/**
	 * position is the count of digits typed so far. The first digit decides tireStep 1 or 0; each
	 * later one advances only from the previous step, so after a miss tireStep stays 0, and keys
	 * after the fourth are ignored. Example: code 1760 typed as 1, 7, 6, 0 reaches step 4.
	 */
	public final void checkTireKey(int tire[], int digit, int position) {
		if(position == 1){
			if(tire[1] == digit){
				tireStep = 1;
			} else if(tire[1] != digit){
				tireStep = 0;
			}
		} else if(position == 2){
			if (tireStep == 1 && tire[2] == digit) {
				tireStep = 2;
			} else if (tireStep == 1 && tire[2] != digit) {
				tireStep = 0;
			}
		} else if(position == 3){
			if (tireStep == 2 && tire[3] == digit) {
				tireStep = 3;
			} else if (tireStep == 2 && tire[3] != digit) {
				tireStep = 0;
			}
		} else if(position == 4){
			if (tireStep == 3 && tire[4] == digit) {
				tireStep = 4;
			} else if (tireStep == 3 && tire[4] != digit) {
				tireStep = 0;
			}
		}
	}
	
	/**
	 * Reads the stored speed on each call, so an options change applies from the next frame; a
	 * value outside 0-2 keeps the previous frameDelay.
	 */
	public final int getFrameDelay() {
		speedLevel = sprites.record[24];
		if(speedLevel == 0){
			frameDelay = 350;
		} else if(speedLevel == 1){
			frameDelay = 325;
		} else if(speedLevel == 2){
			frameDelay = 300;
		}
		return frameDelay;
	}
	
	/**
	 * Maps level to an index 0-11 into speedBands: five-level steps up to 40, then ten-level steps
	 * to 70; level 0 or below gives 0.
	 */
	public final int getSpeedBand() {
		int speed = 0;
		if(level > 0 && level < 5){
			speed = 0;
		} else if(level >= 5 && level < 10){
			speed =  1;
		} else if(level >= 10 && level < 15){
			speed =   2;
		} else if(level >= 15 && level < 20){
			speed = 3;
		} else if(level >= 20 && level < 25){
			speed = 4;
		} else if(level >= 25 && level < 30){
			speed = 5;
		} else if(level >= 30 && level < 35){
			speed = 6;
		} else if(level >= 35 && level < 40){
			speed = 7;
		} else if(level >= 40 && level < 50){
			speed = 8;
		} else if(level >= 50 && level < 60){
			speed = 9;
		} else if(level >= 60 && level < 70){
			speed = 10;
		} else if(level >= 70){
			speed = 11;
		}
		return speed;
	}
	
	/**
	 * Stops each clip whose getState() reports 0, the playing state of the Nokia Sound API. Only
	 * introSound is null-checked; the other six must already exist from loadSounds.
	 */
	public final void stopAllSounds() {
		if ((introSound != null) && (introSound.getState() == 0)) {
            introSound.stop();
        }
        if (gameOverSound.getState() == 0) {
            gameOverSound.stop();
        }
        if (endingSound.getState() == 0) {
            endingSound.stop();
        }
        if (missionSound.getState() == 0) {
            missionSound.stop();
        }
        if (menuMoveSound.getState() == 0) {
            menuMoveSound.stop();
        }
        if (carSound.getState() == 0) {
            carSound.stop();
        }
        if (pumpSound.getState() == 0) {
            pumpSound.stop();
        }
    }
	
	//Entrepreneur Mode
	public final int updateLevelProgress() {
		// Called every entrepreneur frame. The target is bestScore rounded down to 10000 plus the
		// level's reward; when score reaches it and level has not yet passed bestLevel, level
		// rises and bestScore takes the score, and the next call sets bestLevel to match. Example:
		// level 1, bestScore 0, score 20000 moves to level 2 and sets levelUpReady.
		int levelReward = 0, bestScoreUnits = bestScore / 10000;
		if(level < 5){
			levelReward = 20000;
		} else if(level >= 5 && level < 10){
			levelReward = 50000;
		} else if(level >= 10 && level < 24){
			levelReward = 90000;
		} else if(level >= 24 && level < 40){
			levelReward = 120000;
		} else if(level >= 40 && level < 70){
			levelReward = 150000;
		} else if(level >= 70 && level < 100){
			levelReward = 200000;
		} else if(level >= 100){
			levelReward = 300000;
		}
		if((score < ((bestScoreUnits * 10000) + levelReward)) || (level >= bestLevel + 1)){
			bestLevel = level;
		} else{
			level = level + 1;
			bestScore = score;
		}
		if(level > bestLevel){
			levelUpReady = true;
		}
		// unlockedIndex steps once per call when level passes its threshold, e.g. level 4 passes
		// 3; the level <= 70 test keeps it within the 19 entries, since 70 does not pass the last
		// one.
		if((level <= 70) && (level > levelThresholds[unlockedIndex])){
			unlockedIndex++;
		}
		return levelReward;
	}
	
	/**
	 * At night (phase 3) arrival delays stretch to 15-264 frames; otherwise the base follows
	 * level. Levels 1 and 2 also set stage, which gates subtypes and prices.
	 */
	public final void updateStageRules() {
		if(dayPhase == 3){
			spawnLimit = 250;
		} else if(dayPhase != 3){
			spawnLimit = getSpawnDelayBase();
		}
		if((level < 3)){
			stage = level;
		}
	}
	
	/**
	 * Spawn delay spread by level: 100 below level 5, falling 10 per band to 50 for levels 40-69,
	 * and 30 from level 70.
	 */
	public final int getSpawnDelayBase() {
		int base = 0;
		if(level < 5){
			base = 100;
		} else if(level >= 5 && level < 10){
			base = 90;
		} else if(level >= 10 && level < 20){
			base = 80;
		} else if(level >= 20 && level < 30){
			base = 70;
		} else if(level >= 30 && level < 40){
			base = 60;
		} else if(level >= 40 && level < 70){
			base = 50;
		} else if(level >= 70){
			base = 30;
		}
		return base;
	}
	
	/**
	 * Tank limits by grade are 100, 180, 260 and 350. Each call adds 4, or 8 while turbo
	 * (turboTimer) runs, and both double at level 30+ and stage 4+. Returns true only if the
	 * tank was already at the limit on entry. A grade outside 0-3 has limit 0 and is always full.
	 */
	public final boolean advanceLaneProgress(int slot, int grade, int level, int turbo) {
		boolean full = false;
		int limit = 0;
		if(grade == 0){
			limit = 100;
		} else if(grade == 1){
			limit = 180;
		} else if(grade == 2){
			limit = 260;
		} else if(grade == 3){
			limit = 350;
		}
		if(laneProgress[slot] < limit){
			if(turbo > 0){
				if((level >= 30 && stage >= 4)){
					if(level >= 30 || stage >= 4){
						laneProgress[slot] = laneProgress[slot] + 16;
					}
				} else{
					laneProgress[slot] = laneProgress[slot] + 8;
				}
			} else if(turbo == 0){
				if((level >= 30 && stage >= 4)){
					if(level >= 30 || stage >= 4){
						laneProgress[slot] = laneProgress[slot] + 8;
					}
				} else{
					laneProgress[slot] = laneProgress[slot] + 4;
				}
			}
		} else if(laneProgress[slot] >= limit){
			full = true;
		}
		return full;
	}
	
	/**
	 * Tip bands for the combo bonus. bonusActive is set only at multiples of 20, and every
	 * multiple from 20 up falls inside a band, e.g. 60 to 120 pay 30000.
	 */
	public final int getTipReward() {
		int reward = 0;
		if(comboCount >= 20 && comboCount <= 40){
			reward = 10000;
		} else if(comboCount >= 60 && comboCount <= 120){
			reward = 30000;
		} else if(comboCount >= 140 && comboCount <= 220){
			reward = 50000;
		} else if(comboCount >= 240 && comboCount <= 320){
			reward = 70000;
		} else if(comboCount >= 340 && comboCount <= 440){
			reward = 100000;
		} else if(comboCount >= 460 && comboCount <= 700){
			reward = 150000;
		} else if(comboCount >= 720 && comboCount <= 880){
			reward = 200000;
        } else if(comboCount >= 900){
			reward = 250000;
        }
		return reward;
	}
	
	/**
	 * Gauge change for a tallied result; callers add it for poor results and subtract it for good
	 * ones. subStage 1 and 2 are the first two rows of stage 1, stage 1's third row has its own
	 * prices, and other play uses the last table, where entrepreneur mode adds 3 per level to poor
	 * results, e.g. level 20 result 0 gives 860. When no case matches, the previous lastPrice is
	 * returned.
	 */
	public final int computeRevenue(int subStage, int result, int mode) {
		if (subStage == 1) {
            if (result == 0) {
                lastPrice = 450;
            } else if (result == 1 || result == 2) {
                lastPrice = 300;
            } else if (result == 3) {
                lastPrice = 600;
            }
        } else if (subStage == 2) {
            if (result == 0) {
                lastPrice = 550;
            } else if (result == 1 || result == 2) {
                lastPrice = 250;
            } else if (result == 3) {
                lastPrice = 300;
            }
        } else if (subStage == 3 && stage == 1) {
            if (result == 0) {
                lastPrice = 600;
            } else if (result == 1 || result == 2) {
                lastPrice = 200;
            } else if (result == 3) {
                lastPrice = 200;
            }
        } else if (subStage == 3 || (mode == 1 && stage > 1)) {
            if (result == 0) {
                if (mode == 0) {
                    lastPrice = 800;
                } else {
                    lastPrice = 800 + (3 * level);
                }
            } else if (result == 1) {
                if (mode == 0) {
                    lastPrice = 700;
                } else {
                    lastPrice = 700 + (3 * level);
                }
            } else if (result == 2) {
                lastPrice = 60;
            } else if (result >= 3) {
                lastPrice = 80;
            }
        }
        return lastPrice;
    }
	
	/**
	 * (nextInt() >>> 1) clears the sign bit so the modulo is never negative. kind 0 gives 0-5 for
	 * the competitor roll; kind 1 gives subtypes 0-19, or 0-14 from level 40, raising the share of
	 * requests 0-5 from 6 in 20 to 6 in 15. Any other kind leaves range 0 and the modulo throws
	 * ArithmeticException.
	 */
	public final int randomCustomerType(int kind) {
		int range = 0;
		if(kind == 0){
			range = 6;
		} else if(kind == 1){
			if(level < 40){
				range = 20;
			} else if(level >= 40){
				range = 15;
			}
		}
		return (random.nextInt() >>> 1) % range;
	}
	
	/**
	 * kind 0 gives 2-11, the car-wash press count; -1 gives 0-7, the tire code index; any other
	 * kind 0-29, the car type roll.
	 */
	public final int randomValue(int kind) {
		if(kind == 0){
			return (random.nextInt() >>> 1) % 10 + 2;
		} else if(kind == -1){
			return (random.nextInt() >>> 1) % 8;
		}
		return (random.nextInt() >>> 1) % 30;
	}
	
	/**
	 * kind 0 ignores bounds and returns a spawn delay of 15 to spawnLimit+14, so spawnLimit must
	 * be above 0; other kinds return 0 to bounds-1.
	 */
	public final int randomRange(int kind, int bounds) {
		if(kind == 0){
			return (random.nextInt() >>> 1) % spawnLimit + 15;
		} else if(kind == 1){
			return (random.nextInt() >>> 1) % bounds;
		}
		return (random.nextInt() >>> 1) % bounds;
	}
	
	/**
	 * Each case handles keys for the current screenState and mostly sets fields that the next
	 * paint acts on. The device codes match the help pages and on-screen labels: -3 and -4 are <
	 * and >, -10 and 63586 the green key, -6 and -7 the left and right soft keys, -1 and -2 up and
	 * down, -5 select.
	 */
	public final void keyPressed(int keyCode) {
        // Negative key codes are device keys.
        switch (screenState) {
            case 0:
				// Any key ends the intro by jumping to frame 600.
				if(stateTimer >= 0 && stateTimer < 600){
					stateTimer = 600;
				}
				return;
            case 1: //menu
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 32:
                    case KEY_NUM5:
                        // New Game and Load both open the mode menu; selectedSlot 1 or 2 tells it
                        // whether to start fresh or continue from saved data.
                        switch (selectedIndex) {
                            case 0:
                                stateTimer = 0;
								selectedIndex = 0;
								selectedSlot = 1;
								screenState = 11;
                                break;
                            case 1:
                            	stateTimer = 0;
                                selectedIndex = 0;
								selectedSlot = 2;
								screenState = 11;
                                break;
                            case 2:
                            	stateTimer = 0;
                                selectedIndex = 0;
								screenState = 2;
                                break;
                            case 3:
                            	stateTimer = 0;
								helpFromMenu = true;
                                selectedIndex = 0;
								screenState = 4;
                                break;
                            case 4:
                            	stateTimer = 0;
                                selectedIndex = 0;
								screenState = 5;
                                break;
                            case 5:
                            	stateTimer = 0;
                                selectedIndex = 0;
								screenState = 6;
                                break;
                            case 6:
							 	midlet.notifyDestroyed();
                                break;
                            default:
                                break;
                        }
                        return;
                    case -2:
                    case KEY_NUM8:
                        // Down wraps from item 6 to 0 and up from 0 to 6, with a click when sound
                        // is on.
                        if (selectedIndex == 6) {
							selectedIndex = 0;
                        } else {
							selectedIndex++;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    case -1:
                    case KEY_NUM2:
                        if (selectedIndex == 0) {
							selectedIndex = 6;
                        } else {
							selectedIndex--;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    default:
                        return;
                }
            case 2: //op
                switch (keyCode) {
                    case -7:
 					    // Returns to the main menu with the cursor on Option.
 					    selectedIndex = 2;
 					    screenState = 1;
                        return;
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case 32:
                    case KEY_NUM5:
                        switch (selectedIndex) {
                            case 0:
                                if (soundOption == 0) {
                                    soundOption = 1;
                                } else if (soundOption == 1) {
                                    soundOption = 0;
                                }
                                // Changes are stored at once; paint reloads the fields from the
                                // stored record each frame.
                                sprites.saveSettings(soundOption, volumeOption, speedLevel);
                                return;
                            case 1:
                            	++speedLevel;
								if(speedLevel > 2){
									speedLevel = 0;
								}
                                sprites.saveSettings(soundOption, volumeOption, speedLevel);
								// Refreshes frameDelay now; run also rereads the speed before
								// every sleep.
								getFrameDelay();
                                return;
                            default:
                                return;
                        }
                    case -2:
                    case KEY_NUM8:
                        if (selectedIndex == 1) {
							selectedIndex = 0;
                        } else {
							selectedIndex++;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    case -1:
                    case KEY_NUM2:
                        if (selectedIndex == 0) {
							selectedIndex = 1;
                        } else {
							selectedIndex--;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    default:
                        return;
                }
            case 4: //help
                switch (keyCode) {
                    case -7:
                        // Leaves help for wherever it was opened: the menu with Help selected, or
                        // the pause menu with a full backdrop repaint.
                        if (helpFromMenu) {
                            stateTimer = 0;
                            selectedIndex = 3;
							screenState = 1;
                        } else if (!helpFromMenu) {
                            selectedIndex = 0;
							needsRedraw = 1;
							screenState = 9;
                        }
                        return;
                    case -6:
                    case -5:
                    case -4:
                    case 32:
                    case KEY_NUM5:
                        // Next and previous wrap through the 27 pages.
                        if (selectedIndex == 26) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex++;
                        }
                        return;
                    case -3:
                        if (selectedIndex == 0) {
                            selectedIndex = 26;
                        } else {
                            selectedIndex--;
                        }
                        return;
                    default:
                        return;
                }
            case 5: //top score
            	stateTimer = 0;
                selectedIndex = 4;
				screenState = 1;
                return;
            case 6: //about
            	stateTimer = 0;
                selectedIndex = 5;
				screenState = 1;
                return;
            case 7: //pause
                // Only the right soft key resumes; pauseResumed forces the playfield repaint.
                if (keyCode == -7) {
					screenState = 13;
					pauseResumed = 1;
                }
                return;
            case 8:
				// Jumps past frame 25 so the next logo frame moves on to the intro; a key before
				// the first logo frame is ignored.
				if(stateTimer > 0 && stateTimer < 35){
					stateTimer = 35;
				}
                return;
            case 9: //pause menu
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 32:
                    case KEY_NUM5:
                        // Resume restores play with a full repaint; Help keeps the game backdrop
                        // behind the help panel.
                        switch (selectedIndex) {
                            case 0:
                                screenState = 13;
                                selectedIndex = 0;
								pauseResumed = 1;
								needsRedraw = 1;
                                return;
                            case 1:
                                stateTimer = 0;
                                helpFromMenu = false;
                                selectedIndex = 0;
                                screenState = 4;
                                return;
                            case 2:
                                if (soundOption == 1) {
                                    soundOption = 0;
                                } else if (soundOption == 0) {
                                    soundOption = 1;
                                }
                                sprites.saveSettings(soundOption, volumeOption, speedLevel);
                                return;
                            case 3:
                            	// Main Menu saves the run (entrepreneur with flag 0, stage mode
                            	// with flag 1), releases that mode's images and zeroes the score;
                            	// paint case 9 then shows the loading bar and opens the menu.
                            	loadingActive = true;
                            	loadProgress = 0;
                            	if(gameMode == 1){
									sprites.saveScores(level, score, serviceCounts, 0, selectedSlot);
                            		data.releaseVenture();
                            		System.gc();
                            	} else if(gameMode == 0){
									gaugeAccumulator = 0;
									sprites.saveProgress(stage, score, selectedSlot, 1);
                            		data.releaseScenario();
                            		System.gc();
                            	}
                            	stateTimer = 0;
                            	selectedIndex = 0;
                            	gaugeValue = 0;
                            	score = 0;
                    			bestScore = 0;
                                return;
                            case 4:
                            	if(gameMode == 1){
									sprites.saveScores(level, score, serviceCounts, 0, selectedSlot);
                            	} else if(gameMode == 0){
									sprites.saveProgress(stage, score, selectedSlot, 1);
                            	}
								// Exit saves the same way before ending the MIDlet.
								midlet.notifyDestroyed();
                                return;
                            default:
                                return;
                        }
                    case -2:
                        // Only the direction keys move through this menu, wrapping 0-4.
                        if (selectedIndex == 4) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex++;
                        }
                        return;
                    case -1:
                        if (selectedIndex == 0) {
                            selectedIndex = 4;
                        } else {
                            selectedIndex--;
                        }
                        return;
                    default:
                        return;
                }
            case 10: //use points
                switch (keyCode) {
                    case -10:
                    case -6:
                    case -5:
                    case 32:
                    case KEY_NUM5:
                    case 63586:
                        switch (selectedIndex) {
                            case 0:
                                // Ignored while the 'No more Point!' box is showing.
                                if (pointsExhausted) {
                                    return;
                                }
                                // Spends one point: points -1, buildings +1, which adds one
                                // building in drawBackground.
                                unlockedIndex = sprites.points;
                                if (unlockedIndex > 0) {
                                    --unlockedIndex;
                                    sprites.savePoints(unlockedIndex, 0);
                                    sprites.saveBuildings(sprites.buildings + 1);
                                    return;
                                }
                                if (unlockedIndex <= 0) {
                                    pointsExhausted = true;
                                    return;
                                }
                                return;
                            case 1:
                                screenState = 11;
                                selectedIndex = 2;
                                return;
                            default:
                                return;
                        }
                    case -7:
                        // Back returns to the mode menu with Use Points selected.
                        screenState = 11;
                        selectedIndex = 2;
                        return;
                    case -2:
                        if (selectedIndex == 1) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex++;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    case -1:
                        if (selectedIndex == 0) {
                            selectedIndex = 1;
                        } else {
                            selectedIndex--;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    default:
                        return;
                }
            case 11: //mode select
                switch (keyCode) {
                    case -7:
                    	stateTimer = 0;
                        // Back restores the main-menu cursor to New Game or Load, whichever opened
                        // this menu.
                        if (selectedSlot == 1) {
                            selectedIndex = 0;
                        } else if (selectedSlot == 2) {
                            selectedIndex = 1;
                        }
                        screenState = 1;
                        return;
                    case -6:
                    case -5:
                    case 32:
                    case KEY_NUM5:
                        switch (selectedIndex) {
                            // Stage mode. A fresh start asks for confirmation when sprites.moneyL
                            // is above 0; continuing reads the stage from record[7] and the score
                            // from sprites.money, and any stage past 1 opens all three rows.
                            case 0:
                            	stateTimer = 0;
								gameMode = 0;
								lives = 3;
                                if (selectedSlot == 1) {
									stage = 1;
									score = 0;
									subStage = 1;
									spawnLimit = 70;
                                    if (sprites.moneyL > 0) {
										screenState = 20;
                                    } else if (sprites.moneyL <= 0) {
										loadingActive = true;
                                    }
                                    return;
                                } else if (selectedSlot == 2) {
					            	loadingActive = true;
									stage = sprites.record[7];
									score = sprites.money;
									spawnLimit = 100 - stage * 10;
                                    if (stage > 1) {
										subStage = 3;
                                    } else {
										subStage = 1;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            case 1:
                            	stateTimer = 0;
								gameMode = 1;
								lives = 3;
								subStage = 3;
                                // A fresh entrepreneur game asks first when a saved level above 1
                                // exists. Loading level 0 or 1 starts clean; otherwise bestScore
                                // is levelUpScore*10000.
                                if (selectedSlot == 1) {
									score = 0;
									bestScore = 0;
									bestLevel = 1;
									level = 1;
									spawnLimit = 100;
									stage = 1;
                                    if (sprites.level > 1) {
										screenState = 20;
                                    } else if (sprites.level <= 1) {
										loadingActive = true;
                                    }
                                    return;
                                } else if (selectedSlot == 2) {
					            	loadingActive = true;
									level = sprites.level;
									spawnLimit = 100;
									bestLevel = level;
                                    if (level == 1 || level == 0) {
										stage = 1;
										level = 1;
										score = 0;
										bestScore = 0;
                                        return;
                                    } else if (level > 1) {
										bestScore = sprites.levelUpScore * 10000;
										score = bestScore;
										stage = 2;
                                        return;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            case 2:
                            	stateTimer = 0;
								selectedIndex = 0;
								screenState = 10;
                                return;
                            case 3:
                            	stateTimer = 0;
                                if (selectedSlot == 1) {
                                    selectedIndex = 0;
                                } else if (selectedSlot == 2) {
                                    selectedIndex = 1;
                                }
								screenState = 1;
                                return;
                            default:
                                return;
                        }
                    case -2:
                    case KEY_NUM8:
                        if (selectedIndex == 3) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex++;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    case -1:
                    case KEY_NUM2:
                        if (selectedIndex == 0) {
                            selectedIndex = 3;
                        } else {
                            selectedIndex--;
                        }
                        if (sprites.record[8] > 0) {
                        	stopAllSounds();
                            menuMoveSound.play(1);
                        }
                        return;
                    default:
                        return;
                }
            case 12: //mission intro
                selectedIndex = 0;
                // Stage mode goes on to the story; entrepreneur mode skips story and briefing and
                // starts play at once with counts cleared and all nine lanes spawning.
                if (gameMode == 0) {
					screenState = 21;
					stateTimer = 0;
					soundIndex = 0;
                    servedCount = 0;
                    return;
                } else if (gameMode != 1) {
                    return;
                }
                for (int lane = 0; lane < 4; ++lane) {
                    serviceCounts[lane] = 0;
                }

                stopAllSounds();
				roadOffset = 0;
				dayPhase = 0;
				resetLanes(subStage * 3);
				stateTimer = 0;
				soundIndex = 0;
				screenState = 13;
                return;
            case 13: //main game
                switch (keyCode) {
                    case -10:
                    case 63586:
                    	// Marks every lane in state 40 or 43; each lane still requires activePump
                    	// to be itself, so the pump must be selected first.
                    	for(int lane = 0;lane<9;lane++){
                    		if(laneStates[lane] == 40 || laneStates[lane] == 43){
                    			laneKeys[lane] = 10;
                    		}
                    	}
                        return;
                    case -7:
                        soundIndex = 0;
                        screenState = 7;
                        return;
                    case -6:
 						soundIndex = 0;
 						screenState = 9;
                        return;
                    case -4:
                        // Ignored while turbo is running.
                        if(!turboActive){
							turboTimer = 1;
                        }
                        return;
                    case -3:
                        // Night costs one life and needs at least one: the loop matches only i ==
                        // lives, so lives drops by exactly one, e.g. 3 to 2. Ignored while night
                        // is running.
                        if (!nightActive) {
                            if (lives <= 0) {
                                return;
                            }
                            nightTimer = 1;
                            for (int i = 1; i <= lives; i++) {
                                if (lives == i) {
                                    lives = i - 1;
                                }
                            }
                        }
                        return;
                    case KEY_POUND:
                        // Item keys reach only the selected lane and only in state 34: # stores 0,
                        // * stores 1 and 0 stores 2, matching subtypes 0-2.
                        for(int lane = 0;lane<9;lane++){
                    		if(laneStates[lane] == 34 && activePump == lane){
                    			laneKeys[lane] = 0;
                    		}
                    	}
                        return;
                    case KEY_STAR:
                    	for(int lane = 0;lane<9;lane++){
                    		if(laneStates[lane] == 34 && activePump == lane){
                    			laneKeys[lane] = 1;
                    		}
                    	}
                        return;
                    case KEY_NUM0:
                    	for(int lane = 0;lane<9;lane++){
                    		if(laneStates[lane] == 34 && activePump == lane){
                    			laneKeys[lane] = 2;
                    		}
                    	}
                        return;
                    case KEY_NUM1:
						// Number keys 1-9 select pumps 0-8 and move the hand cursor; the lane sees
						// the press through laneTargets.
						laneTargets[0] = 0;
                        activePump = 0;
                        pumpColumn = 0;
                        pumpRow = 0;
                        return;
                    case KEY_NUM2:
						laneTargets[1] = 1;
                        activePump = 1;
                        pumpColumn = 1;
                        pumpRow = 0;
                        return;
                    case KEY_NUM3:
						laneTargets[2] = 2;
                        activePump = 2;
                        pumpColumn = 2;
                        pumpRow = 0;
                        return;
                    case KEY_NUM4:
						laneTargets[3] = 3;
                        activePump = 3;
                        pumpColumn = 0;
                        pumpRow = 1;
                        return;
                    case KEY_NUM5:
						laneTargets[4] = 4;
                        activePump = 4;
                        pumpColumn = 1;
                        pumpRow = 1;
                        return;
                    case KEY_NUM6:
						laneTargets[5] = 5;
                        activePump = 5;
                        pumpColumn = 2;
                        pumpRow = 1;
                        return;
                    case KEY_NUM7:
						laneTargets[6] = 6;
                        activePump = 6;
                        pumpColumn = 0;
                        pumpRow = 2;
                        return;
                    case KEY_NUM8:
						laneTargets[7] = 7;
                        activePump = 7;
                        pumpColumn = 1;
                        pumpRow = 2;
                        return;
                    case KEY_NUM9:
						laneTargets[8] = 8;
                        activePump = 8;
                        pumpColumn = 2;
                        pumpRow = 2;
                        return;
                    default:
                        return;
                }
            case 15: //gameover screen
                if(stateTimer > 10 && keyCode == KEY_NUM1 || keyCode == KEY_NUM2){
					// Both choices reset the gauges, lanes and lives; activePump 10 leaves no pump
					// selected.
					gaugeAccumulator = 0;
					gaugeValue = 0;
                	activePump = 10;
                	selectedIndex = 0;
					resetLanes(subStage * 3);
					dayPhase = 0;
					loadProgress = 0;
					soundIndex = 0;
					lives = 3;
                	switch(keyCode){
                		// Retry replays the mission intro: stage 1 restarts from its first row,
                		// while later stages and entrepreneur levels above 1 restore the saved
                		// score.
                		case KEY_NUM1:
                			stateTimer = 0;
                			screenState = 12;
            				if(gameMode == 0 && stage == 1){
            					subStage = 1;
            					score = 0;
            				} else if(gameMode == 0 && stage > 1){
						        score = sprites.money;
            				}
            				if((gameMode == 1) && (level > 1)){
								bestScore = sprites.levelUpScore * 10000;
								score = bestScore;
								return;
            				}
            				if((gameMode == 1) && (level == 1)){
            					score = 0;
            					bestScore = 0;
            					return;
            				}
            				return;
                		// Exit returns to the menu and releases the mode's images.
                		case KEY_NUM2:
                			score = 0;
                			bestScore = 0;
                			level = 1;
                			stage = 1;
                			stateTimer = 0;
                			if (sprites.record[8] > 0) {
								stopAllSounds();
                            }
                			screenState = 1;
                			if(gameMode == 0){
                				data.releaseScenario();
                				System.gc();
                				return;
                			}
                			if(gameMode == 1){
                				data.releaseVenture();
                				System.gc();
                				return;
                			}
                			return;
                		default:
                			return;
                	}
                }
                return;
            case 16: //mission clear
            	// Keys are ignored while the clear image shows.
            	if(stateTimer <= 7){
            		return;
            	}
				gaugeValue = 0;
				gaugeAccumulator = 0;
            	gaugeValue = 0;
                activePump = 10;
                dayPhase = 0;
                // stage was already advanced, so level becomes e.g. 15 after clearing stage 2,
                // which sets the speed band and floor tile for the next mission.
                level = stage * 5;
            	// Stages 1-5 go to the next mission intro; stage 6 means the last mission is done,
            	// so stage is set back to 5, saved, and the ending plays.
            	if(stage < 6){
            		resetLanes(subStage * 3);
                    stateTimer = 0;
    				screenState = 12;
    				return;
            	}
            	if(stage != 6){
            		return;
            	}
            	if(stage == 6){
            		stage = 5;
            	}
                stateTimer = 0;
                sprites.saveProgress(stage, score, selectedSlot,1);
    			screenState = 17;
                return;
            case 17: //ending
				// The ending ignores keys for its first 20 frames.
				if(stateTimer <= 20){
					return;
				}
                if (sprites.record[8] > 0) {
					stopAllSounds();
                }
                gaugeAccumulator = 0;
				gaugeValue = 0;
                servedCount = 0;
				stateTimer = 0;
				dayPhase = 0;
				soundIndex = 0;
				screenState = 1;
                return;
            case 18: //rotation
                // Digits count only after all four have been shown; each key passes its digit and
                // its position, 1 to 4, to checkTireKey.
                if (!tireActive) {
                    return;
                }
                switch (keyCode) {
                    case KEY_NUM0:
                        tireKeyIndex = 0;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM1:
                        tireKeyIndex = 1;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM2:
                        tireKeyIndex = 2;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM3:
                        tireKeyIndex = 3;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM4:
                        tireKeyIndex = 4;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM5:
                        tireKeyIndex = 5;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM6:
                        tireKeyIndex = 6;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM7:
                        tireKeyIndex = 7;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM8:
                        tireKeyIndex = 8;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    case KEY_NUM9:
                        tireKeyIndex = 9;
                        ++tireKeyCount;
                        checkTireKey(tireDigits, tireKeyIndex, tireKeyCount);
                        break;
                    default:
                        break;
                }
                return;
            case 20: //new game confirmation
            	// Confirming a fresh stage-mode game overwrites the saved progress with stage 1
            	// and score 0; paint case 20 then routes through the loading bar.
            	if(keyCode == KEY_NUM1){
            		if(gameMode == 0){
						sprites.saveProgress(1, 0, 1, 0);
            		}
            		loadingActive = true;
            		selectedIndex = 0;
            		return;
            	}
            	// 2 or the right soft key returns to the mode menu; any other key does nothing.
            	if(keyCode != KEY_NUM2 && keyCode != -7){
					return;
            	}
				screenState = 11;
            	return;
            case 21: //story
				// Restores the speed saved before the story slowed it to 0.
				speedLevel = savedSpeed;
                sprites.saveSettings(soundOption, volumeOption, speedLevel);
				screenState = 22;
				stateTimer = 0;
            	return;
            case 22: //mission briefing
				// Starts play: counts cleared, lanes up to subStage*3 respawned, and the day clock
				// at 0.
				for (int lane = 0; lane < 4; ++lane) {
                    serviceCounts[lane] = 0;
                }

				roadOffset = 0;
				dayPhase = 0;
				resetLanes(subStage * 3);
				stateTimer = 0;
                if (sprites.record[8] > 0) {
					soundIndex = 0;
					stopAllSounds();
                }
				screenState = 13;
                return;
            case 23: //entrepreneur results
                // After 20 frames a key leads to the retry screen, where an entrepreneur run can
                // restart from its saved level.
                if(stateTimer > 20){
                	screenState = 15;
					stateTimer = 0;
					dayPhase = 0;
                }
            	return;
            default:
                return;
        }
	}
}
