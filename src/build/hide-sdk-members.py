#!/usr/bin/env python3
"""Compiles against android-all as the SDK's android.jar would let it: copies the named classes out of the
android-all jar without their @hide members into a folder that comes first on the compile class path (the
build deletes them again before tests run, so Robolectric runs the real ones).
Usage: hide-sdk-members.py android-all.jar target/classes
android-all makes public what the SDK hides, e.g. Context.getUserId(): int, which clashes with the
application class's own getUserId(): String."""
import struct
import sys
import zipfile

HIDDEN = {
    'android/content/Context': [('getUserId', '()I')],
    'android/content/ContextWrapper': [('getUserId', '()I')],
}


def strip(data, members):
    pos = 10
    count = struct.unpack('>H', data[8:10])[0]
    pool = [None] * count
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            pool[i] = data[pos + 3:pos + 3 + n].decode('utf-8', 'replace')
            pos += 3 + n
        elif tag in (3, 4):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        elif tag in (7, 8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        else:  # 9, 10, 11, 12, 17, 18
            pos += 5
        i += 1
    pos += 6
    interfaces = struct.unpack('>H', data[pos:pos + 2])[0]
    pos += 2 + 2 * interfaces

    def skip_members(p):
        n = struct.unpack('>H', data[p:p + 2])[0]
        p += 2
        spans = []
        for _ in range(n):
            start = p
            name, desc = struct.unpack('>HH', data[p + 2:p + 6])
            attrs = struct.unpack('>H', data[p + 6:p + 8])[0]
            p += 8
            for _ in range(attrs):
                p += 6 + struct.unpack('>I', data[p + 2:p + 6])[0]
            spans.append((start, p, pool[name], pool[desc]))
        return p, spans

    pos, _ = skip_members(pos)
    methods_at = pos
    end, spans = skip_members(pos)
    kept = [data[s:e] for s, e, n, d in spans if (n, d) not in members]
    return data[:methods_at] + struct.pack('>H', len(kept)) + b''.join(kept) + data[end:]


jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for cls, members in HIDDEN.items():
        target = f'{out}/{cls}.class'
        import os
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as f:
            f.write(strip(z.read(cls + '.class'), members))
