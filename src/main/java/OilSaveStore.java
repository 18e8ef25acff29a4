/*
 * Keeps one 60-byte record, record id 1 of the store "FullOilDB118", holding progress, scores,
 * skill totals and settings. Numbers are stored as base-100 digits, one digit per byte with the
 * most significant byte first, and are decoded into the int fields. The constructor zeroes the
 * buffer, then openStore either writes defaults as the first record of an empty store or reads
 * record 1 back and unpacks it. Each save method changes some bytes together with the matching int
 * field and then rewrites the whole record, ignoring any storage error.
 */
import javax.microedition.rms.RecordStore;

public final class OilSaveStore
{
	/**
	 * Opened and closed inside each method rather than kept open between calls.
	 */
	RecordStore store;
	
	int score;		// entrepreneur score
	int level = 1;	// entrepreneur level
	int money = 0;	// stage-mode money
	int stage = 1;	// stage-mode stage
	
	int points;		// points to spend on buildings
	int buildings;		// buildings bought with points
	int levelUpScore;		// score at the last level-up, in units of 10000

	/**
	 * Best values, held in bytes 47 to 58; saveScores and the check 2 path of saveProgress raise
	 * them only when a new value is higher, while the check 1 path of saveProgress overwrites
	 * moneyL.
	 */
	int scoreL;
	int levelL;
	int stageL;
	int moneyL;
	
	/**
	 * Running totals in bytes 31 to 42, with kindness in bytes 45 and 28 to 30, rebuilt from the
	 * skills on every saveScores call.
	 */
	int skill1;
	int skill2;
	int skill3;
	int skill4;
	int kindness;
	
	/**
	 * Each byte holds a digit from 0 to 99, except the top byte of a number, which holds the whole
	 * remaining quotient and so must fit in a signed byte.
	 */
	byte[] record = new byte[60];
	
	public OilSaveStore()
	{
		for(int i=0; i<60; i++)
		{
			record[i] = 0;
		}
		// May replace the record array with the stored bytes.
		openStore();
	}
	
	/**
	 * Sets only these bytes; all other bytes keep the zeros from the constructor. openStore calls
	 * this only when the store has no record yet.
	 */
	public final void initDefaults()
	{
		record[8] = 1;		// sound option
		record[9] = 1;		// volume option
		record[3] = 1;		// level information
		record[7] = 1;		// stage information
		record[4] = 0;		// money information
		record[5] = 0;
		record[6] = 0;
		record[24] = 0;		// speed option
	}
	public final void unpackFields()
	{
		// Example: bytes 44, 43, 0, 1, 2 holding 0, 0, 1, 23, 45 decode to 1*10000 + 23*100 + 45 =
		// 12345.
		score = (record[44]*100*100*100*100) + (record[43]*100*100*100) + (record[0]*100*100) + (record[1]*100) + record[2];
		level = (record[46]*100) + record[3];
		points = record[10];
		buildings = record[11];
		money = (record[59]*100*100*100) + (record[4]*100*100) + (record[5]*100) + record[6];
		// Stage is one byte, so it round-trips only within 0 to 127.
		stage = record[7];
		levelUpScore = (record[25]*100*100) + (record[26]*100) + record[27];
		kindness = (record[45]*100*100*100) + (record[28]*100*100) + (record[29]*100) + record[30];
		skill1 = (record[31]*100*100) + (record[32]*100) + record[33];
		skill2 = (record[34]*100*100) + (record[35]*100) + record[36];
		skill3 = (record[37]*100*100) + (record[38]*100) + record[39];
		skill4 = (record[40]*100*100) + (record[41]*100) + record[42];
		scoreL = (record[47]*100*100*100*100) + (record[48]*100*100*100) + (record[49]*100*100) + (record[50]*100) + record[51];
		levelL = (record[52]*100) + record[53];
		moneyL = (record[58]*100*100*100) + (record[55]*100*100) + (record[56]*100) + record[57];
		stageL = record[54];		
	}
	/**
	 * Check 1 overwrites stage and money; check 2 only raises them. Save 0 also updates money,
	 * otherwise only the L fields change.
	 */
	public final void saveProgress(int newStage, int newMoney, int check, int save)
	{
		if(check == 1)
		{
			record[7] = (byte)newStage;
			stage = record[7];
			
			if(save == 0)
			{
				// Splits newMoney into base-100 digits: 1234567 gives 1, 23, 45, 67.
				record[59] = (byte)(newMoney/100/100/100);
				record[4] = (byte)((newMoney/100/100)%100);
				record[5] = (byte)((newMoney/100)%100);
				record[6] = (byte)(newMoney%100);
				money = (record[59]*100*100*100) + (record[4]*100*100) + (record[5]*100) + record[6];
			}
			
			// moneyL is overwritten even when save is nonzero and the current money above was left
			// unchanged.
			record[58] = (byte)(newMoney/100/100/100);
			record[55] = (byte)((newMoney/100/100)%100);
			record[56] = (byte)((newMoney/100)%100);
			record[57] = (byte)(newMoney%100);
			moneyL = (record[58]*100*100*100) + (record[55]*100*100) + (record[56]*100) + record[57];
			// Byte 54 is not written in this branch, so stageL is only read back here and never
			// raised.
			stageL = record[54];
		}
		else if(check == 2)
		{
			if(newStage > stage)
			{
				record[7] = (byte)newStage;
				stage = record[7];
			}
			// Money rises only when the new value is higher and save is 0, while the best money
			// below rises regardless of save.
			if((newMoney > money) && (save == 0))
			{
				record[59] = (byte)(newMoney/100/100/100);
				record[4] = (byte)((newMoney/100/100)%100);
				record[5] = (byte)((newMoney/100)%100);
				record[6] = (byte)(newMoney%100);
				money = (record[59]*100*100*100) + (record[4]*100*100) + (record[5]*100) + record[6];
			}
			if(newStage > stageL)
			{
				// Copies byte 7, not newStage, so this only matches newStage when the stage branch above
				// also ran.
				record[54] = record[7];
				stageL = record[54];
			}
			if(newMoney > moneyL)
			{
				record[58] = (byte)(newMoney/100/100/100);
				record[55] = (byte)((newMoney/100/100)%100);
				record[56] = (byte)((newMoney/100)%100);
				record[57] = (byte)(newMoney%100);
				moneyL = (record[58]*100*100*100) + (record[55]*100*100) + (record[56]*100) + record[57];
			}

		}
		
			
		// The in-memory fields are already updated before this write, so if it fails they differ
		// from the stored record.
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			store.setRecord(1, record, 0, 60);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Save 1 overwrites score and level; save 2 writes only when newScore beats the stored score.
	 * Result counts are added to the skill totals on every call with check at least 0.
	 */
	public final void saveScores(int newLevel, int newScore, int[] result, int check, int save)
	{
		// score information
		if(check >= 0)
		{
			if(save == 1)
			{
				// score
				record[44] = (byte)(newScore/100/100/100/100);
				record[43] = (byte)((newScore/100/100/100)%100);
				record[0] = (byte)((newScore/100/100)%100);
				record[1] = (byte)((newScore/100)%100);
				record[2] = (byte)(newScore%100);
				// level
				record[46] = (byte)((newLevel/100)%100);
				record[3] = (byte)(newLevel%100);
				score = (record[44]*100*100*100*100) + (record[43]*100*100*100) + (record[0]*100*100) + (record[1]*100) + record[2];
				level = (record[46]*100) + record[3];
				
				// The best score is copied digit by digit so bytes 47 to 51 stay in the same
				// base-100 form as the current score.
				if(score > scoreL)
				{
					record[47] = record[44];
					record[48] = record[43];
					record[49] = record[0];
					record[50] = record[1];
					record[51] = record[2];
				}
				if(level > levelL)
				{
					record[52] = record[46];
					record[53] = record[3];
				}
				
				scoreL = (record[47]*100*100*100*100) + (record[48]*100*100*100) + (record[49]*100*100) + (record[50]*100) + record[51];
				levelL = (record[52]*100) + record[53];					
			}
			else if(save == 2)
			{
				// Level can change only when the score improves, and then only upward.
				if(newScore > score)
				{
					// score
					record[44] = (byte)(newScore/100/100/100/100);
					record[43] = (byte)((newScore/100/100/100)%100);
					record[0] = (byte)((newScore/100/100)%100);
					record[1] = (byte)((newScore/100)%100);
					record[2] = (byte)(newScore%100);
					// level
					if(newLevel > level)
					{
						record[46] = (byte)((newLevel/100)%100);
						record[3] = (byte)(newLevel%100);
					}
					
					score = (record[44]*100*100*100*100) + (record[43]*100*100*100) + (record[0]*100*100) + (record[1]*100) + record[2];
					level = (record[46]*100) + record[3];

					if(score > scoreL)
					{
						record[47] = record[44];
						record[48] = record[43];
						record[49] = record[0];
						record[50] = record[1];
						record[51] = record[2];
					}
					if(level > levelL)
					{
						record[52] = record[46];
						record[53] = record[3];
					}
					scoreL = (record[47]*100*100*100*100) + (record[48]*100*100*100) + (record[49]*100*100) + (record[50]*100) + record[51];
					levelL = (record[52]*100) + record[53];	
				}
			}			
			
			// Each result count is split into three base-100 digits: result[3] into bytes 12 to
			// 14, result[2] into 15 to 17, result[1] into 18 to 20 and result[0] into 21 to 23.
			// Example: 12345 gives 1, 23, 45. The array needs at least four entries.
			record[12] = (byte)(result[3]/100/100);
			record[13] = (byte)((result[3]/100)%100);
			record[14] = (byte)(result[3]%100);
			
			record[15] = (byte)(result[2]/100/100);
			record[16] = (byte)((result[2]/100)%100);
			record[17] = (byte)(result[2]%100);
			
			record[18] = (byte)(result[1]/100/100);
			record[19] = (byte)((result[1]/100)%100);
			record[20] = (byte)(result[1]%100);

			record[21] = (byte)(result[0]/100/100);
			record[22] = (byte)((result[0]/100)%100);
			record[23] = (byte)(result[0]%100);
				
			// accumulate the results into the skill totals
			skill1 = (record[12]*100*100) + (record[13]*100) + record[14] + skill1;
			record[31] = (byte)(skill1/100/100);
			record[32] = (byte)((skill1/100)%100);
			record[33] = (byte)(skill1%100);
				
			skill2 = (record[15]*100*100) + (record[16]*100) + record[17] + skill2;
			record[34] = (byte)(skill2/100/100);
			record[35] = (byte)((skill2/100)%100);
			record[36] = (byte)(skill2%100);
			
			skill3 = (record[18]*100*100) + (record[19]*100) + record[20] + skill3;
			record[37] = (byte)(skill3/100/100);
			record[38] = (byte)((skill3/100)%100);
			record[39] = (byte)(skill3%100);
				
			skill4 = (record[21]*100*100) + (record[22]*100) + record[23] + skill4;
			record[40] = (byte)(skill4/100/100);
			record[41] = (byte)((skill4/100)%100);
			record[42] = (byte)(skill4%100);
				
			// skill4 does not count toward kindness. Example: skill1 10, skill2 5, skill3 3 give
			// 4*10 + 2*5 + 3 = 53.
			kindness = (4*skill1) + (2*skill2) + skill3;
			record[45] = (byte)(kindness/100/100/100);
			record[28] = (byte)((kindness/100/100)%100);
			record[29] = (byte)((kindness/100)%100);
			record[30] = (byte)(kindness%100);
		}
		// Example: newScore 123456 gives 12, stored as digits 0, 0, 12.
		if(check == 1)
		{
			int temp;
		// the score at this level-up, in units of 10000
			temp = newScore/10000;
			record[25] = (byte)(temp/100/100);
			record[26] = (byte)((temp/100)%100);
			record[27] = (byte)(temp%100);
			
			levelUpScore = (record[25]*100*100) + (record[26]*100) + record[27];
		}
		
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			store.setRecord(1, record, 0, 60);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Each value is cast to a single byte, so only 0 to 127 round-trip.
	 */
	public final void saveSettings(int sound, int volume, int speed)
	{
		record[8] = (byte)sound;
		record[9] = (byte)volume;
		record[24] = (byte)speed;
		
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			store.setRecord(1, record, 0, 60);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * A flag other than 0 or 1 changes nothing but still rewrites the record.
	 */
	public final void savePoints(int newPoints, int flag)
	{
		if(flag == 0)
		{
			if(newPoints >= 0)
			{
				// The byte cast keeps points within 0 to 127; larger counts read back changed.
				record[10] = (byte)newPoints;
				points = record[10];
			}
		}
		else if(flag == 1)
		{
			// With flag 1 the points can only rise or stay; flag 0 takes any non-negative count.
			if(newPoints >= points)
			{
				record[10] = (byte)newPoints;
				points = record[10];
			}
		}
		
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			store.setRecord(1, record, 0, 60);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
			
	}
	public final void saveBuildings(int count)
	{
			record[11] = (byte)count;
			buildings = record[11];
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			store.setRecord(1, record, 0, 60);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * A next record id of 1 means no record was ever added, so the defaults are written as record
	 * 1; otherwise record 1 is read and decoded.
	 */
	public final void openStore()
	{
		try
		{
			store = RecordStore.openRecordStore("FullOilDB118", true);
			
			int nextId = store.getNextRecordID();
			
			if(nextId == 1) 
			{
				initDefaults();
				store.addRecord(record, 0, 60);
			}
			else
			{
				// Replaces the whole buffer with the stored bytes before unpackFields decodes them
				// into the fields.
				record = store.getRecord(1);
				unpackFields();
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
}
