/*
 * Base leaderboard panel with a scrolling list of ranked rows and a pinned row for the player. It
 * also has top and bottom shortcut buttons that fade after touch ends, a status box for no
 * connection, loading or retry, and a spinner. A reload is requested by a pull-down, the retry
 * button or setLoading; a per-frame action on the spinner sees needsReload, checks login and calls
 * the subclass's onRankReady. Results return through rankCallback, which falls back to cached JSON
 * and stores fresh data before applyRankData fills the rows and animates the player's move.
 */
package app.ui4;

import app.callback.Callback;

import app.audio.ResourceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.t_2;

import app.json.SceneUtils;
import app.json.TimeUtil2;

import app.util2.ActorUtil;
import app.util2.Log;

import app.ui.popup.RewardPanel;
import app.ui.popup.SpinePreviewPanel;

import app.touch.TapColorListener;

import app.webapi.VersionedCache;

import app.ranking.UserRank;
import app.ranking.UserRankCollection;

import app.spine.SkeletonActor;

import layout.LayoutConfig;

import panel.BasePanel;

import ui.json.ActorStyleRegistry;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class RankPanel extends BasePanel {

	public boolean needsReload;
	protected final float rowHeight = 200;

	protected RankLoadingView nowifiDialog;
	protected SkeletonActor loadingView;
	protected int myRank;

	protected Group topButton;
	protected Group bottomButton;
	protected RankListView<RankRowItem> rankList;
	/**
	 * A null result means the fetch failed: the cached JSON for getCacheName() is shown if it
	 * parses, and otherwise the retry view appears. Fresh data is cached only when its version is
	 * above 0 and its row string is non-empty. When neither cache nor data is available,
	 * applyRankData still runs with null, which empties the list.
	 */
	protected Callback<UserRankCollection> rankCallback = new Callback<UserRankCollection>() {
		@Override
		public void call(UserRankCollection data) {
			loadingView.setVisible(false);
			if (data == null) {

				String json = VersionedCache.getCacheData(getCacheName());
				if (json.length() > 0) {
					data = UserRankCollection.fromNetJson(json);
					if (data != null) {
						nowifiDialog.setVisible(false);
						applyRankData(data);
						return;
					}
				}
				nowifiDialog.setVisible(true);
				nowifiDialog.showRefresh();

			} else {
				if(data.getRankDataVersion() > 0){
					if(!SceneUtils.isNullOrEmpty(data.getRowDataString())){
						long now = System.currentTimeMillis();
						VersionedCache.saveCache(getCacheName(), data.getRankDataVersion(), data.getRowDataString());
						setPlayerRank(data.getPlayerRank());
						long use = System.currentTimeMillis() - now;
						Log.trace(getLogTag(), "CacheRankData[" + getCacheName() + "] use[", use, "] version[",
							data.getRankDataVersion(), "] len[", data.getRowDataString().length(), "]");
					}
				}
				nowifiDialog.setVisible(false);

			}
			applyRankData(data);
		}
	};

	public RankPanel(ActorStyleRegistry guiLib, float width, float height) {
		this.setTransform(false);
		this.setSize(width, height);

		guiLib.setStyle(this, LayoutConfig.fill());

		this.rankList = new RankListView<RankRowItem>();
		this.addActor(rankList);
		guiLib.setStyle(this.rankList, LayoutConfig.fill());
		rankList.getScrollPane().setupOverscroll(rowHeight, rowHeight, 1200f);

		this.addActor(this.topButton = SceneUtils.createTopLabelBackground());
		guiLib.setStyle(this.topButton, LayoutConfig.top());

		this.addActor(this.bottomButton = SceneUtils.createBottomLabelBackground());
		guiLib.setStyle(this.bottomButton, LayoutConfig.bottom());

		this.topButton.setVisible(false);
		this.bottomButton.setVisible(false);

		// Runs every frame and never finishes, since every branch returns false. Both buttons stay
		// hidden while the content is at most 100 units taller than the pane. Touching resets the
		// timer at full opacity. From 2000 ms after the last touch the buttons fade over 200 ms;
		// for example, 2100 ms gives alpha 1 - 100/200 = 0.5, and past 2200 ms they are hidden.
		// startTime begins at 0, so before any touch diff equals TimeUtil2.now().
		this.topButton.addAction(new Action() {
			final long fadeStartMs = 2000;
			final long fadeDurationMs = 200;
			final long fadeEndMs = fadeStartMs + fadeDurationMs;
			long startTime;

			@Override
			public boolean act(float delta) {
				if (rankList.getScrollPane().getActor().getHeight() <= rankList
						.getScrollPane().getHeight() + 100) {
					topButton.setVisible(false);
					bottomButton.setVisible(false);
					return false;
				}
				topButton.setVisible(true);
				bottomButton.setVisible(true);
				if (Gdx.input.isTouched()) {
					startTime = TimeUtil2.now();
					topButton.getColor().a = 1;
					bottomButton.getColor().a = 1;
					return false;
				}
				long diff = TimeUtil2.now() - startTime;
				if (diff > fadeStartMs) {
					if (diff > fadeEndMs) {
						topButton.getColor().a = 0;
						bottomButton.getColor().a = 0;
						topButton.setVisible(false);
						bottomButton.setVisible(false);

					} else {
						float alpha = 1f - (diff - fadeStartMs)
								/ (float) fadeDurationMs;
						topButton.getColor().a = alpha;
						bottomButton.getColor().a = alpha;
					}
				}
				return false;
			}
		});

		this.addActor(this.nowifiDialog = new RankLoadingView());
		ActorUtil.centerOn(nowifiDialog, this);
		LayoutConfig c = LayoutConfig.center();
		c.ay = 50;
		guiLib.setStyle(this.nowifiDialog, c);
		this.nowifiDialog.setVisible(false);
		this.nowifiDialog.setRefreshClick(new TapColorListener() {
			@Override
			public void onTapped(Actor btn) {
				// Without login the retry only switches to the no-wifi view, and no fetch starts.
				if (!isLoggedIn()) {
					nowifiDialog.showNoWifi();
					return;
				}
				nowifiDialog.showLoading();
				onRankReady();

			}
		});

		this.loadingView = ResourceManager
				.newSpineActor("images/dbres/loading.json");
		loadingView.setAnimationByIndex(0, true);
		this.addActor(loadingView);
		ActorUtil.centerOn(loadingView, this);
		ActorUtil.disable(loadingView);
		loadingView.setVisible(false);
		// Polls needsReload each frame. Without login the flag stays set, so the no-wifi view is
		// re-shown every frame until login. With login the flag is cleared before onRankReady, so
		// one request fires per reload.
		loadingView.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (!needsReload) {
					return false;
				}
				// 未登录的时候一样也要想出弹框
				if (!isLoggedIn()) {
					nowifiDialog.setVisible(true);
					nowifiDialog.showNoWifi();
					return false;
				}

				nowifiDialog.setVisible(false);
				needsReload = false;
				loadingView.setVisible(true);
				nowifiDialog.setVisible(true);
				nowifiDialog.showLoading();

				onRankReady();
				return false;
			}
		});

		SceneUtils.addListenerAndLock(topButton, new TapColorListener() {
			@Override
			public void onTapped(Actor btn) {
				// Scrolling to the content height reaches the top of the list, because scene2d's y
				// axis points up.
				rankList.getScrollPane().scrollTo(0, rankList.getContent().getHeight(), 0, 0);
			}
		});
		SceneUtils.addListenerAndLock(this.bottomButton, new TapColorListener() {
			@Override
			public void onTapped(Actor btn) {
				rankList.getScrollPane().scrollTo(0, 0, 0, 0);
			}
		});
		// Pull-to-refresh: while scrollY stays at or below -rowHeight + 2 = -198, the hold time
		// adds up. Once scrollY returns to 0 or above, a reload is requested only if that hold
		// exceeded 0.4 s; for example, 0.5 s triggers it, while 0.3 s just resets the timer.
		rankList.addAction(new Action() {
			float lastPosition;
			float elapsed;

			@Override
			public boolean act(float delta) {
				float pos = rankList.getScrollPane().getScrollY();
				if (pos <= -rowHeight + 2) {
					lastPosition = pos;
					elapsed += delta;
				} else {
					if (pos >= 0 && lastPosition <= -rowHeight + 2) {
						lastPosition = 0;
						if (elapsed > 0.4f) {
							// show refresh
							requestReload();
						}
						elapsed = 0;
					}
				}

				return false;
			}
		});
	}

	protected void requestReload() {
		needsReload = true;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		styleRegistry.applyStyles(this);
		// sizeChanged can already fire from the constructor's setSize, before loadingView exists.
		if (loadingView != null)
			ActorUtil.centerOn(loadingView, this);
	}

	public SpinePreviewPanel getRankBackground() {
		RankRowItem w = rankList.getPinnedItem();
		if (w != null) {
			RewardPanel p = w.getRewardWidget();
			if (p != null && p.getDetail() != null) {
				return p.getDetail();
			}
		}
		return null;
	}

	protected boolean isLoggedIn() {
		return t_2.q.w();
	}

	/**
	 * Row i of the response gets rank i + 1, and a missing reward group counts as multiplier 1.
	 * The row whose uid matches the profile becomes the self row and sets myRank; if none matches,
	 * myRank keeps its previous value. Afterwards the pinned and self rows are overwritten with
	 * the profile's avatar, name and getScore(), at the server's player rank.
	 */
	protected void applyRankData(UserRankCollection data) {
		topButton.setVisible(true);
		bottomButton.setVisible(true);
		this.rankList.clearItems();

		if (this.rankList.getPinnedItem() == null) {
			this.rankList.setPinnedItem(new RankRowItem(this.rankList.getWidth(), getTopItemStyle()));
		}
		this.rankList.setSelfItem(null);

		int uid = ProfileService.getUID();
		if (data != null && data.getRankUsers() != null) {
			RankRowItem[] items = new RankRowItem[data.getRankUsers().length];
			for (int i = 0; i < items.length; ++i) {
				UserRank r = data.getRankUsers()[i];
				RankRowItem w = new RankRowItem(rankList.getWidth(), getItemStyle());
				com.badlogic.gdx.data.RewardGroup rg = getRankInfo(i + 1);
				int multiplier = rg != null ? rg.getMultiplier() : 1;
				w.setRankData(r, i + 1, multiplier, rg);
				if (r.getUid() == uid) {
					rankList.setSelfItem(w);
					rankList.getPinnedItem().setRankData(r, i + 1, multiplier, rg);
					myRank = i + 1;
				}
				items[i] = w;
			}

			UserRank r = new UserRank();
			r.setAvatar(ProfileService.getAvatarId());
			r.setName(ProfileService.getName());
			r.setScore1(getScore());
			int cnt = data.getPlayerRank();
			com.badlogic.gdx.data.RewardGroup rg = getRankInfo(cnt);
			int multiplier = rg != null ? rg.getMultiplier() : 1;
			setPlayerRank(data.getPlayerRank());
			rankList.getPinnedItem().setRankData(r, cnt, multiplier, rg);
			if (rankList.getSelfItem() != null) {
				rankList.getSelfItem().setRankData(r, cnt, multiplier, rg);
			}

			this.rankList.setItems(items);
			rankList.getPinnedItem().setVisible(true);
			if (this.rankList.fitsInView()) {
				this.topButton.setVisible(false);
				this.bottomButton.setVisible(false);
			}
		}
		onRankUpdated();
		animateRankChange();
	}

	public void setLoading(boolean isLoading) {
		needsReload = isLoading;
	}

	/**
	 * Animates from rank getTargetRank() to myRank, and does nothing when they match.
	 * clearRankList runs before the range checks. The self row starts in the old rank's slot, and
	 * every row between the two ranks starts one slot off; after 0.2 s all of them slide to their
	 * own slots over 0.3 s. For example, going from 5 to 2, rows ranked 3 to 5 start in slots 2 to
	 * 4 and move one slot onward, while the self row travels from slot 5 to slot 2.
	 */
	protected void animateRankChange() {
		int currentRank = getTargetRank();
		if (currentRank == myRank)
			return;

		clearRankList();
		if (currentRank < 1 || myRank < 1) {
			return;
		}
		if (currentRank > rankList.getItemCount() || myRank > rankList.getItemCount()) {
			return;
		}

		final RankRowItem targetRow = rankList.getSelfItem();
		if (targetRow == null) {
			return;
		}
		float sourceY = targetRow.getY();
		targetRow.setY(rankList.getItemY(currentRank));

		if (currentRank > myRank) {
			int r = myRank;
			while (r < currentRank) {
				Actor c = rankList.getItems()[r];
				c.setY(rankList.getItemY(r));
				c.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(c.getX(),
						rankList.getItemY(r + 1), 0.3f)));
				r += 1;
			}
		} else {
			int r = currentRank;
			while (r < myRank) {
				Actor c = rankList.getItems()[r - 1];
				c.setY(rankList.getItemY(r + 1));
				c.addAction(Actions.sequence(Actions.delay(0.2f),
						Actions.moveTo(c.getX(), rankList.getItemY(r), 0.3f)));
				r += 1;
			}
		}
		targetRow.addAction(Actions.sequence(Actions.delay(0.2f),
				Actions.moveTo(targetRow.getX(), sourceY, 0.3f)));

		// Keeps the list following the moving self row for the 0.3 s of the slide.
		rankList.addAction(Actions.sequence(Actions.delay(0.2f),
				new Action() {
					float elapsed;
					public boolean act(float delta) {
						rankList.trackItem(targetRow);
						this.elapsed += delta;
						return this.elapsed > 0.3f;
					}
				}
		));
	}

	protected abstract int getTargetRank();

	protected abstract com.badlogic.gdx.data.RewardGroup getRankInfo(int rank);

	protected abstract int getScore();

	protected abstract void setPlayerRank(int rank);

	protected abstract void clearRankList();

	protected abstract void onRankUpdated();

	public abstract String getLogTag();

	protected abstract String getItemStyle();

	protected abstract String getTopItemStyle();

	public abstract void onRankReady();

	public abstract String getCacheName();
}
