/*
 * Builds a tappable remove-ads badge for the settle panels: a background, a no-ad icon and a
 * particle glow. Tapping constructs a RemoveAdsDialog. Instances come only from createIfAvailable,
 * which returns null when the ad-removal service reports it is unavailable, so callers must check
 * for null.
 */
package settle;

import app.audio.ResourceManager;

import app.particle.ScaledParticleActor;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.leaderboard.ApplicationBeanContextHolder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdRemoveHangBoxService;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;

public class AdHangBox extends Group {
    private AdHangBox() {
        Actor bg = ResourceManager.newCachedImage("images/texture2d/settle/hangBoxBackground.png");
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        Image lockIcon = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/noAd.png");
        addActor(lockIcon);
        AlignUtils.alignOffset(lockIcon, 4, 0.0F, 12.5F);

        ScaledParticleActor glow = ResourceManager.createParticleEffect("images/particle/hangBoxBackgroundLight/diaopai");
        // The glow is inserted before the background so it is drawn beneath it.
        addActorBefore(bg, glow);
        AlignUtils.alignToActor(glow, lockIcon, 1);

        // A new RemoveAdsDialog is constructed each time this run action fires.
        ActorChains.addRunAction(this, RemoveAdsDialog::new);
    }

    public static AdHangBox createIfAvailable() {
        if (!ApplicationBeanContextHolder.getBean(AdRemoveHangBoxService.class).isAvailable()) return null;
        return new AdHangBox();
    }
}
