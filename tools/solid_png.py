#!/usr/bin/env python3
"""Writes a plain placeholder PNG of one solid colour: solid_png.py OUT.png RRGGBB [W H]."""
import struct, sys, zlib

out, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (8, 8)
def chunk(kind, data):
	return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
raw = b"".join(b"\0" + rgb * w for _ in range(h))
with open(out, "wb") as f:
	f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
