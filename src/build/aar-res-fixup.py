#!/usr/bin/env python3
"""Rewrites what aapt (v1) linked against Debian's framework-res (API 29) can't read in expanded AAR res/.
Usage: aar-res-fixup.py target/aar   (idempotent; marks each done folder with .fixed)
- aapt2-only syntax: <id name>, <macro>, duplicate attrs in a styleable, formats on android: attrs,
  percent dimens, @id/ forward references in layouts;
- API 30+ framework resources: -v30.. folders are dropped, android:lStar is removed (res-holders.py puts it
  back into the generated styleables, where androidx.core reads it)."""
import glob
import os
import re
import shutil
import sys

root = sys.argv[1]
for lib in sorted(glob.glob(os.path.join(root, '*', 'res'))):
    mark = os.path.join(lib, '..', '.fixed')
    if os.path.exists(mark):
        continue
    for d in glob.glob(os.path.join(lib, '*')):
        m = re.search(r'-v(\d+)$', os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    files = glob.glob(os.path.join(lib, '**', '*.xml'), recursive=True)
    macros = {}
    for f in files:
        if '/values' not in f:
            continue
        s = open(f, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
            macros[m.group(1)] = m.group(2).strip()

    def dedup(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)

    for f in files:
        s = open(f, encoding='utf-8').read()
        o = s
        if '/values' in os.path.dirname(f):
            s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
            s = re.sub(r'<declare-styleable.*?</declare-styleable>', dedup, s, flags=re.S)
            s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        if '/layout' in f:
            s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
        s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', s)
        for _ in range(5):
            if '@macro/' not in s:
                break
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
    open(mark, 'w').close()
