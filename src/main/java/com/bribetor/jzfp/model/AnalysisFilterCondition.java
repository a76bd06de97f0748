/*
 * Holds one set of analysis filter values, fixed in the constructor and read back through getters;
 * the house flag is a string rather than a boolean.
 */
package com.bribetor.jzfp.model;

/**
 * 分析筛选条件：综合得分、人均可支配收入、贫困发生率、是否有安全住房（"1" 有）
 */
public class AnalysisFilterCondition {
	private int score;
	private int money;
	private int percent;
	private String isHasHouse;

	public AnalysisFilterCondition(int score, int money, int percent, String isHasHouse) {
		this.score = score;
		this.money = money;
		this.percent = percent;
		this.isHasHouse = isHasHouse;
	}

	public int getScore() {
		return score;
	}

	public int getMoney() {
		return money;
	}

	public int getPercent() {
		return percent;
	}

	public String getIsHasHouse() {
		return isHasHouse;
	}
}
