#!/usr/bin/env python3
"""The app's resource step (runs in the app module's generate-sources phase).

1. Copies each library's res/ (laid out by unpack-aars.py) to target/aapt/lib-res/, filtered only
   as far as Debian's aapt (v1, API 29 platform) needs: folders for API 30+ are dropped, material's
   <macro>s inlined, <id name> -> <item type="id">, percent dimens -> fractions, forward @id refs ->
   @+id, constraintlayout's format= on android:translationX/Y/Z dropped, attrs declared twice and
   android: attributes that framework-res.apk lacks removed.
2. Runs aapt package over src/main/res and the filtered library res -> target/resources.ap_, the
   app's R.java (final fields) and target/aapt/symbols/R.txt.
3. Writes an R class for each library package with only the symbols of that library's own R.txt,
   their ids taken from the final table (attrs that aapt could not take, like android:lStar, get
   their platform id back).
4. Writes target/test-classes/com/android/tools/test_config.properties so that Robolectric loads
   the compiled resources and the manifest.
Skips the work when nothing it reads has changed.
"""
import argparse
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

ap = argparse.ArgumentParser()
ap.add_argument("--manifest", required=True)
ap.add_argument("--res", required=True)
ap.add_argument("--libs", required=True)
ap.add_argument("--out", required=True)
ap.add_argument("--r-dir", required=True)
ap.add_argument("--package", required=True)
ap.add_argument("--android-jar", default="")
args = ap.parse_args()

out = os.path.abspath(args.out)
work = os.path.join(out, "aapt")
r_dir = os.path.abspath(args.r_dir)
apk = os.path.join(out, "resources.ap_")
test_cfg_dir = os.path.join(out, "test-classes", "com", "android", "tools")

if not shutil.which("aapt") or not os.path.exists(FRAMEWORK):
    sys.exit("aapt.py: Debian's aapt and android-framework-res are needed: "
             "apt-get install -y aapt android-framework-res")

index_file = os.path.join(args.libs, "index.txt")
libs = [l.strip() for l in open(index_file) if l.strip()] if os.path.exists(index_file) else []


# ------------------------------------------------------------------ up to date?
def tree_sig(path):
    h = hashlib.sha1()
    if os.path.isdir(path):
        for dp, dn, fn in os.walk(path):
            dn.sort()
            for f in sorted(fn):
                p = os.path.join(dp, f)
                st = os.stat(p)
                h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}\n".encode())
    elif os.path.exists(path):
        st = os.stat(path)
        h.update(f"{path}:{st.st_size}:{st.st_mtime_ns}".encode())
    return h.hexdigest()


assets = os.path.join(os.path.dirname(os.path.abspath(args.res)), "assets")
sig = hashlib.sha1("|".join([
    tree_sig(args.manifest), tree_sig(args.res), tree_sig(assets), tree_sig(os.path.join(args.libs, ".stamp")),
    tree_sig(os.path.abspath(__file__)), args.package]).encode()).hexdigest()
stamp = os.path.join(work, ".stamp")


def write_test_config(manifest):
    os.makedirs(test_cfg_dir, exist_ok=True)
    with open(os.path.join(test_cfg_dir, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_custom_package={args.package}\n")


if os.path.exists(stamp) and open(stamp).read() == sig and os.path.exists(apk) and os.path.isdir(r_dir):
    write_test_config(os.path.join(work, "AndroidManifest.xml"))
    print("aapt.py: resources unchanged")
    sys.exit(0)

shutil.rmtree(work, ignore_errors=True)
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(work)
os.makedirs(r_dir)

# ------------------------------------------------------------------ what the platform has
dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
fw = set(re.findall(r"spec resource 0x[0-9a-f]+ android:([\w.]+/[\w.]+):", dump))
fw_attrs = {n.split("/", 1)[1] for n in fw if n.startswith("attr/")}


def platform_attr_ids():
    """android.R.attr of the android-all jar (API 35): name -> id, for attrs aapt's platform lacks."""
    jar = args.android_jar
    if not jar:
        m2 = os.path.expanduser("~/.m2/repository/org/robolectric/android-all")
        cands = []
        for dp, dn, fn in os.walk(m2):
            cands += [os.path.join(dp, f) for f in fn if f.endswith(".jar") and f.startswith("android-all-15")]
        jar = sorted(cands)[-1] if cands else ""
    ids = {}
    if jar and os.path.exists(jar):
        r = subprocess.run(["javap", "-classpath", jar, "-constants", "android.R$attr"],
                           capture_output=True, text=True)
        for m in re.finditer(r"public static final int (\w+) = (-?\d+);", r.stdout):
            ids[m.group(1)] = int(m.group(2)) & 0xffffffff
    ids.setdefault("lStar", 0x01010647)
    return ids


# ------------------------------------------------------------------ filtering library res
QUAL_V = re.compile(r"-v(\d+)$")


def folder_api(folder):
    m = QUAL_V.search(folder)
    return int(m.group(1)) if m else 0


def strip_missing_android_attrs(xml):
    """Layout/drawable/... files: drop android:foo="..." attributes that the platform lacks."""
    def fix(m):
        return "" if m.group(2) not in fw_attrs else m.group(0)
    return re.sub(r'(\s+)android:([\w]+)\s*=\s*"[^"]*"', lambda m: "" if m.group(2) not in fw_attrs
                  else m.group(0), xml)


def fix_values(xml, macros, lib):
    # <macro> definitions go; their uses are inlined below
    xml = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', "", xml, flags=re.S)
    for _ in range(5):
        if "@macro/" not in xml:
            break
        xml = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), xml)
    # <id name="x"/> -> <item type="id" name="x"/>
    xml = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', xml)
    xml = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', xml)
    # <dimen name="x">30%</dimen> -> fraction
    xml = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>',
                 r'<item type="dimen" format="fraction" name="\1">\2</item>', xml)
    # android: attrs in styleables that the platform lacks go; constraintlayout's
    # <attr format="dimension" name="android:translationX"/> redefines a platform attr: drop format=
    def attr_tag(m):
        tag = m.group(0)
        n = re.search(r'\bname="([^"]+)"', tag)
        if not n or not n.group(1).startswith("android:"):
            return tag
        if n.group(1)[8:] not in fw_attrs:
            return ""
        return re.sub(r'\s+format="[^"]*"', "", tag)
    xml = re.sub(r'<attr\b[^>]*/>|<attr\b[^>]*(?<!/)>.*?</attr>', attr_tag, xml, flags=re.S)
    # ... and so do style items naming them
    xml = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*>[^<]*</item>',
                 lambda m: "" if m.group(1) not in fw_attrs else m.group(0), xml)
    xml = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*/>',
                 lambda m: "" if m.group(1) not in fw_attrs else m.group(0), xml)
    # references to platform resources that aapt's platform lacks: drop the item
    def ref_ok(m):
        for t, n in re.findall(r"[@?]android:(?:(\w+)/)?([\w.]+)", m.group(0)):
            if f"{t or 'attr'}/{n}" not in fw:
                return ""
        return m.group(0)
    xml = re.sub(r'\s*<item\s+name="[^"]+"[^>]*>\s*[@?]android:[^<]*</item>', ref_ok, xml)
    # attrs declared twice in one styleable: keep the first
    def dedupe_styleable(m):
        seen = set()

        def one(a):
            name = a.group(1) or a.group(2)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        body = re.sub(r'<attr\s+name="([^"]+)"[^>]*/>|<attr\s+name="([^"]+)"[^>]*(?<!/)>.*?</attr>', one,
                      m.group(2), flags=re.S)
        return m.group(1) + body + m.group(3)
    xml = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe_styleable, xml, flags=re.S)
    return xml


def copy_lib_res(src, dst, lib, macros):
    for folder in sorted(os.listdir(src)):
        if folder_api(folder) >= 30:
            continue
        sd = os.path.join(src, folder)
        dd = os.path.join(dst, folder)
        os.makedirs(dd, exist_ok=True)
        for f in os.listdir(sd):
            sp, dp = os.path.join(sd, f), os.path.join(dd, f)
            if not f.endswith(".xml"):
                shutil.copyfile(sp, dp)
                continue
            xml = open(sp, encoding="utf-8").read()
            if folder.startswith("values"):
                xml = fix_values(xml, macros, lib)
            else:
                xml = xml.replace('"@id/', '"@+id/')
                xml = strip_missing_android_attrs(xml)
                xml = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), xml)
            open(dp, "w", encoding="utf-8").write(xml)


macros = {}
for lib in libs:
    vals = os.path.join(args.libs, lib, "res", "values")
    if os.path.isdir(vals):
        for f in os.listdir(vals):
            if f.endswith(".xml"):
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',
                                     open(os.path.join(vals, f), encoding="utf-8").read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()

lib_res_dirs = []
for lib in libs:
    src = os.path.join(args.libs, lib, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dst = os.path.join(work, "lib-res", lib)
    copy_lib_res(src, dst, lib, macros)
    lib_res_dirs.append(dst)

# ------------------------------------------------------------------ manifest for aapt and Robolectric
manifest = open(args.manifest, encoding="utf-8").read()
if "<uses-sdk" not in manifest:
    manifest = re.sub(r"(<manifest\b[^>]*>)", r'\1\n    <uses-sdk android:minSdkVersion="24" android:targetSdkVersion="35"/>',
                      manifest, count=1, flags=re.S)
# what compose ui-test-manifest adds in a merged manifest: createComposeRule() launches it
if "androidx.activity.ComponentActivity" not in manifest and "</application>" in manifest:
    manifest = manifest.replace("</application>",
                                '    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n'
                                "    </application>", 1)
work_manifest = os.path.join(work, "AndroidManifest.xml")
open(work_manifest, "w", encoding="utf-8").write(manifest)

# ------------------------------------------------------------------ aapt
gen = os.path.join(work, "gen")
symbols = os.path.join(work, "symbols")
os.makedirs(gen)
os.makedirs(symbols)
cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--no-crunch",
       "-M", work_manifest, "-I", FRAMEWORK, "-F", apk, "-m", "-J", gen,
       "--output-text-symbols", symbols, "--custom-package", args.package]
if os.path.isdir(args.res):
    cmd += ["-S", args.res]
if os.path.isdir(assets):
    cmd += ["-A", assets]
for d in lib_res_dirs:
    cmd += ["-S", d]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(f"aapt.py: aapt package failed (exit {r.returncode})")

# ------------------------------------------------------------------ R classes
def parse_rtxt(path):
    rows = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows.append(tuple(p.strip() for p in parts))  # (jtype, rtype, name, value)
    return rows


final = parse_rtxt(os.path.join(symbols, "R.txt"))
ids = {(t, n): v for jt, t, n, v in final if t != "styleable"}
plat = platform_attr_ids()


def java_r(package, rows, styleables):
    """rows: [(rtype, name, value-string)]; styleables: {name: [(child, attrid)] sorted}."""
    by = {}
    for t, n, v in rows:
        by.setdefault(t, []).append((n, v))
    for s in styleables:
        by.setdefault("styleable", [])
    lines = [f"package {package};", "", "/** Written by build/aapt.py from aapt's table. */",
             "public final class R {", "    private R() {}"]
    for t in sorted(by):
        lines.append(f"    public static final class {t} {{")
        lines.append(f"        private {t}() {{}}")
        if t == "styleable":
            for s, children in sorted(styleables.items()):
                arr = ", ".join(f"0x{i:08x}" for _, i in children)
                lines.append(f"        public static final int[] {s} = {{ {arr} }};")
                for idx, (c, _) in enumerate(children):
                    lines.append(f"        public static final int {s}_{c} = {idx};")
        else:
            for n, v in sorted(by[t]):
                lines.append(f"        public static final int {n} = {v};")
        lines.append("    }")
    lines.append("}")
    d = os.path.join(r_dir, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


def styleables_of(rows):
    """From an R.txt: styleable name -> ordered child names (by their index)."""
    arrays = {n for jt, t, n, v in rows if t == "styleable" and jt == "int[]"}
    kids = {s: [] for s in arrays}
    for jt, t, n, v in rows:
        if t == "styleable" and jt == "int":
            # the longest styleable name that prefixes this child
            best = None
            for s in arrays:
                if n.startswith(s + "_") and (best is None or len(s) > len(best)):
                    best = s
            if best:
                kids[best].append((int(v), n[len(best) + 1:]))
    return {s: [c for _, c in sorted(k)] for s, k in kids.items()}


def attr_id(child):
    if child.startswith("android_"):
        name = child[len("android_"):]
        v = plat.get(name)
        if v is None:
            m = re.search(r"0x[0-9a-f]+ android:attr/" + re.escape(name) + ":", dump)
            v = int(m.group(0).split()[0], 16) if m else 0
        return v
    v = ids.get(("attr", child))
    return int(v, 16) if v else 0


def build_styleables(names):
    out = {}
    for s, children in names.items():
        out[s] = sorted(((c, attr_id(c)) for c in children), key=lambda x: (x[1], x[0]))
    return out


# the app: every symbol
app_rows = [(t, n, v) for jt, t, n, v in final if t != "styleable"]
java_r(args.package, app_rows, build_styleables(styleables_of(final)))

# each library package: only its own symbols, ids from the final table
per_pkg = {}
for lib in libs:
    d = os.path.join(args.libs, lib)
    pkg = open(os.path.join(d, "package")).read().strip()
    if not pkg or pkg == args.package:
        continue
    per_pkg.setdefault(pkg, []).extend(parse_rtxt(os.path.join(d, "R.txt")))
missing = 0
for pkg, rows in sorted(per_pkg.items()):
    seen, lrows = set(), []
    for jt, t, n, v in rows:
        if t == "styleable" or (t, n) in seen:
            continue
        seen.add((t, n))
        fv = ids.get((t, n))
        if fv is None:
            missing += 1
            fv = "0"  # only in a dropped v30+ folder
        lrows.append((t, n, fv))
    java_r(pkg, lrows, build_styleables(styleables_of(rows)))

write_test_config(work_manifest)
open(stamp, "w").write(sig)
print(f"aapt.py: {len(lib_res_dirs)} library res folders, R for {args.package} and {len(per_pkg)} "
      f"library packages ({missing} library symbols only in dropped folders)")
