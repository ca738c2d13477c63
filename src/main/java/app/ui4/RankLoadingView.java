/*
 * Builds a status box from a JSON layout with three mutually exclusive views: a loading view with
 * a spinning bar and bouncing dots, a no-wifi message, and a refresh button. The animations start
 * once in the constructor and loop forever. Callers only switch views with the show methods, and
 * the box starts in the no-wifi view.
 */
package app.ui4;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.json.SceneUtils;

import app.loader.UiLoader;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RankLoadingView extends Group {

	OutlinedLabel lbDot1;
	OutlinedLabel lbDot2;
	OutlinedLabel lbDot3;
	Image barPic;
	Group barBox;
	Group loadingBox;
	Group btnRefresh;
	Group refreshBox;
	Group nowifiBox;
	Group dialogBox;

	public RankLoadingView() {
		UiLoader.load("pages/active/pageNoWifishow.json", this,
				null, true);

		dialogBox = (Group)findActor("dialogBox");
		refreshBox = (Group)dialogBox.findActor("refreshBox");
		btnRefresh = (Group)refreshBox.findActor("btnRefresh");
		nowifiBox = (Group)dialogBox.findActor("nowifiBox");
		loadingBox = (Group)dialogBox.findActor("loadingBox");
		barBox = (Group)loadingBox.findActor("barBox");
		barPic = (Image)barBox.findActor("barPic");
		lbDot1 = (OutlinedLabel)loadingBox.findActor("lbDot1");
		lbDot2 = (OutlinedLabel)loadingBox.findActor("lbDot2");
		lbDot3 = (OutlinedLabel)loadingBox.findActor("lbDot3");

		// Each loop waits 0.4 s and bounces the first dot up 15 and back in 0.2 s. It then starts
		// the second dot's bounce, which in turn starts the third's, and waits 0.6 s, so the dots
		// ripple left to right about every 1.2 s.
		lbDot1.addAction(Actions.forever(Actions.sequence(
				Actions.delay(0.4f),
				Actions.moveBy(0, 15, 0.1f),
				Actions.moveBy(0, -15, 0.1f),
				new CallAction() {
					@Override
					public void call() {

						lbDot2.addAction(Actions.sequence(
								Actions.moveBy(0, 15, 0.1f),
								Actions.moveBy(0, -15, 0.1f),
								new CallAction() {
									@Override
									public void call() {
										lbDot3.addAction(Actions.sequence(
												Actions.moveBy(0, 15, 0.1f),
												Actions.moveBy(0, -15, 0.1f)
										));
									}
								}));

					}
				},
				Actions.delay(0.6f))));

		// center alignment
		barPic.setOrigin(1);
		// Turning -60 degrees every 0.2 s gives a steady clockwise spin of 300 degrees per second.
		barPic.addAction(Actions.forever(Actions.rotateBy(-60, 0.2f)));

		showNoWifi();
	}

	public void setRefreshClick(EventListener listener) {
		// Clearing first leaves only the newest listener on the button.
		btnRefresh.clearListeners();
		SceneUtils.addListenerAndLock(btnRefresh, listener);
	}

	public void showLoading() {
		loadingBox.setVisible(true);
		nowifiBox.setVisible(false);
		refreshBox.setVisible(false);
	}

	public void showNoWifi() {
		nowifiBox.setVisible(true);
		refreshBox.setVisible(false);
		loadingBox.setVisible(false);
	}
	public void showRefresh() {
		refreshBox.setVisible(true);
		nowifiBox.setVisible(false);
		loadingBox.setVisible(false);
	}
}
