#!/usr/bin/env python3
"""Writes the blank placeholder images (one plain colour each, sized for the 240x320 layout) and
silent MIDI tracks under src/main/resources/resources. Run by hand from the project root."""
import os, struct, zlib

ROOT = "src/main/resources/resources/"
IMAGES = {  # path: (width, height, colour)
    "logo/b/g+/gamelogo.png": (200, 60, 0xC08020),
    "logo/b/g+/bg.png": (232, 284, 0x303848),
    "logo/b/g+/no.png": (40, 20, 0xC03030),
    "logo/b/g+/yes.png": (40, 20, 0x30A030),
    "logo/b/g+/soundAsk.png": (160, 30, 0x6070B0),
    "logo/b/g+/sp.png": (64, 64, 0x2090D0),
    "logo/b/g+/cp.png": (64, 64, 0xD0D020),
    "logo/b/g+/star1.png": (16, 16, 0xFFE040),
    "logo/b/g+/star2.png": (16, 16, 0x606060),
    "inter/mainMenu/b/cover_bbx.png": (240, 320, 0x40506A),
    "inter/mainMenu/b/font.png": (96, 140, 0x301808),  # 7 rows of 20
    "inter/mainMenu/b/arrow.png": (10, 12, 0xF0C060),
    "inter/mainMenu/b/scroll1.png": (10, 40, 0x8A5A2A),
    "inter/mainMenu/b/scroll2.png": (15, 36, 0xC8A068),
    "inter/mainMenu/b/scroll3.png": (40, 32, 0xE8D0A0),
    "inter/button/ok.png": (40, 20, 0x30A030),
    "inter/button/back.png": (40, 20, 0xC03030),
    "inter/button/menu.png": (40, 20, 0x3070C0),
    "inter/button/shop.png": (40, 20, 0xC0A030),
    "menu/text_b.png": (60, 120, 0xF0E0C0, 0x80),  # 6 rows of 20, half see-through: the cursor lies under it
    "menu/top.png": (58, 10, 0x8A5A2A),
    "menu/bottom.png": (58, 10, 0x8A5A2A),
    "menu/border.png": (8, 64, 0xAD936B),
    "menu/bg1.png": (32, 32, 0x3A2A1A),
    "menu/bg2.png": (16, 16, 0x5A4A3A),
    "inter/battle/arrow.png": (10, 8, 0xF0C060),
    "inter/cursor.png": (12, 12, 0xFFFFFF),
    "inter/frame/b/bg3.png": (240, 320, 0x202830),
    "cg/lose.png": (200, 120, 0x802020),
}
for i, colour in enumerate((0xA04040, 0x40A040, 0x4040A0)):
    IMAGES["logo/b/g+/logo%d.png" % (i + 1)] = (64, 64, colour)
    IMAGES["logo/b/g+/slash%d.png" % (i + 1)] = (64, 64, colour | 0x808080)
    IMAGES["menu/select%d.png" % (i + 1)] = (12, 12, colour | 0x808080)
SOUNDS = ["logo/b/g+/sound1.mid"] + ["sound/%s.mid" % n for n in ("town", "maze", "battle", "win", "lose")]


def png(width, height, colour, alpha=None):
    pixel = bytes([colour >> 16, (colour >> 8) & 255, colour & 255]) + (bytes([alpha]) if alpha is not None else b"")
    row = b"\0" + pixel * width
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    kind = 2 if alpha is None else 6  # RGB, or RGB with alpha
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, kind, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


# one track holding only its end, two seconds (two beats of 96 ticks at 60 bpm) in
TRACK = b"\x00\xff\x51\x03\x0f\x42\x40" + b"\x81\x40\xff\x2f\x00"
MIDI = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(TRACK)) + TRACK

for path, size in IMAGES.items():
    os.makedirs(os.path.dirname(ROOT + path), exist_ok=True)
    open(ROOT + path, "wb").write(png(*size))
for path in SOUNDS:
    os.makedirs(os.path.dirname(ROOT + path), exist_ok=True)
    open(ROOT + path, "wb").write(MIDI)
