#!/bin/bash
# Backend stand-in (see README, "Stand-ins"): rebuilds the stand-in's small media files under
# stubs/backend/: solid-colour placeholder PNGs (images/), a 3-minute WAV, a 3-minute MP4 (a real
# track's length: the history reports positions on a 30-second grid) and a minimal EPUB (media/). Needs sox, ffmpeg and zip (apt-get install sox ffmpeg zip).
# The files are kept in git; run this only to make them again.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p images media

# Placeholder images: one 64x64 PNG per colour; the catalog names them by file name.
declare -A colours=(
  [red]=E53935 [orange]=FB8C00 [yellow]=FDD835 [green]=43A047 [teal]=00897B
  [blue]=1E88E5 [indigo]=3949AB [purple]=8E24AA [pink]=D81B60 [grey]=757575 [dark]=212121
)
for name in "${!colours[@]}"; do
  ffmpeg -loglevel error -y -f lavfi -i "color=c=0x${colours[$name]}:s=64x64" -frames:v 1 "images/$name.png"
done

# Audio: 180 s of silence, 4 kHz (Android's lowest rate) mono 8-bit PCM WAV (plays without a codec).
sox -n -r 4000 -c 1 -b 8 -e unsigned-integer media/audio.wav trim 0 180

# Video: 180 s of black, 64x64, 1 fps H.264 baseline, a key frame every 10 s, no sound, moov atom
# first.
ffmpeg -loglevel error -y -f lavfi -i "color=c=black:size=64x64:rate=1" -t 180 -c:v libx264 \
  -profile:v baseline -pix_fmt yuv420p -g 10 -movflags +faststart -map_metadata -1 media/video.mp4

# Ebook: the smallest valid EPUB 3 (mimetype first and stored, then container, OPF, nav, text).
tmp=$(mktemp -d)
mkdir -p "$tmp/META-INF" "$tmp/OEBPS"
printf 'application/epub+zip' > "$tmp/mimetype"
cat > "$tmp/META-INF/container.xml" <<'EOF'
<?xml version="1.0" encoding="UTF-8"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>
EOF
cat > "$tmp/OEBPS/content.opf" <<'EOF'
<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="uid">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:identifier id="uid">urn:uuid:6f1d2c1e-0000-4000-8000-000000000001</dc:identifier>
    <dc:title>The Quiet Garden</dc:title>
    <dc:creator>Stand-in Author</dc:creator>
    <dc:language>en</dc:language>
    <meta property="dcterms:modified">2024-01-01T00:00:00Z</meta>
  </metadata>
  <manifest>
    <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
    <item id="ch1" href="chapter1.xhtml" media-type="application/xhtml+xml"/>
    <item id="ch2" href="chapter2.xhtml" media-type="application/xhtml+xml"/>
  </manifest>
  <spine><itemref idref="ch1"/><itemref idref="ch2"/></spine>
</package>
EOF
cat > "$tmp/OEBPS/nav.xhtml" <<'EOF'
<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops">
<head><title>Contents</title></head>
<body><nav epub:type="toc"><ol>
  <li><a href="chapter1.xhtml">Chapter 1: The Gate</a></li>
  <li><a href="chapter2.xhtml">Chapter 2: The Pond</a></li>
</ol></nav></body>
</html>
EOF
for n in 1 2; do
  title=$([ $n = 1 ] && echo "The Gate" || echo "The Pond")
  cat > "$tmp/OEBPS/chapter$n.xhtml" <<EOF
<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml">
<head><title>Chapter $n</title></head>
<body><h1>Chapter $n: $title</h1>
<p>This is a small stand-in book served by the backend stand-in. It has two short chapters.</p>
<p>The garden was quiet in the morning, and the path led slowly down to the water.</p>
</body>
</html>
EOF
done
rm -f media/book.epub
(cd "$tmp" && TZ=UTC touch -t 202401010000 mimetype META-INF/* OEBPS/* \
  && zip -X0q "$OLDPWD/media/book.epub" mimetype && zip -X9qrD "$OLDPWD/media/book.epub" META-INF OEBPS)
rm -rf "$tmp"
ls -l images media
