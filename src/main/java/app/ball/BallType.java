/*
 * Ball kinds. Each constant records in isAppendType whether it is an append type, which is false
 * unless the constant passes true, as five do.
 */
package app.ball;

public enum BallType {
    BaseColor,
    QT蜻蜓球,
    WH问号球,
    YH萤火虫(true),
    B冰(true),
    N鸟球,
    TM藤蔓(true),
    KL骷髅头,
    SD闪电球,
    ND鸟蛋球,
    BK贝壳球,
    BS变色球(true),
    X雪球,
    ZZ罩子球(true),
    SJ水晶石头球,
    ZS钻石球,
    HD花朵球,
    SS三色球,
    MT木桶球,
    CT磁铁球,
    HD蝴蝶球,
    JK金矿球,
    FC风车球;

    public final boolean isAppendType;

    BallType(boolean isAppendType) {
        this.isAppendType = isAppendType;
    }

    BallType() {
        this(false);
    }
}
