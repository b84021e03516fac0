/*
 * Checks that MainActivity's static analytics calls, made by name through GameTest.call, turn into
 * the expected TalkingData records, compared against the last entries of TalkingDataGA.records.
 */
package com.ixrotor.fangkong;

import static org.junit.Assert.assertEquals;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;

public class AnalyticsTest extends GameTest {
	@Test
	public void tdEventRecordsEveryPair() throws Exception {
		call("tdEvent", "level_start", "stage,1;hero,2");
		// Event data is recorded as a TreeMap, so keys print sorted: hero comes before stage
		// whatever order the string gave them in.
		assertLast(TalkingDataGA.records, "onEvent[level_start, {hero=2, stage=1}]");
	}

	@Test
	public void tdSetLevelOnlyRaisesTheAccountLevel() throws Exception {
		call("tdSetLevel", 5);
		call("tdSetLevel", 3);
		// The level stays 5 after the call with 3, yet both calls still send a heroLevel event.
		assertEquals(5, ((TDGAAccount) field("mTdaccount").get(null)).getLevel());
		assertLast(TalkingDataGA.records, "onEvent[heroLevel, {herolevel=level:5}]", "onEvent[heroLevel, {herolevel=level:3}]");
	}

	@Test
	public void itemsRewardsAndMissionsAreRecorded() throws Exception {
		call("onPurchase", "sword", 2, 9.5f);
		call("onUse", "sword", 1);
		call("onTdReward", "daily", 50);
		call("onMissionBegin", "3");
		call("onMissionSuccess", "3");
		call("onMissionFaild", "4", "timeout");
		assertLast(TalkingDataGA.records, "onPurchase[sword, 2, 9.5]", "onUse[sword, 1]", "reward[50.0, daily]",
				"missionBegin[level:3]", "missionCompleted[level:3]", "missionFailed[level:4, timeout]");
	}
}
