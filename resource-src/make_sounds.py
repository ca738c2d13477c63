#!/usr/bin/python3
"""Makes the placeholder sounds: each name the code plays is a silent MP3 (MPEG-1 Layer III, 44.1 kHz,
32 kbit/s, mono) of ten frames, about a quarter second. Run from the project root."""
import os, re

FRAME = bytes([0xFF, 0xFB, 0x10, 0xC0]) + bytes(100)  # header + zeroed side info and data: silence

def names():
    found = set()
    for root, _, files in os.walk("src/main/java"):
        for f in files:
            if f.endswith(".java"):
                found.update(re.findall(r'"(sound/[^"%]+\.mp3)"', open(os.path.join(root, f), encoding="utf-8").read()))
    return sorted(found)

if __name__ == "__main__":
    for n in names():
        os.makedirs(os.path.dirname("resource/" + n), exist_ok=True)
        open("resource/" + n, "wb").write(FRAME * 10)
