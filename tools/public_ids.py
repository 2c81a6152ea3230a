#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource the id of
the given R.java. Run after adding resources (needs target/ptr, unpacked by `mvn generate-sources`)."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
rjava = os.path.join(root, "src/main/java/cn/ellator/film/zygj/R.java")
res_dirs = [os.path.join(root, "src/main/res"), os.path.join(root, "target/ptr/res")]
own = os.path.join(root, "src/main/res/values")

ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-f]{8});", line)
	if m and kind != "styleable":
		ids[(kind, m.group(1))] = m.group(2)

defined, made_ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
	"integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
	"integer-array": "array", "plurals": "plurals", "drawable": "drawable", "attr": "attr"}
for res in res_dirs:
	if not os.path.isdir(res):
		continue
	for d in sorted(os.listdir(res)):
		base = d.split("-")[0]
		for f in sorted(os.listdir(os.path.join(res, d))):
			path = os.path.join(res, d, f)
			if path in (os.path.join(own, "public.xml"), os.path.join(own, "ids.xml")):
				continue
			text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
			if base == "values":
				for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([\w.]+)\"", text):
					if tag == "item":
						continue
					if tag in VALUE_TAGS:
						defined.add((VALUE_TAGS[tag], name))
				for typ, name in re.findall(r"<item\s[^>]*?type=\"(\w+)\"[^>]*?name=\"(\w+)\"", text) + \
						[(t, n) for n, t in re.findall(r"<item\s[^>]*?name=\"(\w+)\"[^>]*?type=\"(\w+)\"", text)]:
					defined.add((typ, name))
			else:
				defined.add((base, f.split(".")[0]))
			made_ids.update(re.findall(r"@\+id/(\w+)", text))

defined.update(("id", n) for n in made_ids)
key = lambda k: (k[0], k[1].replace(".", "_"))
missing = sorted(k for k in defined if key(k) not in ids)
for k in missing:
	print("not in R.java:", "%s/%s" % k, file=sys.stderr)

with open(os.path.join(own, "public.xml"), "w", encoding="utf-8") as out:
	out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by tools/public_ids.py -->\n<resources>\n")
	for k in sorted(k for k in defined if key(k) in ids):
		out.write("\t<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n" % (k[0], k[1], ids[key(k)]))
	out.write("</resources>\n")
with open(os.path.join(own, "ids.xml"), "w", encoding="utf-8") as out:
	out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by tools/public_ids.py -->\n<resources>\n")
	for name in sorted(made_ids):
		out.write("\t<item type=\"id\" name=\"%s\"/>\n" % name)
	out.write("</resources>\n")
