#!/usr/bin/env python3
"""Build step before the compilers (Maven runs it in generate-sources).

1. target/src: the files of src/main/java that build/excluded.txt does not leave out (hard links),
   so that javac and kotlinc never see a left-out file, not even on their source path.
2. target/aar/*.aar (copied by maven-dependency-plugin): classes.jar and libs/*.jar into
   target/classes, res/ into target/aar-res/NAME for aapt.
3. target/public-res/values/public.xml: the first commit's resource ids (its R files) for each
   resource that a res folder defines, so that the numbers the code inlines stay valid.
4. aapt links src/main/res and the AARs' res against Debian's framework-res.apk into
   target/resources.apk and writes R.java for com.vivo.translator, each AAR's package and each
   package in build/r-packages.txt.
5. target/test-classes/com/android/tools/test_config.properties, which Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.vivo.translator"


def read_list(name):
    path = os.path.join(ROOT, "build", name)
    out = []
    for line in open(path, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            out.append(line)
    return out


def left_out(rel, rules):
    """A rule is a file or folder path, '!path' brings it back; the longest matching rule wins,
    and of two as long, the '!' one."""
    best, out = -1, False
    for rule in rules:
        neg = rule.startswith("!")
        path = (rule[1:] if neg else rule).rstrip("/")
        if (rel == path or rel.startswith(path + "/")) and (len(path) > best or (len(path) == best and neg)):
            best, out = len(path), not neg
    return out


def sources():
    rules = read_list("excluded.txt")
    dest = os.path.join(TARGET, "src")
    shutil.rmtree(dest, ignore_errors=True)
    count = 0
    for d, _, files in os.walk(JAVA):
        for f in files:
            if not f.endswith((".java", ".kt")):
                continue
            src = os.path.join(d, f)
            rel = os.path.relpath(src, JAVA)
            if left_out(rel, rules):
                continue
            out = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.link(src, out)
            count += 1
    print(f"prepare: {count} source files in the build")


def fix_values(path):
    """aapt (v1) refuses a format on a framework attr that a styleable names (constraintlayout 2)."""
    text = open(path, encoding="utf-8").read()
    fixed = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
    # nor an <id name="x"/> tag (lifecycle 2.3, savedstate 1.1): the same id as <item type="id">
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
    if fixed != text:
        open(path, "w", encoding="utf-8").write(fixed)


def stale_classes():
    """Removes the project's classes of an earlier build, so that a file now left out (or gone)
    cannot satisfy the compilers from target/classes; the AARs' classes stay."""
    classes = os.path.join(TARGET, "classes")
    listed = os.path.join(TARGET, "aar-classes.txt")
    keep = set(open(listed).read().split("\n")) if os.path.exists(listed) else set()
    for d, _, files in os.walk(classes):
        for f in files:
            path = os.path.relpath(os.path.join(d, f), classes)
            if (f.endswith(".class") or f.endswith(".kotlin_module")) and path not in keep:
                os.remove(os.path.join(classes, path))


def aars():
    """Returns [(res dir, manifest package)] of the AARs."""
    aar_dir = os.path.join(TARGET, "aar")
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    listed = set()
    out = []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        base = name[:-4]
        unpacked = os.path.join(TARGET, "aar-res", base)
        stamp = os.path.join(unpacked, ".done")
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package\s*=\s*"([^"]+)"', manifest).group(1)
            if not os.path.exists(stamp) or not os.path.exists(os.path.join(classes, ".aar-" + base)) \
                    or not os.path.exists(os.path.join(unpacked, "classes.txt")):
                shutil.rmtree(unpacked, ignore_errors=True)
                os.makedirs(unpacked)
                open(os.path.join(unpacked, "classes.txt"), "w").close()
                for entry in z.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        z.extract(entry, unpacked)
                        if entry.startswith("res/values"):
                            fix_values(os.path.join(unpacked, entry))
                    elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        jar = os.path.join(unpacked, os.path.basename(entry))
                        with open(jar, "wb") as f:
                            f.write(z.read(entry))
                        with zipfile.ZipFile(jar) as cj:
                            names = [c for c in cj.namelist() if c.endswith(".class") and not c.startswith("META-INF/")]
                            for c in names:
                                cj.extract(c, classes)
                            open(os.path.join(unpacked, "classes.txt"), "a").write("\n".join(names) + "\n")
                        os.remove(jar)
                open(stamp, "w").close()
                open(os.path.join(classes, ".aar-" + base), "w").close()
        names = os.path.join(unpacked, "classes.txt")
        if os.path.exists(names):
            listed.update(open(names).read().split())
        res = os.path.join(unpacked, "res")
        if os.path.isdir(res):
            out.append((res, package))
    with open(os.path.join(TARGET, "aar-classes.txt"), "w") as f:
        f.write("\n".join(sorted(listed)))
    return out


# aapt (v1) gives attr the type id 1, where the first commit has anim: neither type is pinned, and the
# few numbers the code inlines for them are R.anim / R.attr names instead.
UNPINNED = {"anim", "attr"}
ID_TYPES = {"ViewId": "id"}
R_FIELD = re.compile(r"\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")


def first_commit_ids():
    """{(type, name): id} from the first commit's R files; com/vivo/translator's value wins a clash."""
    ids = {}
    files = []
    for d, _, fs in os.walk(JAVA):
        for f in fs:
            if f == "R.java" or (f.startswith("R$") and f.endswith(".java")):
                files.append(os.path.join(d, f))
    files.sort(key=lambda p: (not os.path.relpath(p, JAVA).startswith("com/vivo/translator/R"), p))
    for path in files:
        text = open(path, encoding="utf-8", errors="replace").read()
        text = re.sub(r"/\*.*?\*/", "", text, flags=re.S)
        text = re.sub(r"//[^\n]*", "", text)
        fname = os.path.basename(path)[:-5]
        stack = []  # (class name, brace depth)
        depth = 0
        for tok in re.finditer(r"\bclass\s+([\w$]+)|\{|\}|" + R_FIELD.pattern, text):
            s = tok.group(0)
            if tok.group(1):
                stack.append((tok.group(1), depth + 1))
            elif s == "{":
                depth += 1
            elif s == "}":
                if stack and stack[-1][1] == depth:
                    stack.pop()
                depth -= 1
            elif tok.group(2):
                cls = stack[-1][0] if stack else fname
                rtype = ID_TYPES.get(cls.split("$")[-1], cls.split("$")[-1])
                if rtype == "R" or rtype in UNPINNED:
                    continue
                value = int(tok.group(3), 0)
                if value >> 24 != 0x7F or rtype == "styleable":
                    continue
                ids.setdefault((rtype, tok.group(2)), value)
    return ids


VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "fraction": "fraction", "drawable": "drawable"}
FILE_TYPES = {"layout", "drawable", "anim", "animator", "mipmap", "raw", "xml", "menu", "color", "font",
              "interpolator", "transition"}


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            folder = os.path.join(res, sub)
            rtype = sub.split("-", 1)[0]
            for f in sorted(os.listdir(folder)):
                path = os.path.join(folder, f)
                if rtype in FILE_TYPES and rtype != "values":
                    found.add((rtype, f.split(".", 1)[0]))
                if not f.endswith(".xml"):
                    continue
                text = open(path, encoding="utf-8", errors="replace").read()
                for m in re.finditer(r"@\+id/([\w.]+)", text):
                    found.add(("id", m.group(1).replace(".", "_")))
                if rtype != "values":
                    continue
                for m in re.finditer(r"<([\w-]+)\b([^>]*?)\bname\s*=\s*\"([^\"]+)\"", text):
                    tag, attrs, name = m.groups()
                    if tag == "item":
                        t = re.search(r"\btype\s*=\s*\"(\w+)\"", attrs)
                        if t:
                            found.add((t.group(1), name.replace(".", "_")))
                    elif tag == "attr" and not name.startswith("android:"):
                        found.add(("attr", name))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name.replace(".", "_")))
    return found


def public_xml(res_dirs):
    ids = first_commit_ids()
    names = defined(res_dirs)
    taken = set()
    lines = []
    attrs = sorted(n for t, n in names if t == "attr")
    if attrs:  # attr first, as aapt needs
        lines.append(f'  <public type="attr" name="{attrs[0]}" id="0x7f010000"/>')
    for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if (rtype, name) in names and value not in taken:
            taken.add(value)
            lines.append(f'  <public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
            if rtype == "id":  # aapt checks public ids before it reads the layouts' @+id
                lines.append(f'  <item type="id" name="{name}"/>')
    out = os.path.join(TARGET, "public-res", "values")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
    print(f"prepare: {len(lines)} resource ids pinned to the first commit's numbers")
    return os.path.dirname(out)


def aapt(aar_res):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [RES] + [r for r, _ in aar_res]
    public = public_xml(res_dirs)
    packages = [p for _, p in aar_res] + read_list("r-packages.txt")
    extra = sorted(set(p for p in packages if p != PACKAGE))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-S", RES, "-S", public]
    for r, _ in aar_res:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(extra), "-J", gen, "-F", os.path.join(TARGET, "resources.apk")]
    assets = os.path.join(ROOT, "src/main/assets")  # files the code opens by name (Lottie animations)
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("prepare: aapt failed")


def test_config():
    out = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.apk')}\n"
                f"android_merged_manifest={MANIFEST}\n"
                f"android_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    sources()
    aar_res = aars()
    stale_classes()
    aapt(aar_res)
    test_config()
