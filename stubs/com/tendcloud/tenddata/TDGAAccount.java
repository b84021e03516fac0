// Small working replacement for TalkingData's game analytics SDK: it records and logs analytics on the device, and sends nothing.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS
	}

	private final String accountId;
	private int level = 0;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount", accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType accountType) {
		TalkingDataGA.record("setAccountType", accountId, accountType);
	}

	public void setGameServer(String gameServer) {
		TalkingDataGA.record("setGameServer", accountId, gameServer);
	}

	public void setLevel(int level) {
		this.level = level;
		TalkingDataGA.record("setLevel", accountId, level);
	}

	public int getLevel() {
		return level;
	}
}
