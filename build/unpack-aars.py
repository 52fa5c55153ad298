#!/usr/bin/env python3
"""Unpacks the library AARs for the libs module.

usage: unpack-aars.py AAR_DIR CLASSES_DIR RES_DIR

- each AAR's classes.jar and libs/*.jar are unzipped into CLASSES_DIR (the libs module's
  target/classes), keeping META-INF/*.kotlin_module and merging META-INF/services/*;
- each AAR that has resources gets RES_DIR/<artifact>/ with res/, R.txt and a file 'package'
  (the package named by its AndroidManifest.xml); RES_DIR/index.txt lists those folders.
Skips the work when the set of AARs has not changed since the last run.
"""
import hashlib
import os
import re
import shutil
import sys
import zipfile
import io

aar_dir, classes_dir, res_dir = sys.argv[1:4]
aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")) if os.path.isdir(aar_dir) else []
stamp_val = hashlib.sha1("\n".join(f"{f}:{os.path.getsize(os.path.join(aar_dir, f))}" for f in aars)
                         .encode()).hexdigest()
stamp = os.path.join(res_dir, ".stamp")
if os.path.exists(stamp) and open(stamp).read() == stamp_val and os.path.isdir(classes_dir):
    print(f"unpack-aars: {len(aars)} AARs unchanged")
    sys.exit(0)

shutil.rmtree(res_dir, ignore_errors=True)
shutil.rmtree(classes_dir, ignore_errors=True)  # classes of an AAR taken off the list go too
os.makedirs(res_dir)
os.makedirs(classes_dir, exist_ok=True)
services = {}
SKIP = re.compile(r"^(META-INF/(MANIFEST\.MF|[^/]*\.(SF|RSA|DSA|EC)|INDEX\.LIST|LICENSE.*|NOTICE.*|DEPENDENCIES)|"
                  r"(META-INF/versions/\d+/)?module-info\.class)$")


def unzip_jar(data, name):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for e in jar.infolist():
            n = e.filename
            if e.is_dir() or SKIP.match(n):
                continue
            if n.startswith("META-INF/services/"):
                lines = services.setdefault(n, [])
                for line in jar.read(n).decode("utf-8", "replace").splitlines():
                    line = line.split("#", 1)[0].strip()
                    if line and line not in lines:
                        lines.append(line)
                continue
            out = os.path.join(classes_dir, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(n))


index = []
for f in aars:
    name = f[:-4]
    with zipfile.ZipFile(os.path.join(aar_dir, f)) as z:
        names = z.namelist()
        if "classes.jar" in names:
            unzip_jar(z.read("classes.jar"), name)
        for n in names:
            if n.startswith("libs/") and n.endswith(".jar"):
                unzip_jar(z.read(n), name)
        manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace") if "AndroidManifest.xml" in names else ""
        m = re.search(r'<manifest[^>]*\bpackage\s*=\s*"([^"]+)"', manifest, re.S)
        package = m.group(1) if m else ""
        res_files = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
        if not package or not (res_files or rtxt.strip()):
            continue
        d = os.path.join(res_dir, name)
        os.makedirs(os.path.join(d, "res"))
        for n in res_files:
            out = os.path.join(d, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as o:
                o.write(z.read(n))
        with open(os.path.join(d, "R.txt"), "w") as o:
            o.write(rtxt)
        with open(os.path.join(d, "package"), "w") as o:
            o.write(package + "\n")
        with open(os.path.join(d, "AndroidManifest.xml"), "w") as o:
            o.write(manifest)
        index.append(name)

for n, lines in services.items():
    out = os.path.join(classes_dir, n)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(lines) + "\n")

with open(os.path.join(res_dir, "index.txt"), "w") as f:
    f.write("\n".join(index) + "\n")
with open(stamp, "w") as f:
    f.write(stamp_val)
print(f"unpack-aars: {len(aars)} AARs unpacked, {len(index)} with resources")
