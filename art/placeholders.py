#!/usr/bin/python3
"""Writes the placeholder art into resource/. Needs python3-pil and fonts-dejavu-core.
Run from the project root: /usr/bin/python3 art/placeholders.py

- atlas-regions.txt: images packed into the atlas images/packtexture2d.atlas (pages packtexture2d.png,
  packtexture2d2.png, ...), regions named by the image path without its extension; an image too big for a
  page is written as a loose file instead.
- loose-images.txt: images written as loose files under resource/.
- every image element of the UI pages (resource/pages/**.json, not "iout") as a loose file in the page's
  <page>_texture/ folder, at the size of the largest element that shows it; a line for it in loose-images.txt
  gives its colour (and word).

A list line is: path [WxH] [#rrggbb] [word ...]. The size is the one the code lays the image out at (64x64
when none is given); the colour tells a control's states apart (a hue from the path when none is given);
the word is drawn on a wordless button. Each image is one solid shape: a rounded box, a disc for balls."""
import colorsys, glob, json, os, zlib
from PIL import Image, ImageDraw, ImageFont

FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
PAGE = 2048
PAGE_WORDS = {'btnClose.png': 'Close', 'btnHelp.png': 'Help'}  # the pages' buttons without a caption
PAD = 2
BIG = 1024  # an image with a side longer than this stays loose
# Overlays drawn over other controls, with the part (left, top, right, bottom) that the controls under them show through.
WINDOWS = {'pages/active/actlucky/pageBoxLuckyTable_texture/upperBox.png': (20, 20, 579, 279),
           'pages/active/actwinstreak/pageDialogWinStreak_texture/frontClouds.png': (0, 0, 719, 139),
           'images/texture2d/miniGame/save-hongkuang.png': (8, 8, 711, 1271)}


def entries(list_file):
    for line in open(os.path.join('art', list_file)):
        parts = line.split()
        if not parts:
            continue
        size, colour, word = (64, 64), None, []
        for p in parts[1:]:
            if not word and 'x' in p and p.replace('x', '').isdigit():
                size = tuple(int(v) for v in p.split('x'))
            elif not word and p.startswith('#') and len(p) == 7:
                colour = tuple(int(p[i:i + 2], 16) for i in (1, 3, 5))
            else:
                word.append(p)
        yield parts[0], size, colour, ' '.join(word)


def default_colour(path):
    name = path.lower()
    h = (zlib.crc32(path.encode()) % 1000) / 1000.0
    if any(k in name for k in ('background', 'bg.', 'bg-', 'dikuang', 'panel', 'box.')):
        s, v = 0.45, 0.40
    elif 'button' in name or '/btn' in name:
        s, v = 0.70, 0.62
    else:
        s, v = 0.60, 0.58
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, s, v))


def draw(path, size, colour, word):
    w, h = size
    colour = colour or default_colour(path)
    img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    if path.startswith('images/game/balls/') and w > 8 and h > 8:
        if path.endswith('guangdian.png'):
            d.ellipse((w * 0.2, h * 0.15, w * 0.45, h * 0.4), fill=(255, 255, 255, 200))
        else:
            d.ellipse((1, 1, w - 2, h - 2), fill=colour + (255,))
    elif path.endswith('.jpg') or min(w, h) < 12:
        d.rectangle((0, 0, w - 1, h - 1), fill=colour + (255,))
    else:
        d.rounded_rectangle((0, 0, w - 1, h - 1), radius=min(24, min(w, h) // 6), fill=colour + (255,))
    if path in WINDOWS:
        d.rectangle(WINDOWS[path], fill=(0, 0, 0, 0))
    if word:
        dark = (0.299 * colour[0] + 0.587 * colour[1] + 0.114 * colour[2]) > 140
        pt = h
        while pt > 6:
            font = ImageFont.truetype(FONT, pt)
            l, t, r, b = d.textbbox((0, 0), word, font=font)
            if r - l <= w * 0.84 and b - t <= h * 0.6:
                break
            pt -= 1
        d.text(((w - (r - l)) / 2 - l, (h - (b - t)) / 2 - t), word, font=font,
               fill=(20, 20, 20, 255) if dark else (255, 255, 255, 255))
    return img


def save(img, path):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if path.endswith('.jpg'):
        img.convert('RGB').save(path, quality=90)
    else:
        img.save(path, optimize=True)


def page_images():
    """Every image element the pages name, with the largest size an element shows it at."""
    found = {}

    def walk(elems, folder):
        for e in elems or []:
            if e and e.get('etype') == 2 and not e.get('iout') and e.get('res'):
                name = folder + e['res']
                w, h = found.get(name, (0, 0))
                found[name] = (max(w, int(e.get('w', 0))), max(h, int(e.get('h', 0))))
            if e:
                walk(e.get('childs'), folder)

    for page in glob.glob('resource/pages/**/*.json', recursive=True):
        walk(json.load(open(page)).get('elems'), page[len('resource/'):-5] + '_texture/')
    return found


regions, loose, listed = [], [], {e[0]: e for e in entries('loose-images.txt')}
for entry in entries('atlas-regions.txt'):
    (regions if max(entry[1]) <= BIG else loose).append(entry)
for name, (w, h) in page_images().items():
    _, _, colour, word = listed.pop(name, (name, None, None, ''))
    loose.append((name, (max(w, 8), max(h, 8)), colour, word or PAGE_WORDS.get(os.path.basename(name), '')))
loose += listed.values()

# Shelf packing, tallest first, into as many pages as needed.
pages, shelf_y, shelf_h, x = [[]], 0, 0, 0
for entry in sorted(regions, key=lambda e: (-e[1][1], e[0])):
    w, h = entry[1]
    if x + w + PAD > PAGE:
        shelf_y, x, shelf_h = shelf_y + shelf_h + PAD, 0, 0
    if shelf_y + h + PAD > PAGE:
        pages.append([])
        shelf_y, x, shelf_h = 0, 0, 0
    pages[-1].append((entry, x, shelf_y))
    x, shelf_h = x + w + PAD, max(shelf_h, h)

with open('resource/images/packtexture2d.atlas', 'w') as atlas:
    for i, page in enumerate(pages):
        name = 'packtexture2d%s.png' % ('' if i == 0 else i + 1)
        width = max(x + e[1][0] for e, x, y in page)
        height = max(y + e[1][1] for e, x, y in page)
        sheet = Image.new('RGBA', (width, height), (0, 0, 0, 0))
        atlas.write('%s%s\nsize:%d,%d\nformat:RGBA8888\nfilter:Linear,Linear\nrepeat:none\n'
                    % ('' if i == 0 else '\n', name, width, height))
        for (path, size, colour, word), x, y in page:
            sheet.paste(draw(path, size, colour, word), (x, y))
            atlas.write('%s\nbounds:%d,%d,%d,%d\n' % (os.path.splitext(path)[0], x, y, size[0], size[1]))
        save(sheet, 'resource/images/' + name)
for path, size, colour, word in loose:
    save(draw(path, size, colour, word), os.path.join('resource', path))
