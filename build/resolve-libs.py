#!/usr/bin/env python3
"""Turns build/libraries.txt into one flat, locked list of library artifacts.

Google's Gradle-written POMs name AAR dependencies without <type>aar</type> and pin exact
ranges, so Maven cannot resolve them transitively. This script walks the POMs itself
(fetching them with Maven into the local repository), picks one version per artifact
(a pin from libraries.txt, else the highest version asked for), finds each artifact's real
type (aar or jar) and writes:
  - pom.xml            dependencyManagement: every artifact with its version and type
  - libs/pom.xml       dependencies: every AAR, and every jar that the main libraries need
  - app/pom.xml        test dependencies: the jars that only the test libraries need
each between '<!-- BEGIN GENERATED LIBRARIES -->' and '<!-- END GENERATED LIBRARIES -->',
every dependency with a '*:*' exclusion (Maven must not walk the POMs again).

Run it again after changing libraries.txt:  python3 build/resolve-libs.py
It needs network access to the Maven repository only for POMs not yet in ~/.m2.
"""
import fnmatch
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"
BEGIN = "<!-- BEGIN GENERATED LIBRARIES -->"
END = "<!-- END GENERATED LIBRARIES -->"


# ---------------------------------------------------------------- versions
def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            q = p.lower()
            rank = {"alpha": -4, "a": -4, "beta": -3, "b": -3, "rc": -2, "cr": -2}
            m = re.match(r"([a-z]+)(\d*)", q)
            if m and m.group(1) in rank:
                out.append((rank[m.group(1)], int(m.group(2) or 0), ""))
            else:
                out.append((1, 0, q))
    while out and out[-1] == (2, 0, ""):
        out.pop()
    return out


def vmax(a, b):
    if a is None:
        return b
    if b is None:
        return a
    return a if vkey(a) >= vkey(b) else b


def plain_version(spec):
    """'[1.7.6]' -> '1.7.6'; '[1.0,2.0)' -> '1.0'; '1.2' -> '1.2'."""
    if spec is None:
        return None
    s = spec.strip()
    if s and s[0] in "[(":
        inner = s[1:-1]
        lo = inner.split(",")[0].strip()
        hi = inner.split(",")[1].strip() if "," in inner else ""
        return lo or hi or None
    return s or None


# ---------------------------------------------------------------- POM access
def path_of(g, a, v, ext):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def fetch(coords, ext):
    """Fetch g:a:v artifacts of one extension with Maven. Returns the set that is missing."""
    coords = sorted(set(c for c in coords if not os.path.exists(path_of(*c, ext))))
    if not coords:
        return set()
    missing = set()
    todo = list(coords)
    for _ in range(5):
        with tempfile.TemporaryDirectory() as d:
            deps = "".join(
                f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                f"</exclusion></exclusions></dependency>" for g, a, v in todo)
            with open(os.path.join(d, "pom.xml"), "w") as f:
                f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
            r = subprocess.run(["mvn", "-B", "-f", os.path.join(d, "pom.xml"),
                                "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve"],
                               capture_output=True, text=True)
        out = r.stdout + r.stderr
        gone = set()
        for g, a, v in todo:
            if not os.path.exists(path_of(g, a, v, ext)):
                gone.add((g, a, v))
        if r.returncode == 0 or not gone:
            break
        # Maven stops on missing ones; the others may not have been tried: try them again
        named = set()
        for m in re.finditer(r"([\w.\-]+):([\w.\-]+):" + re.escape(ext) + r":([\w.\-]+)", out):
            named.add((m.group(1), m.group(2), m.group(3)))
        missing |= (gone & named) if named & gone else gone
        todo = [c for c in todo if c not in missing and not os.path.exists(path_of(*c, ext))]
        if not todo:
            break
    for c in coords:
        if not os.path.exists(path_of(*c, ext)):
            missing.add(c)
    return missing


_poms = {}


def text(el, tag):
    x = el.find(NS + tag) if el is not None else None
    return x.text.strip() if x is not None and x.text else None


def load_pom(g, a, v):
    key = (g, a, v)
    if key in _poms:
        return _poms[key]
    p = path_of(g, a, v, "pom")
    if not os.path.exists(p):
        return None
    raw = open(p, "rb").read()
    try:
        root = ET.fromstring(raw)
    except ET.ParseError:
        root = ET.fromstring(re.sub(rb"<\?xml[^>]*\?>", b"", raw))
    if not root.tag.startswith(NS):  # POM without namespace
        for el in root.iter():
            if not el.tag.startswith("{"):
                el.tag = NS + el.tag
    _poms[key] = root
    return root


class Need(Exception):
    def __init__(self, coords):
        self.coords = coords


def effective(g, a, v, depth=0):
    """Returns (packaging, props, managed, deps, relocation) of a POM, with parents and BOMs merged."""
    root = load_pom(g, a, v)
    if root is None:
        raise Need({(g, a, v)})
    parent = root.find(NS + "parent")
    props, managed = {}, {}
    if parent is not None:
        pg, pa, pv = text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version")
        _, pprops, pmanaged, _, _ = effective(pg, pa, pv, depth + 1)
        props.update(pprops)
        managed.update(pmanaged)
        props["project.parent.version"] = props["parent.version"] = pv
    props["project.groupId"] = props["pom.groupId"] = g
    props["project.artifactId"] = a
    props["project.version"] = props["pom.version"] = props["version"] = v
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def interp(s, n=0):
        if s is None or "${" not in s or n > 10:
            return s
        return interp(re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s), n + 1)

    dm = root.find(NS + "dependencyManagement")
    if dm is not None:
        for d in dm.iter(NS + "dependency"):
            dg, da, dv = interp(text(d, "groupId")), interp(text(d, "artifactId")), interp(text(d, "version"))
            if text(d, "scope") == "import" and (text(d, "type") or "") == "pom":
                _, _, bm, _, _ = effective(dg, da, plain_version(dv), depth + 1)
                for k, val in bm.items():
                    managed.setdefault(k, val)
            else:
                managed[(dg, da)] = plain_version(dv)
    deps = []
    de = root.find(NS + "dependencies")
    if de is not None:
        for d in de.findall(NS + "dependency"):
            dg, da = interp(text(d, "groupId")), interp(text(d, "artifactId"))
            dv = interp(text(d, "version")) or managed.get((dg, da))
            deps.append(dict(g=dg, a=da, v=plain_version(dv), scope=(text(d, "scope") or "compile"),
                             optional=(text(d, "optional") == "true"), type=text(d, "type") or "jar",
                             classifier=text(d, "classifier")))
    reloc = None
    r = root.find(NS + "distributionManagement")
    if r is not None and r.find(NS + "relocation") is not None:
        rl = r.find(NS + "relocation")
        reloc = (interp(text(rl, "groupId")) or g, interp(text(rl, "artifactId")) or a,
                 interp(text(rl, "version")) or v)
    return (interp(text(root, "packaging")) or "jar"), props, managed, deps, reloc


# ---------------------------------------------------------------- libraries.txt
def read_config(path):
    roots, pins, excludes = [], [], set()
    for line in open(path):
        line = line.split("#", 1)[0].strip()
        if not line:
            continue
        kind, coord = line.split()[:2]
        parts = coord.split(":")
        if kind in ("main", "test"):
            roots.append((kind, parts[0], parts[1], parts[2]))
        elif kind == "pin":
            pins.append((parts[0], parts[1], parts[2]))
        elif kind == "exclude":
            excludes.add((parts[0], parts[1]))
        else:
            sys.exit(f"libraries.txt: unknown line: {line}")
    return roots, pins, excludes


def pinned(pins, g, a):
    for pg, pa, pv in pins:
        if pg == g and fnmatch.fnmatchcase(a, pa):
            return pv
    return None


def resolve(roots, pins, excludes):
    choice = {}
    for kind, g, a, v in roots:
        choice[(g, a)] = pinned(pins, g, a) or v
    while True:
        requested = {}
        reach = {}          # (g,a) -> set of kinds
        packaging = {}
        need = set()
        stack = [(kind, g, a) for kind, g, a, _ in roots]
        seen = set()
        while stack:
            kind, g, a = stack.pop()
            if (kind, g, a) in seen:
                continue
            seen.add((kind, g, a))
            reach.setdefault((g, a), set()).add(kind)
            v = choice[(g, a)]
            try:
                pk, _, _, deps, reloc = effective(g, a, v)
            except Need as n:
                need |= n.coords
                continue
            if reloc and reloc != (g, a, v):
                print(f"note: {g}:{a}:{v} is relocated to {':'.join(reloc)}", file=sys.stderr)
            packaging[(g, a)] = pk
            for d in deps:
                if d["scope"] not in ("compile", "runtime") or d["optional"]:
                    continue
                if d["classifier"] or (d["g"], d["a"]) in excludes:
                    continue
                key = (d["g"], d["a"])
                want = pinned(pins, *key) or d["v"]
                if want is None:
                    print(f"warning: no version for {key} (from {g}:{a}:{v})", file=sys.stderr)
                    continue
                requested[key] = vmax(requested.get(key), want)
                if key not in choice:
                    choice[key] = want
                stack.append((kind, d["g"], d["a"]))
        if need:
            print(f"fetching {len(need)} POMs ...", file=sys.stderr)
            miss = fetch(need, "pom")
            if miss:
                sys.exit("not served: " + ", ".join(":".join(c) for c in sorted(miss)))
            continue
        changed = False
        for key, want in requested.items():
            new = pinned(pins, *key) or vmax(choice.get(key), want)
            rootv = next((v for _, g, a, v in roots if (g, a) == key), None)
            if rootv and not pinned(pins, *key):
                new = rootv  # a library named in libraries.txt keeps its version
            if choice.get(key) != new:
                choice[key] = new
                changed = True
        if not changed:
            return {k: choice[k] for k in reach}, reach, packaging


def artifact_type(g, a, v, pk):
    if pk in ("aar",):
        return "aar"
    if pk in ("pom",):
        return "pom"
    return "jar"


def main():
    roots, pins, excludes = read_config(os.path.join(ROOT, "build", "libraries.txt"))
    chosen, reach, packaging = resolve(roots, pins, excludes)
    types = {k: artifact_type(k[0], k[1], chosen[k], packaging.get(k, "jar")) for k in chosen}
    # check that each artifact file is served with that type; else try the other one
    for ext in ("aar", "jar"):
        miss = fetch([(g, a, chosen[(g, a)]) for (g, a), t in types.items() if t == ext], ext)
        for g, a, v in miss:
            other = "jar" if ext == "aar" else "aar"
            if not fetch([(g, a, v)], other):
                types[(g, a)] = other
            else:
                print(f"note: {g}:{a}:{v} has no {ext}/{other} file: POM only, left out", file=sys.stderr)
                types[(g, a)] = "pom"
    rows = sorted(chosen)

    def dep(g, a, t, scope=None, version=None, excl=True):
        s = f"      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>"
        if version:
            s += f"<version>{version}</version>"
        if t != "jar":
            s += f"<type>{t}</type>"
        if scope:
            s += f"<scope>{scope}</scope>"
        if excl:
            s += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
        return s + "</dependency>"

    managed = [dep(g, a, types[(g, a)], version=chosen[(g, a)], excl=False)
               for g, a in rows if types[(g, a)] != "pom"]
    libs = [dep(g, a, types[(g, a)]) for g, a in rows
            if types[(g, a)] == "aar" or (types[(g, a)] == "jar" and "main" in reach[(g, a)])]
    tests = [dep(g, a, "jar", scope="test") for g, a in rows
             if types[(g, a)] == "jar" and "main" not in reach[(g, a)]]

    def put(path, lines):
        src = open(path).read()
        i, j = src.index(BEGIN), src.index(END)
        indent = src[src.rfind("\n", 0, j) + 1:j]
        src = src[:i + len(BEGIN)] + "\n" + "\n".join(lines) + "\n" + indent + src[j:]
        open(path, "w").write(src)

    put(os.path.join(ROOT, "pom.xml"), managed)
    put(os.path.join(ROOT, "libs", "pom.xml"), libs)
    put(os.path.join(ROOT, "app", "pom.xml"), tests)
    n_aar = sum(1 for t in types.values() if t == "aar")
    print(f"{len(managed)} artifacts ({n_aar} AARs): {len(libs)} in libs, {len(tests)} test-only jars in app",
          file=sys.stderr)


if __name__ == "__main__":
    main()
