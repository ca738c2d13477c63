#!/bin/sh
# Makes resource/mixFont0.ttf .. mixFont8.ttf, the fonts DynamicFont names for the nine fonts FontService
# builds at start: copies of DejaVu Sans Bold (package fonts-dejavu-core). Run from the project root.
for i in 0 1 2 3 4 5 6 7 8; do cp /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf resource/mixFont$i.ttf; done
