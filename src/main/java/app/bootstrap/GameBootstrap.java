/*
 * Registers one listener on preloadEvent in a static initializer; when the event fires, it logs,
 * sets up the bean context holder from ApplicationBeanConfig.BEAN_TYPES, calls init on each
 * service in a fixed sequence, then initializes and starts ActivityRegistry. Reading preloadEvent
 * through this class loads the class first, so the listener is in place before any code can fire
 * the event. All of the startup work runs inside that callback, on whichever thread fires the
 * event.
 */
package app.bootstrap;

import app.leaderboard.ApplicationBeanContextHolder;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

import app.util2.Log;

import registry.ActivityRegistry;

import com.badlogic.gdx.config.ApplicationBeanConfig;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.service.EggService;
import com.badlogic.gdx.service.GameplaySettleService;
import com.badlogic.gdx.service.WebRequestService;
import com.badlogic.gdx.service.drarezo.DrareZoService;
import com.badlogic.gdx.service.clockin.ClockInService;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;
import com.badlogic.gdx.service.guide.PropGuideService;
import com.badlogic.gdx.service.hotairballoon.HotAirBalloonService;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;
import com.badlogic.gdx.service.pass.PassService;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.service.stat.LoginDayStatService;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.service.treasurechest.TreasureChestTimeService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.service.zenrilio.ZenriLioService;

//游戏初始化
public class GameBootstrap {
    public static final MulticastVoidListener preloadEvent = new MulticastVoidListener();

    static {
        //预加载资源加载完毕消息
        preloadEvent.add((VoidListener) () -> {
            Log.trace("ApplicationEvent", "预加载资源加载完毕");
            // Runs before every service init call, so the bean context holder is already populated
            // when the first service starts.
            ApplicationBeanContextHolder.init(ApplicationBeanConfig.BEAN_TYPES);
            //模块初始化
            WebRequestService.init();
            AdService.init();
            ZenriLioService.init();
            CollectionService.init();
            ClockInService.init();
            LoginDayStatService.init();
            DrareZoService.init();
            PassService.init();
            PassTimeService.init();
            TreasureChestService.init();
            TreasureChestTimeService.init();
            LeaderboardService.init();
            HotAirBalloonService.init();
            PropGuideService.init();
            EggService.init();
            VipService.init();
            EnergyBottleService.init();
            GameplaySettleService.init();
            // Registry init comes before start, and both come after every service init above.
            ActivityRegistry.init();
            ActivityRegistry.start();
        });
    }
}
