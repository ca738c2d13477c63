#!/usr/bin/python3
"""Makes the placeholder Spine 4.0 skeletons the code loads: for each, <name>.json, <name>.atlas and
<name>.png (one solid square) side by side, with the bones, slots, IK constraints, skins and
animations (by name, or as many as the highest index asked for) that the code looks up.
Needs python3-pil. Run from the project root: /usr/bin/python3 resource-src/make_spine.py"""
import colorsys, json, os
from PIL import Image

# path -> (animations: a count or a list of names, extra bones, extra slots, ik constraints, skin count)
SPECS = {
    "images/dbres/4baoxiang.json": (4,),
    "images/dbres/Fuhuo_shoot.json": (1,),
    "images/dbres/Pass_Card.json": (2,),
    "images/dbres/Plan_anniu.json": (1,),
    "images/dbres/Sector_lightning.json": (2,),
    "images/dbres/Shoot_guanqiajiesuo.json": (2,),
    "images/dbres/Win_Logo.json": (1,),
    "images/dbres/Win_shoot.json": (2,),
    "images/dbres/Zhujiemian_animation.json": (2,),
    "images/dbres/Zuma_lite_King_eggs.json": (4,),
    "images/dbres/jinbijiangli.json": (1,),
    "images/dbres/loading.json": (1,),
    "images/dbres/nengliang_ping.json": (2,),
    "images/dbres/rewards.json": (1,),
    "images/dbres/shoot_boom.json": (2, ["ball_shoot", "ball_next"]),
    "images/dbres/shoot_reqiqiu.json": (1,),
    "images/dbres/shootboox.json": (3,),
    "images/dbres/skeleton.json": (1,),
    "images/dbres/zhuanpan.json": (1,),
    "images/game/balls/bird/niaoqiu.json": (3,),
    "images/game/balls/birdEgg/pe/Bird_ball.json": (["standbytime", "boom", "fly"],),
    "images/game/balls/butterfly/pe/shiRenFlowButterFly.json": (5,),
    "images/game/balls/dragonfly/pe/qingting_ball.json": (3,),
    "images/game/balls/flower/pe/flower_ball.json": (1, [], [], [], 6),
    "images/game/balls/lightning/pe/Lightning_ball.json": (2,),
    "images/game/balls/magic/pe/nei-wenhaoqiu-po.json": (1,),
    "images/game/balls/shell/pe/Beike_ball.json": (5,),
    "images/game/balls/skull/pe/Skull_ball.json": (1,),
    "images/game/effects/skill_1/skill-shandian-tiao.json": (1,),
    "images/game/effects/skill_1/skill1-dian-huan.json": (1,),
    "images/game/ingame/goldworker/pe/JiaZi.json": (1,),
    "images/game/ingame/shooter/Shoot_paotai.json": (2, ["ball_shoot", "ball_next"]),
    "images/game/ingame/velberex/buff-back-donghua.json": (1,),
    "images/game/ingame/velberex/buff-paused-donghua.json": (1,),
    "images/texture2d/activity/actTormeLor/pe/wabao.json": (1,),
    "images/texture2d/activity/actWinStreak/pe/lianShengAnNiuLeaf.json": (1,),
    "images/texture2d/litec/game/prop1/kj-shandian-jineng1.json": (1,),
    "images/texture2d/litec/game/prop3/Boom_ji.json": (3,),
    "images/texture2d/litec/game/prop3/Boom_jn.json": (3,),
    "images/texture2d/miniGame/game4/pe/YuanShiRenHelp2.json": (4,),
    "images/texture2d/miniGame/game5/pe/YuanShiRenHelp3.json": (4, ["shou3", "shou8"], ["shoulian1"], [("ik3", "shou3", "shou8")]),
    "images/texture2d/miniGame/spine1/YuanShiRen.json": (11, ["sehgnzi1"]),
    "images/texture2d/miniGame/spine2/YuanShiRenHelp.json": (4,),
    "images/texture2d/miniGame/win/Winyuanshiren.json": (1,),
}
# The shooter of skin 2 (conf/galraTra.txt): the first one's bones and slots, another colour.
SKINS = {"images/game/ingame/shooter/Shoot_paotai2.json": SPECS["images/game/ingame/shooter/Shoot_paotai.json"]}
SIZE = 100  # the region attachment's size, which gives the actor its size
# Effects drawn over a control or the level map: see-through, so the caption and buttons under them show.
OVERLAYS = {"images/dbres/Plan_anniu.json", "images/dbres/Shoot_guanqiajiesuo.json",
            "images/dbres/Zhujiemian_animation.json", "images/dbres/Pass_Card.json", "images/dbres/nengliang_ping.json"}

def skeleton(anims, bones=(), slots=(), iks=(), skins=1):
    names = anims if isinstance(anims, list) else ["anim%d" % i for i in range(anims)]
    attach = {"img": {"width": SIZE, "height": SIZE}}
    data = {
        "skeleton": {"spine": "4.0.64", "width": SIZE, "height": SIZE},
        "bones": [{"name": "root"}] + [{"name": b, "parent": "root"} for b in bones],
        "slots": [{"name": s, "bone": "root", "attachment": "img"} for s in ["img"] + list(slots)],
        "ik": [{"name": n, "bones": [b], "target": t} for n, b, t in iks],
        "skins": [{"name": "default" if i == 0 else "skin%d" % i,
                   "attachments": {s: attach for s in ["img"] + list(slots)}} for i in range(skins)],
        "animations": {n: {"bones": {"root": {"rotate": [{"time": 0, "value": 0}, {"time": 0.5, "value": 0}]}}}
                       for n in names},
    }
    return json.dumps(data, separators=(",", ":"))

def main():
    for i, (path, spec) in enumerate(sorted(SPECS.items()) + sorted(SKINS.items())):
        base = "resource/" + path[:-5]
        name = os.path.basename(base)
        os.makedirs(os.path.dirname(base), exist_ok=True)
        open(base + ".json", "w").write(skeleton(*spec) + "\n")
        r, g, b = colorsys.hsv_to_rgb(i / len(SPECS), 0.8, 0.9)
        Image.new("RGBA", (4, 4), (int(r * 255), int(g * 255), int(b * 255), 80 if path in OVERLAYS else 255)).save(base + ".png")
        open(base + ".atlas", "w").write(
            "\n%s.png\nsize: 4,4\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n"
            "img\n  rotate: false\n  xy: 0, 0\n  size: 4, 4\n  orig: 4, 4\n  offset: 0, 0\n  index: -1\n" % name)

if __name__ == "__main__":
    main()
