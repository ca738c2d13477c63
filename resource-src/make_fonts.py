#!/usr/bin/python3
"""Makes the placeholder bitmap fonts fnt/folksBlack52 and fnt/folksBlack72 (AngelCode BMFont text
+ PNG, white glyphs) from DejaVu Sans Bold, printable ASCII only. Needs python3-pil and
fonts-dejavu-core. Run from the project root: /usr/bin/python3 resource-src/make_fonts.py"""
from PIL import Image, ImageDraw, ImageFont

TTF = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"
PAD = 4  # room for the outline and shadow that FontService draws around each glyph

def make(size, name, width):
    font = ImageFont.truetype(TTF, size)
    ascent, descent = font.getmetrics()
    line = ascent + descent
    chars = [chr(c) for c in range(32, 127)]
    glyphs, x, y, rowh = [], PAD, PAD, 0
    for ch in chars:
        l, t, r, b = font.getbbox(ch)
        w, h = max(r - l, 0), max(b - t, 0)
        if x + w + PAD > width:
            x, y, rowh = PAD, y + rowh + 2 * PAD, 0
        glyphs.append((ch, x, y, w, h, l, t, int(round(font.getlength(ch)))))
        x += w + 2 * PAD
        rowh = max(rowh, h)
    height = 1
    while height < y + rowh + PAD:
        height *= 2
    img = Image.new("RGBA", (width, height), (255, 255, 255, 0))
    draw = ImageDraw.Draw(img)
    for ch, gx, gy, w, h, l, t, adv in glyphs:
        if w and h:
            draw.text((gx - l, gy - t), ch, font=font, fill=(255, 255, 255, 255))
    img.save("resource/fnt/%s.png" % name, optimize=True)
    out = ['info face="%s" size=%d bold=1 italic=0 charset="" unicode=0 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=0,0' % (name, size),
           'common lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0' % (line, ascent, width, height),
           'page id=0 file="%s.png"' % name,
           'chars count=%d' % len(glyphs)]
    for ch, gx, gy, w, h, l, t, adv in glyphs:
        out.append('char id=%d x=%d y=%d width=%d height=%d xoffset=%d yoffset=%d xadvance=%d page=0 chnl=0'
                   % (ord(ch), gx, gy, w, h, l, t, adv))
    open("resource/fnt/%s.fnt" % name, "w").write("\n".join(out) + "\n")

if __name__ == "__main__":
    import os
    os.makedirs("resource/fnt", exist_ok=True)
    make(52, "folksBlack52", 512)
    make(72, "folksBlack72", 1024)
