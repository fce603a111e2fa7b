#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

1. Puts the classes of every AAR in target/aars on the class path (target/classes) and copies
   its res/ into target/aar-res, with the few edits aapt v1 needs.
2. Copies src/main/java into target/src, less the files build/left-out.txt names.
3. Runs aapt over the app's res/ and the AARs' res/: R classes into target/generated-sources/r,
   the resources apk for Robolectric into target/resources.apk.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.garnorex.track.precision"
EXTRA_PACKAGES = ["de.solrovik.pdea", "com.garnorex.toolkit", "de.daldazo.mobile.graphengine"]


def fix_library_res(res):
    """aapt v1 reads resources written for aapt2 after these edits."""
    for d in list(os.listdir(res)):
        m = re.search(r"-v(\d+)", d)
        if (m and int(m.group(1)) >= 30) or d.startswith("navigation"):
            shutil.rmtree(os.path.join(res, d))
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            s = open(p, encoding="utf-8").read()
            o = s
            if d.startswith("values"):
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", s)
                s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
                s = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
            else:
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, "w", encoding="utf-8").write(s)


def unpack_aars():
    aars = os.path.join(T, "aars")
    classes = os.path.join(T, "classes")
    res_root = os.path.join(T, "aar-res")
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        base = name[:-4]
        out = os.path.join(res_root, base)
        stamp = os.path.join(out, ".done")
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if not os.path.exists(stamp):
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        import io
                        with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                            for e in jar.namelist():
                                if e.endswith("/") or (e.startswith("META-INF/") and not e.endswith(".kotlin_module")):
                                    continue
                                dest = os.path.join(classes, e)
                                os.makedirs(os.path.dirname(dest), exist_ok=True)
                                with open(dest, "wb") as f:
                                    f.write(jar.read(e))
                    elif entry.startswith("res/") and not entry.endswith("/"):
                        dest = os.path.join(out, entry)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, "wb") as f:
                            f.write(z.read(entry))
                if os.path.isdir(os.path.join(out, "res")):
                    fix_library_res(os.path.join(out, "res"))
                os.makedirs(out, exist_ok=True)
                open(stamp, "w").close()
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return packages, res_dirs


def copy_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    dst = os.path.join(T, "src")
    patterns = []
    # LEFT_OUT names another list, e.g. one with only the R$ line for a trial compile of the whole tree.
    for line in open(os.environ.get("LEFT_OUT") or os.path.join(ROOT, "build", "left-out.txt"), encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            patterns.append(line)
    wanted = set()
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if not any(fnmatch.fnmatchcase(rel, p) for p in patterns):
                wanted.add(rel)
    for dirpath, _, files in os.walk(dst):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), dst)
            if rel not in wanted:
                os.remove(os.path.join(dirpath, f))
    for rel in wanted:
        s, d = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(d) or open(s, "rb").read() != open(d, "rb").read():
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copyfile(s, d)


def run_aapt(packages, res_dirs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted(set(p for p in packages + EXTRA_PACKAGES if p != APP_PACKAGE))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.apk"),
           "--extra-packages", ":".join(extra)]
    app_res = os.path.join(ROOT, "src", "main", "res")
    for r in ([app_res] if os.path.isdir(app_res) else []) + res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    props = os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.apk"))
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
    add_r_navigation(gen, app_res)


def add_r_navigation(gen, app_res):
    """aapt v1 has no navigation type: the graphs are res/xml files whose root is <navigation>.
    Each R gets a class navigation with their R.xml values, so R.navigation.x inflates them."""
    xml_dir = os.path.join(app_res, "xml")
    names = []
    for f in sorted(os.listdir(xml_dir)) if os.path.isdir(xml_dir) else []:
        text = open(os.path.join(xml_dir, f), encoding="utf-8").read()
        if f.endswith(".xml") and re.search(r"^\s*(<\?xml[^>]*>\s*)?(<!--.*?-->\s*)*<navigation\b", text, re.S):
            names.append(f[:-4])
    for dirpath, _, files in os.walk(gen):
        if "R.java" not in files:
            continue
        path = os.path.join(dirpath, "R.java")
        java = open(path, encoding="utf-8").read()
        m = re.search(r"public static final class xml \{(.*?)\n    \}", java, re.S)
        if not m:
            continue
        fields = [l for l in m.group(1).splitlines()
                  if re.search(r"\b(%s)=" % "|".join(names), l)] if names else []
        if not fields:
            continue
        block = "    public static final class navigation {\n%s\n    }\n" % "\n".join(fields)
        end = java.rstrip().rfind("}")
        open(path, "w", encoding="utf-8").write(java[:end] + block + java[end:])


if __name__ == "__main__":
    packages, res_dirs = unpack_aars()
    copy_sources()
    run_aapt(packages, res_dirs)
