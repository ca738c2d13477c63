#!/bin/sh
# Makes resource/mixFont0.ttf .. mixFont8.ttf, the fonts DynamicFont names for the nine fonts FontService
# builds at start: DejaVu Sans Bold cut to Latin-1 (needs python3-fonttools and fonts-dejavu-core).
# Run from the project root.
/usr/bin/python3 -m fontTools.subset /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf \
  --unicodes=U+0020-007E,U+00A0-00FF --output-file=/tmp/mixFont.ttf --no-hinting --desubroutinize
for i in 0 1 2 3 4 5 6 7 8; do cp /tmp/mixFont.ttf resource/mixFont$i.ttf; done
