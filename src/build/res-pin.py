#!/usr/bin/env python3
"""Pins the resource ids that the code gives as numbers (res/values/public.xml, written into the build's copy of res).
Usage: res-pin.py src/main/java target/app-res
Every `public static int name = 0x7f.../21...;` of the id classes of the first commit (app/resources, app/resources2,
app/meeting) keeps its number: ids are declared here as they are, the other kinds are pinned when res/ defines them."""
import glob
import os
import re
import sys

src, res = sys.argv[1], sys.argv[2]
KINDS = {0x06: 'color', 0x07: 'dimen', 0x08: 'drawable', 0x0a: 'id', 0x0d: 'layout', 0x13: 'string', 0x14: 'style'}
pinned = {}
files = glob.glob(os.path.join(src, 'app/resources*/*.java')) + glob.glob(os.path.join(src, 'app/meeting/*Ids.java'))
for f in sorted(files):
    for name, value in re.findall(r'public static int (\w+)\s*=\s*(\d+|0x[0-9a-fA-F]+);', open(f, encoding='utf-8').read()):
        v = int(value, 0)
        kind = KINDS.get((v >> 16) & 0xff) if v >> 24 == 0x7f else None
        if kind:
            pinned[(kind, name)] = v

defined = set()
for f in glob.glob(os.path.join(res, '*', '*')):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    if folder == 'values':
        s = open(f, encoding='utf-8').read()
        for tag, name in re.findall(r'<(string|color|dimen|style|drawable|item type="id")\s+name="([^"]+)"', s):
            defined.add(('id' if tag.startswith('item') else tag, name.replace('.', '_')))
        for kind, name in re.findall(r'<item\s+[^>]*type="(\w+)"[^>]*name="([^"]+)"', s):
            defined.add((kind, name))
        for name, kind in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', s):
            defined.add((kind, name))
    elif folder in ('layout', 'drawable', 'color'):
        defined.add((folder, os.path.splitext(os.path.basename(f))[0].split('.')[0]))
    # ids that only layouts give (@+id) are still declared in pinned_ids.xml: aapt v1 checks public.xml before it reads layouts

os.makedirs(os.path.join(res, 'values'), exist_ok=True)
ids = sorted(n for (k, n) in pinned if k == 'id' and ('id', n) not in defined)
with open(os.path.join(res, 'values', 'pinned_ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines(f'  <item type="id" name="{n}"/>\n' for n in ids)
    out.write('</resources>\n')
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), v in sorted(pinned.items(), key=lambda kv: kv[1]):
        if kind == 'id' or (kind, name) in defined:
            out.write(f'  <public type="{kind}" name="{name}" id="0x{v:08x}"/>\n')
    out.write('</resources>\n')
