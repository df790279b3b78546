/*
 * Holds the server's answer to a task claim: a success flag kept as a string and three reward
 * amounts kept as strings. getIsGetTask(String) checks the flag and, on success, calls
 * toastTaskMsg, which inflates a custom toast layout and fills it with the non-zero rewards.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.Utils;

public class GetTaskBean {
private String isGetTask;//=1   是否获取成功
private String militarPay;
private String armyGold;
private String militaryExploit;
private boolean isArmy;
public boolean isArmy() {
	return isArmy;
}
public void setArmy(boolean isArmy) {
	this.isArmy = isArmy;
}
public String getArmyGold() {
	return armyGold;
}
public void setArmyGold(String armyGold) {
	this.armyGold = armyGold;
}
/**
 * True only for the exact string "1"; null, empty or any other value gives false.
 */
public boolean getIsGetTask() {
	return TextUtils.equals("1",isGetTask);
}
public void setIsGetTask(String isGetTask) {
	this.isGetTask = isGetTask;
}
public String getMilitarPay() {
	return militarPay;
}
public void setMilitarPay(String militarPay) {
	this.militarPay = militarPay;
}
public String getMilitaryExploit() {
	return militaryExploit;
}
public void setMilitaryExploit(String militaryExploit) {
	this.militaryExploit = militaryExploit;
}
/**
 * Gives the same result as getIsGetTask(), but when the task succeeded it also shows the reward
 * toast as a side effect.
 */
public boolean getIsGetTask(String duplicateKey) {
	boolean validate = TextUtils.equals("1",isGetTask);
	if (validate) {
		toastTaskMsg(duplicateKey);
	}
	return validate;
}
public void toastTaskMsg(String duplicateKey){
	String exloitStr ="";
	// Each amount is added only when it is non-empty and not "0". With militarPay "5" and
	// militaryExploit "0" the text is just the pay label followed by 5. With militarPay empty and
	// militaryExploit "3", the text starts with the space before the exploit label.
	if (TextUtils.isEmpty(militarPay)||TextUtils.equals(militarPay,"0")) {
		exloitStr = "";
	}else {
		exloitStr = "金币+"+militarPay;
	}
	if (TextUtils.isEmpty(militaryExploit)||TextUtils.equals(militaryExploit,"0")) {
		
	}else {
		exloitStr = exloitStr+" "+"军功+"+militaryExploit;
	}
	// Uses the application context from Utils.getApp(), so it needs no Activity; with a null
	// parent the root view is handed straight to ToastUtils2.showView.
	View inflaterView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.task_success_layout, null, false);
	TextView tvMyAccount = inflaterView.findViewById(R.id.tvMyAccount);
	TextView tvArmyGold = inflaterView.findViewById(R.id.tvArmyGold);
	tvMyAccount.setText(exloitStr);
	// When armyGold is empty or "0", tvArmyGold keeps whatever text the layout itself defines.
	if (TextUtils.isEmpty(armyGold)||TextUtils.equals(armyGold,"0")) {
		
	}else {
		tvArmyGold.setText("军团币+"+armyGold);
	}
	ToastUtils2.showView(inflaterView);
}
}
