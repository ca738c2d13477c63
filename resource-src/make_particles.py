#!/usr/bin/python3
"""Makes the placeholder particle effects the code loads: each is particle_template.p (libGDX
ParticleEffect text; one emitter of 0.3 s that draws the shared particle.png), stored without an
extension; also images/particle/particle.png, a white 8x8 square. Needs python3-pil.
Run from the project root: /usr/bin/python3 resource-src/make_particles.py"""
import os
from PIL import Image

EFFECTS = """
images/game/balls/append_cage/pe/tenManBall
images/game/balls/birdEgg/pe/particle/Bird_ball
images/game/balls/crystalStone/pe2/baoshi_ball_blue
images/game/balls/diamond/pe/zsBlue
images/game/balls/diamond/pe/zsGreen
images/game/balls/diamond/pe/zsOrange
images/game/balls/diamond/pe/zsRed
images/game/balls/diamond/pe/zsViolet
images/game/balls/feather/pe/Marbler_feather_boom
images/game/balls/feather/pe2/Xuehua_ball
images/game/balls/flower/pe/particle/Flower_blue
images/game/balls/flower/pe/particle/Flower_green
images/game/balls/flower/pe/particle/Flower_red
images/game/balls/flower/pe/particle/Flower_violet
images/game/balls/flower/pe/particle/Flower_yellow
images/game/balls/magnet/pe/particle/citie
images/game/balls/snowCover/pe/ice
images/game/balls/wood/pe/Pontoon
images/game/balls/wood/pe/mutongboom
images/game/balls/wood/pe/shootbomb
images/game/effects/ncombo2/lianjidilei-yingxianlizi
images/game/effects/ncombo3/lianjishandian-jizhongqiu
images/game/effects/skill_1/skill1-shandianwei-lizi
images/game/ingame/endpoint/dongkou-lizi-xishou
images/game/ingame/goldworker/pe/Particle/yanwu
images/particle/activities/continuousClearance/windmillExplosion/fc_particle
images/particle/chainCoin/jbdaiji
images/particle/chainCoin/jinbiguanggao
images/particle/collectionPanelBtn/anniujiesuodaiji1
images/particle/comboBomb/shoot_boom
images/particle/gameVictory/anim/Win_particles
images/particle/gameVictory/panel/shoot_win
images/particle/gameplay.ball.colorful/changecolor-lizidi
images/particle/hangBoxBackgroundLight/diaopai
images/particle/layerMain/zhu_particle
images/particle/meteorite/MarbleBalstShootAerolite_Boom
images/particle/pass/premium/premium_particle
images/particle/tnt/boom_particle
images/particle/tnt/dilei_daiji_particle
images/particle/tnt/plizi
images/particle/turntable/particle
images/particle/universalPropGet/shoot_tongyongparticle
images/particle/yinghuochong-lizi
images/particle/yinghuochong-yundong
images/texture2d/activity/actTormeLor/pe/particle/stone_particle
images/texture2d/litec/game/prop2/ks-skill2-xue-po
images/texture2d/litec/game/prop2/ks-skill2-xuelizi
images/texture2d/litec/game/winlose/win-guidaotishilizi
images/texture2d/litec/game/winlose/xingxing-diaoluo-lizi
images/texture2d/litec/gamestart/lizi/ks-baoxiang-lizitexiao
images/texture2d/miniGame/game4/pe/particle/wood_particle
images/texture2d/miniGame/game5/pe/particle/rongyan_particle
images/texture2d/miniGame/game5/pe/particle/shengzi
images/texture2d/miniGame/win/particle/winp
""".split() + ["images/game/balls/base_color/pe/ball%d/jd-po1-hong" % i for i in range(1, 6)]

if __name__ == "__main__":
    template = open("resource-src/particle_template.p").read()
    for path in EFFECTS:
        os.makedirs(os.path.dirname("resource/" + path), exist_ok=True)
        open("resource/" + path, "w").write(template)
    if not os.path.exists("resource/images/particle/particle.png"):
        Image.new("RGBA", (8, 8), (255, 255, 255, 255)).save("resource/images/particle/particle.png")
