#!/usr/bin/env python3
"""Writes the placeholder art into resource/: one atlas (images/packtexture2d.atlas, one page) whose
regions are named by the image paths in atlas-regions.txt, and the loose images in loose-images.txt.
Every image is one solid square of its own colour. Run from the project root: python3 art/placeholders.py"""
import colorsys, os, struct, zlib

CELL = 64
COLUMNS = 24


def colour(i):
    r, g, b = colorsys.hsv_to_rgb((i * 0.618034) % 1.0, 0.55 + 0.4 * ((i * 7) % 3) / 2, 0.95)
    return bytes((int(r * 255), int(g * 255), int(b * 255), 255))


def write_png(path, width, height, pixel_at):
    rows = b''.join(b'\0' + b''.join(pixel_at(x, y) for x in range(width)) for y in range(height))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def names(list_file):
    return [l.strip() for l in open(os.path.join('art', list_file)) if l.strip()]


regions = names('atlas-regions.txt')
rows = (len(regions) + COLUMNS - 1) // COLUMNS
width, height = COLUMNS * CELL, rows * CELL
write_png('resource/images/packtexture2d.png', width, height,
          lambda x, y: colour((y // CELL) * COLUMNS + x // CELL) if (y // CELL) * COLUMNS + x // CELL < len(regions) else b'\0\0\0\0')
with open('resource/images/packtexture2d.atlas', 'w') as f:
    f.write('packtexture2d.png\nsize:%d,%d\nformat:RGBA8888\nfilter:Linear,Linear\nrepeat:none\n' % (width, height))
    for i, name in enumerate(regions):
        f.write('%s\nbounds:%d,%d,%d,%d\n' % (os.path.splitext(name)[0], (i % COLUMNS) * CELL, (i // COLUMNS) * CELL, CELL, CELL))
for i, name in enumerate(names('loose-images.txt')):
    c = colour(len(regions) + i)
    write_png(os.path.join('resource', name), CELL, CELL, lambda x, y: c)
