/*
 * Talks to the game server through one shared API client. init registers the device once if no uid
 * is stored, sends the profile, and syncs leaderboard data. It also hooks name and avatar changes
 * so that the profile is resent and ranks are re-read. Results come back in callbacks that only
 * log or store the uid.
 */
package com.badlogic.gdx.service;

import app.network.ApiResult;
import app.network.DefaultCallback;
import app.persistence.WebRequestPreferences;
import app.util2.Log;
import app.webapi.BaseApi;
import app.webapi.DefaultApi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;
import com.badlogic.gdx.t_2;
import com.google.gson.JsonParser;

import util.events.VoidListener;

import java.util.Locale;

public class WebRequestService {

	public static final String TAG = "WebRequestService";
	/**
	 * Every request in this class goes through this single client.
	 */
	public static final DefaultApi WEB_REQUEST = new DefaultApi();

	public static void init() {
		Log.trace(TAG, "网络请求服务初始化 Server:" + BaseApi.baseUrl);
		// Sign-up is skipped when a uid is already stored, so repeated starts send only the
		// profile.
		trySignUp();
		login();
		LeaderboardService.uploadRankData();
		LeaderboardService.readRandData();
		// Each name or avatar change resends the profile and reloads leaderboard data, so the
		// server and the shown ranks follow local edits.
		ProfileService.afterNameChange.add((VoidListener) WebRequestService::login);
		ProfileService.afterNameChange.add((VoidListener) LeaderboardService::readRandData);
		ProfileService.afterAvatarTexturePathChange.add((VoidListener) WebRequestService::login);
		ProfileService.afterAvatarTexturePathChange.add((VoidListener) LeaderboardService::readRandData);
	}

	public static void login() {
		// Sends the avatar id, the name and the value from t_2.q.s(); every other argument is a
		// fixed zero or an empty string. On success the callback only logs a non-null message.
		WEB_REQUEST.sendUserProfile(ProfileService.getAvatarId(), 0,
				ProfileService.getName(), t_2.q.s(), 0, "", "", 0, 0, 0, 0L, 0L, 0L, 0, "", new DefaultCallback<>() {
					@Override
					public void onSuccess(ApiResult apiResult) {
						String message = apiResult.getMessage();
						if (message == null) {
							return;
						}
						Log.trace(TAG, "login, message=", message);
					}
				});
	}

	public static void passedMainLevel() {

	}

	public static void trySignUp() {
		// A stored uid other than 0 means sign-up already succeeded; 0 is the unregistered state.
		if (WebRequestPreferences.uidPref.getValue() != 0) {
			return;
		}
		WEB_REQUEST.sendUserLogin(t_2.q.r().getUuid(), Gdx.app.getType().name(),
				Locale.getDefault().getCountry(), ApplicationConfig.getVersionCode(), ProfileService.getName(), "", "shoot", new DefaultCallback<>() {
					@Override
					public void onSuccess(ApiResult result) {
						String message = result.getMessage();
						// The message must be JSON with a "uid" field: {"uid":"42"} stores 42. A
						// uid of -1 only logs a failure and leaves the preference at 0, so the
						// next trySignUp sends again. Malformed JSON throws inside the callback.
						int uid = Integer.parseInt(JsonParser.parseString(message).getAsJsonObject().get("uid").getAsString());
						if (uid != -1) {
							WebRequestPreferences.uidPref.setValue(uid);
							Log.trace(TAG, "注册成功, uid=", uid);
						} else {
							Log.trace(TAG, "注册失败, result:", message);
						}
					}
				});
	}

}
