/*
 * Holds every game image in package fields grouped by screen, loads them in batches from /img/
 * resources and drops them again by setting fields to null so the garbage collector can reclaim
 * them. A field stays null until the loader that sets it has run, so drawing code needs the
 * matching load call first. Most loaders call System.gc() before decoding so that images released
 * earlier are freed before new ones take memory. Each loader catches and ignores any exception, so
 * a missing resource silently ends that batch and every field after the failing one keeps its
 * earlier value.
 */
import javax.microedition.lcdui.Image;

final class ImageBank
{
	//Intro
	Image logoImage = null;
	Image introImage = null;
	Image introTitleImage = null;
	
	//Game Background
	Image[] backBgImages;
	Image oilBgImage = null;
	Image roadImage = null;
	Image cloudImage = null;
	Image menuBarImage = null;
	Image scenarioImage = null;
	Image storyBackImage = null;
	Image ventureImage = null;
	Image redBoomImage = null;
	Image paperImage = null;
	Image pictureImage = null;
	Image sceneTotalImage = null;
	Image ventureTotalImage = null;
	Image paperTitleImage = null;
	Image copyImage = null;
	Image[] helpImages;
	Image[] buildStationImages;
	
	//Car
	Image[] carImages;
	Image[] customerImages;
	Image[] carSideImages;
	Image[] backImages;
	
	//Game HUD
	Image alertBarImage = null;
	Image enemyGaugeImage = null;
	Image mineGaugeImage = null;
	Image scoreBarImage = null;
	Image oilerImage = null;
	Image dangerImage = null;
	Image scoreBar1Image = null;
	Image expansionImage = null;
	Image[] oilBarImages;
	Image oilPushImage = null;
	Image stateBarImage = null;
	Image weatherImage = null;
	Image[] coolImages;	
	Image numImage = null;
	Image directImage = null;
	Image carWashImage = null;
	Image tierImage = null;
	Image handImage = null;
	Image tierChangeImage =  null;
	Image tierRedImage = null;
	
	//Event
	Image serviceImage = null;
	Image phoneImage = null;
	Image timeImage = null;
	Image timeWhiteImage = null;
	Image[] eventImages;
	
	//Status
	Image optionBarImage = null;
	Image turboImage = null;
	Image turboTitleImage = null;
	Image clockImage = null;
	Image changeImage = null;
	Image item1Image = null;
	Image[] moneyImages;
	
	//Pause
	Image pauseImage = null;
	Image levelUpImage = null;
	Image missionClearImage = null;
	Image tierStringImage = null;	
	Image fireImage = null;
	Image comboImage = null;
	Image kindStringImage = null;
	Image[] menuBgImages;
	Image gameOverBgImage = null;
	Image endingImage = null;
	
	//Load images of the intro screen.
	public final void loadIntro()
	{
		try
		{
			// Collecting first lets images nulled by an unload or release call be freed before
			// this batch is decoded.
			System.gc();
			logoImage = Image.createImage("/img/logo.png");
			redBoomImage = Image.createImage("/img/redboom.png");
			introImage  = Image.createImage("/img/intro.png");
			introTitleImage = Image.createImage("/img/intro_title.png");			
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Clears only the logo and red boom images; introImage and introTitleImage stay loaded after
	 * this call.
	 */
	public final void unloadIntro()
	{
		logoImage = null;
		redBoomImage = null;
		System.gc();
	}
	
	public final void loadGameBackground()
	{
		try{
			System.gc();
			oilBgImage = Image.createImage("/img/oilbg.png");
			cloudImage = Image.createImage("/img/cloud.png");
			roadImage = Image.createImage("/img/road.png");
			menuBarImage = Image.createImage("/img/menuBar.png");
			// The arrays exist before any image loads, so a failure inside the loop leaves them
			// partly filled with null entries.
			helpImages = new Image[2];
			buildStationImages = new Image[9];
			copyImage = Image.createImage("/img/copy.png");
			
			// One loop fills both arrays: z runs 0 to 8 for build_station0 to build_station8, and
			// only z 0 and 1 also load helpImg0 and helpImg1.
			for(int z=0; z<9; z++)
			{
				buildStationImages[z] = Image.createImage("/img/build_station"+z+".png");
				if(z < 2)	helpImages[z] = Image.createImage("/img/helpImg"+z+".png");
			}
		}
		catch(Exception e){}
	}

	public final void loadHud()
	{
		try{
			System.gc();
			
			alertBarImage = Image.createImage("/img/alertbar.png");
			mineGaugeImage = Image.createImage("/img/gagebar_mine.png");
			oilerImage = Image.createImage("/img/oiler.png");
			oilPushImage = Image.createImage("/img/oilpush.png");
			weatherImage = Image.createImage("/img/weather.png");
			numImage = Image.createImage("/img/num.png");
			
			backBgImages = new Image[2];
			oilBarImages = new Image[2];
			coolImages = new Image[4];
			
			// The loop bound 4 is for the cool images; the first two passes also fill the
			// two-entry backBg and oilBar arrays.
			for(int z=0; z<4; z++)
			{
				if(z < 2)	backBgImages[z] = Image.createImage("/img/backbg"+z+".png");
				if(z < 2)	oilBarImages[z] = Image.createImage("/img/oilBar"+z+".png");
				coolImages[z] = Image.createImage("/img/cool"+z+".png");
			}
		}
		catch(Exception e){}
	}

	/**
	 * Besides the event images this also loads optionBarImage, which the field list groups under
	 * Status.
	 */
	public final void loadEvents()
	{
		try{
			System.gc();
			
			serviceImage = Image.createImage("/img/service.png");			
			timeImage = Image.createImage("/img/time.png");			
			directImage = Image.createImage("/img/direct.png");			
			timeWhiteImage = Image.createImage("/img/time_white.png");			
			optionBarImage = Image.createImage("/img/optionBar.png");		

			// Loads event0 to event3 into a four-entry array.
			eventImages = new Image[4];
			for(int z=0; z<4; z++)	eventImages[z] = Image.createImage("/img/event"+z+".png");
		}
		catch(Exception e){}
	}
	
	/**
	 * Also loads gameOverBgImage, so the game over background depends on this batch.
	 */
	public final void loadStatus()
	{
		try{
			System.gc();
			stateBarImage = Image.createImage("/img/statebar.png");
			turboImage = Image.createImage("/img/turbo.png");
			turboTitleImage = Image.createImage("/img/turbo_title.png");	
			clockImage = Image.createImage("/img/clock.png");
			changeImage = Image.createImage("/img/change.png");
			item1Image = Image.createImage("/img/item1.png");
			gameOverBgImage = Image.createImage("/img/gameover_bg.png");

			moneyImages = new Image[4];
			// Loads money0 to money3.
			for(int z=0; z<4; z++)	moneyImages[z] = Image.createImage("/img/money"+z+".png");
		}
		catch(Exception e){}
	}
	
	public final void loadPause()
	{
		try{
			System.gc();
			pauseImage = Image.createImage("/img/pause.png");
			comboImage = Image.createImage("/img/combo.png");
			enemyGaugeImage = Image.createImage("/img/gagebar_enemy.png");
			
			menuBgImages = new Image[3];
			// Loads menuBg0 to menuBg2.
			for(int z=0; z<3; z++)
				menuBgImages[z] = Image.createImage("/img/menuBg"+z+".png");
		}
		catch(Exception e){}
	}

	/**
	 * Unlike most loaders this does not call System.gc() first, and nothing in this class releases
	 * the car arrays.
	 */
	public final void loadCars()
	{
		try{
			carImages = new Image[8];
			customerImages = new Image[8];
			carSideImages = new Image[7];
			backImages = new Image[5];

			// Cars and customers share one index, so car z and customer z are both loaded from
			// file number z, 0 to 7.
			for(int z=0; z<8; z++)
			{
				carImages[z] = Image.createImage("/img/car"+z+".png");
				customerImages[z] = Image.createImage("/img/customer"+z+".png");
			}
			// Side views run 0 to 6, and the same pass loads back0 to back4 for z below 5.
			for(int z=0; z<7; z++)
			{
				carSideImages[z] = Image.createImage("/img/carside"+z+".png");			

				if(z<5)	backImages[z] = Image.createImage("/img/back"+z+".png");
			}
		}
		catch(Exception e){}
	}

	/**
	 * The fields set here, in loadPaper, loadTier and loadEnding are all cleared together by
	 * releaseScenario.
	 */
	public final void loadScenario()
	{
		try{
			System.gc();
			storyBackImage = Image.createImage("/img/sceneBg.png");
			scenarioImage  = Image.createImage("/img/scenario.png");
			paperImage = Image.createImage("/img/paper.png");
			pictureImage = Image.createImage("/img/picture.png");
			sceneTotalImage = Image.createImage("/img/scene_total.png");
		}
		catch(Exception e){}
	}
	
	/**
	 * Sets handImage and phoneImage, which loadVenture also sets; whichever loader runs last
	 * supplies those references.
	 */
	public final void loadPaper()
	{
		try{
			System.gc();
			paperTitleImage  = Image.createImage("/img/paper_title.png");
			dangerImage  = Image.createImage("/img/danger.png");
			scoreBarImage  = Image.createImage("/img/scorebar.png");
			expansionImage  = Image.createImage("/img/expention.png");
			handImage = Image.createImage("/img/hand.png");
			phoneImage = Image.createImage("/img/phone.png");
		}
		catch(Exception e){}
	}
	
	/**
	 * Does not call System.gc() before loading.
	 */
	public final void loadTier()
	{
		try{
			tierRedImage = Image.createImage("/img/tier_red.png");
			tierChangeImage = Image.createImage("/img/tier-change.png");
			missionClearImage  = Image.createImage("/img/mission_clear.png");
			carWashImage = Image.createImage("/img/secha.png");
			tierImage = Image.createImage("/img/tier.png");
		}
		catch(Exception e){}
	}
		
	public final void loadEnding()
	{
		try{
			tierStringImage = Image.createImage("/img/tier_string.png");
			endingImage = Image.createImage("/img/ending.png");
		}
		catch(Exception e){}
	}
	
	/**
	 * Reloads phone and hand images so they exist even if loadPaper has not run, replacing any
	 * earlier references.
	 */
	public final void loadVenture()
	{
		try{
			System.gc();
			// loaded but not kept
			Image.createImage("/img/ventureBg.png");
			ventureImage  = Image.createImage("/img/venture.png");
			scoreBar1Image  = Image.createImage("/img/scorebar1.png");
			
			fireImage  = Image.createImage("/img/fire.png");
			
			phoneImage = Image.createImage("/img/phone.png");
			handImage = Image.createImage("/img/hand.png");
			levelUpImage  = Image.createImage("/img/levelUp.png");
			
			kindStringImage = Image.createImage("/img/kind_string.png");
			ventureTotalImage = Image.createImage("/img/venture_total.png");			
		}
		catch(Exception e){}
	}	

	/**
	 * Covers the fields of loadScenario, loadPaper, loadTier and loadEnding; because phone and
	 * hand are shared, this also clears them for the venture screens. No collection runs here; the
	 * memory is reclaimed at the next loader's System.gc() call.
	 */
	public final void releaseScenario()
	{

		scenarioImage  = null;
		storyBackImage = null;
		paperImage = null;
		pictureImage = null;
		sceneTotalImage = null;
		paperTitleImage  = null;
		dangerImage  = null;
		scoreBarImage  = null;
		expansionImage  = null;
		handImage = null;
		phoneImage = null;
		tierRedImage = null;
		tierChangeImage = null;
		missionClearImage  = null;
		carWashImage = null;
		tierImage = null;
		tierStringImage = null;
		endingImage = null;
	}
	
	/**
	 * Mirrors loadVenture, so it also clears the phone and hand images that loadPaper set.
	 */
	public final void releaseVenture()
	{
		scoreBar1Image  = null;
		phoneImage = null;
		handImage = null;
		levelUpImage  = null;
		fireImage  = null;
		kindStringImage = null;
		ventureImage  = null;
		ventureTotalImage = null;
	}
}
