#!/usr/bin/env python3
"""Make an AAR's res/ digestible for aapt v1 (framework API 29). usage: fixres.py RESDIR..."""
import os, re, sys, shutil
API = 29
for res in sys.argv[1:]:
    # 1. drop qualifier folders for API > 29 (libraries keep a fallback for lower APIs)
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > API:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    for p in files:
        if '/values' in p:
            s = open(p, encoding='utf-8').read()
            for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                macros[n] = v.strip()
    for p in files:
        s = o = open(p, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(p)).startswith('values'):
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)          # 2. aapt2-only <macro>
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)  # 3. <id> tag
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)  # 4. re-typed android: attrs
            s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')  # 5. API 31 attr
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)  # 7. % dimens
        else:
            s = re.sub(r'"@id/', '"@+id/', s)                                   # 6. forward id refs in layouts
        for _ in range(3):
            s = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], s)
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)
