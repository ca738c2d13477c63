/*
 * Builds Ball instances either from a BallType with optional int parameters or from a numeric
 * code. createBallBody maps each type to its body class and supplies a default first parameter.
 * createBall wraps the body in a Ball, except for append types: it builds a plain BaseColor ball
 * and adds the body to it as an attachment. createByCode maps codes to a type and parameters, and
 * returns a color-1 base ball for any code it does not list.
 */
package game.ball2;

import app.ball.BallType;
import app.ball3.ColorChangeBall;
import app.ball3.FeatherBall;
import app.ball3.FireflyBall;
import app.ball3.SnowCoverBall;
import app.ball3.VineBall;
import game.ball3.BaseColorBall;
import game.ball3.BirdBall;
import game.ball3.BirdEggBall;
import game.ball3.ButterflyBall;
import game.ball3.CrystalStoneBall;
import game.ball3.DiamondBall;
import game.ball3.DragonflyBall;
import game.ball3.FlowerBall;
import game.ball3.GoldMineBall;
import game.ball3.LightningBall;
import game.ball3.MagicBall;
import game.ball3.MagnetBall;
import game.ball3.ShellBall;
import game.ball3.SkullBall;
import game.ball3.TricolorBall;
import game.ball3.WindmillBall;
import game.ball3.WoodBall;

public class BallFactory {

    public static Ball createSingle(int color) {
        return new Ball(new BaseColorBall(color));
    }

    /**
     * params[0] goes to the body, and for append types params[1] (default 1) sets the color of the
     * carrier ball. For example, an append type called with (3, 8) gives a color-8 base ball
     * carrying a body built with 3. An append type's body must extend AttachedBall, or the cast
     * throws. Types that createBallBody does not handle return null.
     */
    public static Ball createBall(BallType ballType, int... params) {
        BallBody ballBody = createBallBody(ballType, params);
        if (ballBody != null) {
            if (ballBody.config.type.isAppendType) {
                Ball ball = createSingle(params.length > 1 ? params[1] : 1);
                ball.addAttached((AttachedBall) ballBody);
                return ball;
            }
            return new Ball(ballBody);
        }
        return null;
    }

    /**
     * Only BaseColor, B冰, ZS钻石球, HD花朵球, BS变色球 and CT磁铁球 read params[0], with defaults of 1, 1, 1,
     * 1, 4 and 0. The other types ignore params, and unlisted types return null. X雪球 builds
     * game.ball3.FeatherBall, a different class from the app.ball3 FeatherBall imported for B冰,
     * which is why the name is fully qualified.
     */
    public static BallBody createBallBody(BallType ballType, int... params) {
        switch (ballType) {
            case BaseColor:
                return new BaseColorBall(firstOrDefault(1, params));
            case B冰:
                return new FeatherBall(firstOrDefault(1, params));
            case ZS钻石球:
                return new DiamondBall(firstOrDefault(1, params));
            case HD花朵球:
                return new FlowerBall(firstOrDefault(1, params));
            case BS变色球:
                return new ColorChangeBall(firstOrDefault(4, params));
            case CT磁铁球:
                return new MagnetBall(firstOrDefault(0, params));
            case JK金矿球:
                return new GoldMineBall();
            case FC风车球:
                return new WindmillBall();
            case TM藤蔓:
                return new VineBall();
            case MT木桶球:
                return new WoodBall();
            case KL骷髅头:
                return new SkullBall();
            case QT蜻蜓球:
                return new DragonflyBall();
            case SD闪电球:
                return new LightningBall();
            case N鸟球:
                return new BirdBall();
            case ND鸟蛋球:
                return new BirdEggBall();
            case WH问号球:
                return new MagicBall();
            case SS三色球:
                return new TricolorBall();
            case SJ水晶石头球:
                return new CrystalStoneBall();
            case X雪球:
                return new game.ball3.FeatherBall();
            case ZZ罩子球:
                return new SnowCoverBall();
            case BK贝壳球:
                return new ShellBall();
            case HD蝴蝶球:
                return new ButterflyBall();
            case YH萤火虫:
                return new FireflyBall();
        }
        return null;
    }

    /**
     * Codes 0 to 4 give base balls with colors 1, 2, 4, 8 and 16. Codes 96 to 100 pass those same
     * five colors to HD花朵球, and codes 101 to 105 pass them to ZS钻石球. Every type named here is
     * handled by createBallBody, so this method never returns null.
     */
    public static Ball createByCode(int code) {
        switch (code) {

            //Base Color Ball
            case 0:
                return createSingle(1);
            case 1:
                return createSingle(2);
            case 2:
                return createSingle(4);
            case 3:
                return createSingle(8);
            case 4:
                return createSingle(16);

            case 20:
                return createBall(BallType.QT蜻蜓球);
            case 25:
                return createBall(BallType.KL骷髅头);
            case 30:
                return createBall(BallType.N鸟球);
            case 40:
                return createBall(BallType.SS三色球);
            case 53:
                return createBall(BallType.HD蝴蝶球);
            case 90:
                return createBall(BallType.MT木桶球);
            case 92:
                return createBall(BallType.WH问号球);
            case 109:
                return createBall(BallType.TM藤蔓);
            case 60:
                return createBall(BallType.SD闪电球);
            case 61:
                return createBall(BallType.FC风车球);
            case 33:
                return createBall(BallType.ND鸟蛋球);
            case 34:
                return createBall(BallType.X雪球);
            case 35:
                return createBall(BallType.ZZ罩子球);
            case 95:
                return createBall(BallType.B冰);
            case 96:
                return createBall(BallType.HD花朵球, 1);
            case 97:
                return createBall(BallType.HD花朵球, 2);
            case 98:
                return createBall(BallType.HD花朵球, 4);
            case 99:
                return createBall(BallType.HD花朵球, 8);
            case 100:
                return createBall(BallType.HD花朵球, 16);
            case 101:
                return createBall(BallType.ZS钻石球, 1);
            case 102:
                return createBall(BallType.ZS钻石球, 2);
            case 103:
                return createBall(BallType.ZS钻石球, 4);
            case 104:
                return createBall(BallType.ZS钻石球, 8);
            case 105:
                return createBall(BallType.ZS钻石球, 16);

            case 111:
                return createBall(BallType.BS变色球);
            case 112:
                return createBall(BallType.CT磁铁球);
            case 113:
                return createBall(BallType.SJ水晶石头球);
            case 114:
                return createBall(BallType.YH萤火虫);
        }
        return createSingle(1);
    }

    /**
     * Returns params[0], or ANY when no parameter was passed.
     */
    private static int firstOrDefault(int ANY, int... params) {
        return params.length >= 1 ? params[0] : ANY;
    }

}
