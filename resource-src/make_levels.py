#!/usr/bin/python3
"""Makes the level maps the code reads: resource/maps/level<N>.json for N = 1..COUNT (the Gson form of
com.badlogic.gdx.level.LevelConfig, the fields Level.applyConfig reads; authored in the landscape 1280x720 frame),
conf/levels.txt (COUNT) and conf/goldenLv.txt (the gold-worker levels, levelType 4).
COUNT is the highest level the code names (a_2, the in-level guides: the butterfly guide at 2001). Each ball kind
first appears at the level of its guide (a_2), the kinds with no guide early; the levels the tests and guides rely on
are written out in full. Run from the project root: python3 resource-src/make_levels.py"""
import json
import os

COUNT = 2001
DIR = "resource/maps"


def points(*xy):
    return [{"x": x, "y": y} for x, y in zip(xy[::2], xy[1::2])]


# rails (landscape frame; x from 150 on, below the HUD's level bar): the long zigzag from the top down to the frog (a
# shorter one for the later levels), the short one across the top, an arc around the frog (every ball faces it), and
# the two side rails of a two-rail level
SNAKE = points(150, 660, 210, 60, 350, 60, 410, 660, 550, 660, 610, 60, 750, 60, 810, 660, 950, 660, 990, 360)
MEDIUM = points(150, 660, 210, 60, 470, 60, 530, 660, 810, 660, 950, 360)
SHORT = points(180, 680, 180, 40, 480, 40, 480, 620, 680, 620)
ARC = points(1139, 695, 992, 688, 861, 620, 772, 504, 740, 360, 772, 216, 861, 100, 992, 32, 1139, 25)
LEFT = points(150, 660, 210, 420, 370, 420, 430, 660, 590, 660, 650, 420, 810, 420, 870, 660, 950, 520)
RIGHT = points(150, 60, 210, 300, 370, 300, 430, 60, 590, 60, 650, 300, 810, 300, 870, 60, 950, 200)
FROG = points(1080, 360)
TWO_FROGS = points(1080, 200, 1080, 520)


def plain(num, ball_num, rail=SNAKE, pop=10, level_type=2):
    """A level of num balls in ball_num colours on one rail, clear all (levelType 2) unless told."""
    return {"speed": 50, "num": num, "popNum": pop, "ballNum": ball_num, "rollInPos": 150, "levelType": level_type,
            "pos": FROG, "rail1": rail, "ballPRs": [1] * ball_num, "ballSameCountPRs": [1] * ball_num}


# the ball kinds: the level of their guide in a_2 (or their own first level), the target flag that makes them a
# collect goal (levelType 1), and the fields that make them (fixed places ...Num/...Pos with their ...Ices, random ones
# ...Counts with ...PRs and ...IceLayerPRs): the first level that has them gets all, later ones the first set
KINDS = {
    "dragonfly": (3, "stoneIsTarget", {"stoneNum": 2, "stonePos": [6, 16]},
                  {"stoneIces": [0, 1], "stoneCounts": [2], "stonePRs": [0], "stoneIceLayerRPs": [50],
                   "dragonflyCounts": [2], "dragonflyPRs": [0]}),
    "question": (4, None, {"magicCounts": [3]}, {"magicPRs": [0]}),
    "feather": (11, None, {"iceNum": 2, "icePos": [5, 12]},
                {"ices": [0, 1], "iceIsTarget": True, "iceCounts": [3], "icePRs": [0], "iceLayerPRs": [50]}),
    "bird": (21, "birdIsTarget", {"birdNum": 2, "birdPos": [6, 16]},
             {"birdIces": [0, 1], "birdCounts": [2], "birdPRs": [0], "birdIceLayerPRs": [50]}),
    "vine": (41, None, {"cageNum": 2, "cagePos": [5, 12]}, {"cageIsTarget": True, "cageCounts": [3], "cagePRs": [0]}),
    "skull": (61, "lavaIsTarget", {"lavaNum": 2, "lavaPos": [8, 18]},
              {"lavaIces": [0, 1], "lavaCounts": [1], "lavaPRs": [0]}),
    "lightning": (101, None, {"lightningNum": 2, "lightningPos": [6, 16]},
                  {"lightningCounts": [2], "lightningPRs": [0]}),
    "egg": (141, None, {"thornNum": 2, "thornPos": [6, 16]}, {}),
    "pearl": (201, None, {"jellyNum": 2, "jellyPos": [6, 16]}, {"jellyCounts": [2], "jellyPRs": [0]}),
    "colourChange": (261, None, {"discolorNum": 2, "discolorPos": [5, 12], "discolorTime": 30},
                     {"discolorIces": [0, 1], "colorChangeCounts": [2], "colorChangePRs": [0],
                      "colorChangeIceLayerPRs": [50]}),
    "snow": (301, None, {"snowCounts": [3]}, {"snowPRs": [0]}),
    "bubble": (401, None, {"bottleCounts": [3]},
               {"bottlePRs": [0], "coverNum": 2, "coverPos": [5, 12], "coverIsTarget": True, "coverCounts": [3],
                "coverPRs": [0]}),
    "crystal": (501, "blueStoneIsTarget", {"blueStoneNum": 2, "blueStonePos": [6, 16]},
                {"blueStoneCounts": [2], "blueStonePRs": [0]}),
    "diamond": (601, "beeIsTarget", {"beeNum": 2, "beePos": [6, 16]},
                {"beeIces": [0, 1], "beeCounts": [2], "beePRs": [0]}),
    "flower": (801, "spiderIsTarget", {"spiderNum": 2, "spiderPos": [6, 16]}, {"spiderCounts": [2], "spiderPRs": [0]}),
    "tricolor": (1001, None, {"tricolorNum": 2, "tricolorPos": [6, 16]},
                 {"tricolorIces": [0, 1], "tricolorIsTarget": True, "triColorCounts": [2], "triColorPRs": [0],
                  "triColorIceLayerPRs": [50]}),
    "wood": (1201, None, {"woodNum": 2, "woodPos": [6, 16]}, {"woodCounts": [2], "woodPRs": [0]}),
    "butterfly": (2001, "butterFlyIsTarget", {"butterFlyNum": 2, "butterFlyPos": [6, 16]},
                  {"butterFlyIces": [0, 1], "butterFlyCounts": [2], "butterFlyPRs": [0],
                   "butterFlyIceLayerPRs": [50]}),
    # no guide: from their own first levels
    "firefly": (31, None, {"glowwormCounts": [3]}, {"glowwormPRs": [0]}),
    "magnet": (51, "keyIsTarget", {"keyNum": 1, "keyPos": [5], "keyBirdPos": [12]}, {}),
}
SEEN = set()
GOLD = {"goldenMineNum": 3, "goldenMinePos": [4, 12, 20], "goldenMineCounts": [2], "goldenMinePRs": [0]}


def with_kind(level, name, collect):
    debut, flag, fields, more = KINDS[name]
    level.update(fields)
    if name not in SEEN:
        SEEN.add(name)
        level.update(more)
    if flag:
        level[flag] = collect
        if collect:
            level["levelType"] = 1
    return level


def level(n):
    if n in FIXED:
        return FIXED[n]
    colours = 3 if n <= 64 else 4 if n <= 300 else 5
    num = 30 if n <= 64 else 40
    lv = plain(num, colours, SNAKE if n <= 64 else MEDIUM)
    if n % 40 == 15:  # survive the time, on a slower chain (more time a step)
        lv.update({"levelType": 0, "time": 30, "speed": 100})
    elif n % 40 == 17:  # the time's count of gold balls to collect, cleared beside a match or caught by the worker
        lv = dict(plain(num, colours - 1, lv["rail1"]), levelType=4, time=3, speed=100, **GOLD)
    elif n % 10 != 0:  # every tenth level is plain; the others bring a kind already met
        met = [k for k, v in KINDS.items() if v[0] <= n]
        debut = [k for k in met if KINDS[k][0] == n]
        with_kind(lv, debut[0] if debut else met[n % len(met)], bool(debut) or n % 3 == 0)
    else:  # with its stars' scores: a quarter, half and three quarters of 100 a ball
        lv.update(star1Score=num * 25, star2Score=num * 50, star3Score=num * 75)
    if n % 40 == 24:  # two chains on rails half as long: a step three times as long, as long to the end as one rail
        lv.update(rail1=LEFT, rail2=RIGHT, speed=150)
    elif n % 40 == 27:
        lv["pos"] = TWO_FROGS
    elif n % 40 == 33:
        lv["shootType"] = 1
    if n in HARD:
        lv["isDifficult"] = True
    return lv


HARD = {5, 12, 20}  # conf/diff.txt
FIXED = {
    # the launcher guide (V_2) rolls its 8 balls in with 2 more, so its shot lands on the two of its colour
    1: plain(30, 3),
    # three balls of one colour behind the config guide's four (conf/guideConfig.json), all rolled in: after the
    # guide the chain rolls on two balls, so its shot lands among the four
    2: plain(3, 1, SHORT, 7),
    # the dragonfly guide's 8 balls roll in with 2 more, so its shot lands on the head's balls of its colour
    3: plain(3, 1, SHORT),
    # after its mini-game, the energy-bottle guide (conf/guideConfig.json); pairs of two colours, so each shot of the
    # frog's colour at a pair of it clears three and adds them to the bottle
    5: dict(plain(24, 2), ballPRs=[1, 1], ballSameCountPRs=[100], isDifficult=True),
    6: plain(3, 1, SHORT, 5),
    7: plain(30, 3, SNAKE, 5),
    8: plain(3, 1, SHORT, 5),
    # one dragonfly, third of four balls of one colour, to collect
    9: dict(plain(4, 1, SHORT, 5, 1), stoneNum=1, stoneIsTarget=True, stonePos=[3]),
    # pairs of two colours: three clears in one shot load the combo bomb
    10: dict(plain(12, 2, SHORT, 5), ballPRs=[1, 1], ballSameCountPRs=[100]),
    12: dict(plain(30, 3, SNAKE, 5), isDifficult=True),
    # sixteen balls in pairs of two colours: four clears in one shot load the combo laser
    13: dict(plain(16, 2, ARC, 16), ballPRs=[1, 1], ballSameCountPRs=[100]),
    20: dict(plain(3, 1, SHORT, 5), isDifficult=True),
}

if __name__ == "__main__":
    gold = []
    for n in range(1, COUNT + 1):
        lv = level(n)
        if lv["levelType"] == 4:
            gold.append(n)
        with open(f"{DIR}/level{n}.json", "w") as f:
            json.dump(lv, f, separators=(",", ":"))
    with open("resource/conf/levels.txt", "w") as f:
        f.write(str(COUNT))
    with open("resource/conf/goldenLv.txt", "w") as f:
        f.write("\n".join(map(str, gold)) + "\n")
