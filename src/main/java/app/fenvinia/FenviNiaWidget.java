/*
 * Builds a bottom banner that offers a reward for watching a rewarded ad. attach adds it to a root
 * group only when the service reports rewards available. It then repeatedly re-aligns the banner
 * above a displayed banner ad through a forever action. The constructor lays out the background,
 * reward amount, claim button and remaining-ad badge. It registers three listeners on the static
 * FenviNiaPrefs.configsChanged signal, which refresh the badge, refresh the amount and remove the
 * widget once no ads remain. remove always calls dispose, which unregisters those listeners.
 */
package app.fenvinia;

import util.events.MulticastValueListener;
import util.events.ValueListener;
import util.events.VoidListener;

import app.audio.ResourceManager;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import app.ui3.ButtonBackgrounds;
import app.ui3.Palette;
import app.ui3.RewardWidgets;
import app.ui3.LabelFactory;

import app.json.AdManager;
import app.json.EventRegistry;
import app.json.TimeUtil;

import app.layer.MainLayer;
import app.leaderboard.ApplicationBeanContextHolder;
import app.prefs2.ChainCoinTimePrefs;
import app.prefs2.FenviNiaPrefs;
import app.user.FenviNiaConfig;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.fenvinia.FenviNiaConfigsService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FenviNiaWidget extends Group implements Disposable {
	/**
	 * Kept as fields so dispose can remove the exact instances added to configsChanged.
	 */
	private final ValueListener<Integer> remainCountListener;
	private final ValueListener<Integer> configListener;
	private final ValueListener<Integer> removeListener;

	private FenviNiaWidget() {
		// The group itself ignores touches; only its child actors can receive them.
		setTouchable(Touchable.childrenOnly);
		Actor bg =  ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/lowerBackground.png");
		bg.setWidth(EventRegistry.getScreenWidth());
		addActor(bg);
		// The group takes the background's size, which spans the screen width, so the offsets
		// below are relative to that area.
		AlignUtils.matchSize(this, bg);

		// 金币图标
		Image coin = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
		addActor(coin);
		AlignUtils.alignOffset(coin, 8, 115, 0);
		
		// This initial text is replaced right after configListener is built, when it is invoked
		// with the next config id.
		OutlinedLabel lbl = LabelFactory.createGradientFontLabel("42"); // 金币数量 42
		addActor(lbl);
		lbl.setSizeAndFit(155, 50);
		AlignUtils.alignToOffset(lbl, Align.left, coin, Align.right, 25, 0);

		lbl.setOutline(1.25f, Palette.PALETTE_23);

		Group button = RewardWidgets.buildBannerPanel(
					250, 95, 
					0.10f,
					0.15f,
								0.45f,() -> {
			Actor icon = ResourceManager.newCachedImage("images/texture2d/common/adIcon.png");
			icon.setSize(55,45);
			return icon;
		}, ButtonBackgrounds::createGreenButton, () -> LabelFactory.createOutlinedLabel("Claim", Palette.PALETTE_14, Palette.PALETTE_25, 1.25f));

		addActor(button);
		AlignUtils.alignOffset(button, Align.right, -60, 0);
		
		// 获取service
		FenviNiaService service = ApplicationBeanContextHolder.getBean(FenviNiaService.class);

		// 剩余广告数 (红色圆圈)
		OutlinedLabel count = LabelFactory.createGradientFontLabel(service.remainAdCount());
		CaptionedImage numLabel = new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/common/smallRoundRedLabel.png"), count);
		button.addActor(numLabel);
		AlignUtils.alignOffset(numLabel, Align.topRight, 12.5f, 12.5f);

		// value listener 剩余广告数
		remainCountListener =   (x) -> { count.setText(service.remainAdCount()); };
		MulticastValueListener<Integer> configsChanged = FenviNiaPrefs.configsChanged;
		configsChanged.add(remainCountListener);
		
		// value listner 更新reward
		configListener = (x) -> {
			// Unknown ids leave the label unchanged. Otherwise it shows the first reward item's
			// count; e.g. a first item of 100 shows 100.
			FenviNiaConfig config = FenviNiaConfigsService.getConfigsById(x);
			if (config == null) {
				return;
			}
			RewardItem d = config.getItemData().get(0);
			lbl.setText(d.getCount());

		};

		// 更新 lbl值
		configListener.invoke(FenviNiaPrefs.getNextConfigsId());
		// 注册listener进行更新
		configsChanged.add(configListener);
		
		// value listener 剩余广告数
		removeListener = (x) -> {
			// 剩余广告数量 小于等于 0 则移除
			if (service.remainAdCount() <= 0) {
				// remove also runs dispose, so the widget stops listening to configsChanged once
				// it detaches itself.
				this.remove();
			}
		};
		
		// 更新 剩余广告
		configsChanged.add(removeListener);
		
		// 设置button action
		ActorChains.addTimedAction(button, 1f / 3, 1f/12, () -> {
			MainLayer.getInstance().setBlocked(true);

			AdManager.showRewarded("FenviNia", (i) -> {
				// A false result grants nothing and only restores input.
				if (!i) {
					MainLayer.getInstance().setBlocked(false);
					return;
				}

				int cfId = FenviNiaPrefs.getNextConfigsId();
				FenviNiaConfig config = FenviNiaConfigsService.getConfigsById(cfId);
				if (config == null) {
					MainLayer.getInstance().setBlocked(false);
					return;
				}

				// The claim runs inside an action on this widget, so it happens when the widget
				// next acts rather than inside the ad callback.
				addAction(Actions.sequence(Actions.run(() -> {	
					RewardGroup rewardGroup = RewardGroup.fromCollection(config.getItemData());
					RewardService.claim("fenviNia", rewardGroup, () -> {
						// Advances to the next config id; e.g. claiming config 3 points the widget
						// at 4. Unblocking happens only after the claim callback.
						FenviNiaPrefs.setNextConfigsId(cfId + 1);

						// 设置时间
						ChainCoinTimePrefs.setClaimTimestamp(TimeUtil.now());
						
						MainLayer.getInstance().setBlocked(false);
					});
				}))); 
			});
		});
	}

	public static void attach(final Group root) {
		final FenviNiaService service = ApplicationBeanContextHolder.getBean(FenviNiaService.class);

		// 广告不可用
		if (!service.isRewardAvailable()) {
			return;
		}

		final FenviNiaWidget adWidget = new FenviNiaWidget();
		// 插入
		root.addActor(adWidget);
		// 设置位置
		VoidListener alignFun = () -> {
			if (AdService.isBannerAdDisplay()) {
				AlignUtils.alignOffset(adWidget, Align.bottom, 0, AdService.currentBannerAdPlaceHolderHeight());
			}
		};
		
		// Runs once right away so the widget is placed before the forever action first repeats it.
		alignFun.invoke();
		adWidget.addAction(Actions.forever(ActionFactory.runOnAct(alignFun)));
	}

	// 析构 -- 把值监听去掉

	@Override
	public void dispose() {
		// configsChanged is static, so the listeners must be removed here or the signal keeps the
		// widget and its labels reachable.
		MulticastValueListener<Integer> configsChanged = FenviNiaPrefs.configsChanged;
		configsChanged.remove(remainCountListener);
		configsChanged.remove(configListener);
		configsChanged.remove(removeListener);
	}

	@Override
	public boolean remove() {
		// Disposing before detaching means every removal, including the one made by
		// removeListener, unregisters the listeners.
		dispose();
		return super.remove();
	}
}
